/*
 * Shows a full-width upgrade prompt driven by IndexTabVM: it is composed only while
 * viewModel.isShowUpdateDialog is true, and each handler here closes it by setting that flag to
 * false. The card draws a background image and overlays the version and upgrade notes read from
 * viewModel.updateData. Its button reads apkUrl, hides the dialog, requests storage and network
 * permissions, and on grant passes the URL to viewModel.versionUpdate. A close icon is added only
 * when viewModel.updateType equals 1.
 */
package com.valsavex.xianlan.page

import android.Manifest
import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.ice.compose.getActivity
import com.valsavex.hxim.utils.PermissionUtil
import com.valsavex.xianlan.R
import com.valsavex.xianlan.vm.IndexTabVM

//升级弹窗
@Composable
fun UpdateDialog(viewModel: IndexTabVM) {
    // Because the flag is read during composition, the whole dialog leaves the screen once any
    // handler below sets it to false.
    if (viewModel.isShowUpdateDialog) {
        // onDismissRequest is empty, so back presses and taps outside do not close the dialog.
        // Turning off usePlatformDefaultWidth lets the Box span the full window, so the 80-sdp
        // side padding below sets the card width.
        Dialog(
            onDismissRequest = {},
            DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // This empty click handler takes taps on the transparent area around the card so that
            // they do nothing.
            Box(
                Modifier
                    .fillMaxWidth()
                    .clickable(onClick = {})
            ) {
                // Padding comes before background in the chain, so the white fill covers only the
                // inner card and not the 80-sdp side margins.
                Column(
                    Modifier
                        .padding(start = sdp(80), top = sdp(0), end = sdp(80),bottom = sdp(0))
                        .fillMaxWidth()
                        .align(Alignment.Center)
                        .background(Color(0xffffffff))
                        .composed {
                            // composed gives this modifier its own remembered interaction source.
                            // The empty clickable with no indication takes taps on the card
                            // without a ripple, so they never reach the outer Box.
                            val interactionSource = remember { MutableInteractionSource() }
                            clickable(
                                interactionSource = interactionSource,
                                indication = null
                            ) {
                            }
                        },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Children of this 900-sdp Box without an align sit at its top-start corner,
                    // so the large top paddings below place each text over a region of the image.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(sdp(900))
                    ) {
                        Image(
                            painter = painterResource(id = R.mipmap.updateicon),
                            contentDescription = "",
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(sdp(900))
                                .clip(RoundedCornerShape(sdp(20))),
                        )

                        // The version line appears only when versionCode yields a non-null string;
                        // for example, "2.1" is shown as "V2.1".
                        viewModel?.updateData?.getYzString("versionCode")?.let {
                            YzText(
                                text = "V$it",
                                modifier = Modifier.padding(start = sdp(50), top = sdp(230)),
                                color = Color(0xff000000),
                                fontSize = ssp(30),
                            )
                        }

                        // The 200-sdp bottom padding keeps long notes clear of most of the button,
                        // which spans from 130 to 210 sdp above the Box's bottom edge.
                        viewModel?.updateData?.getYzString("upgradePoint")?.let {
                            YzText(
                                text = it,
                                modifier = Modifier.padding(
                                    start = sdp(50),
                                    top = sdp(350),
                                    end = sdp(50),
                                    bottom = sdp(200)
                                ),
                                color = Color(0xff000000),
                                fontSize = ssp(28),
                            )
                        }


                        // The button is pinned to the bottom centre. Padding is applied before
                        // width and height, so the clickable and green background cover a 600 by
                        // 80 sdp area inside the margins.
                        YzText(
                            "立即更新",
                            modifier = Modifier
                                .padding(
                                    start = sdp(50),
                                    top = sdp(20),
                                    end = sdp(50),
                                    bottom = sdp(130)
                                )
                                .align(Alignment.BottomCenter)
                                .width(sdp(600))
                                .height(sdp(80))
                                .composed {
                                    val interactionSource = remember { MutableInteractionSource() }
                                    clickable(
                                        interactionSource = interactionSource,
                                        indication = null
                                    ) {
                                        // The update path runs only when apkUrl yields a string
                                        // that is both non-null and non-empty.
                                        if (!TextUtils.isEmpty(
                                                viewModel?.updateData?.getYzString(
                                                    "apkUrl"
                                                )
                                            ) && viewModel?.updateData?.getYzString("apkUrl") != null
                                        ) {
                                            val apkUrl = viewModel?.updateData?.getYzString("apkUrl")
                                            // The dialog is hidden before permissions are
                                            // requested, so it closes whether they are granted or
                                            // not. The denial callback is empty, so a refusal
                                            // leaves the dialog hidden and starts no download.
                                            viewModel.isShowUpdateDialog = false
                                            PermissionUtil.requestPermissions(
                                                getActivity(),
                                                arrayOf(
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.ACCESS_WIFI_STATE,
                                                    Manifest.permission.INTERNET
                                                ), {
                                                    // The URL is passed to versionUpdate only after the
                                                    // user grants the listed permissions.
                                                    viewModel.versionUpdate(
                                                        getActivity(),
                                                        apkUrl.toString()
                                                    )
                                                }, {})
                                        } else {
                                            // Without a URL, a short toast is shown and the dialog
                                            // is closed rather than left open.
                                            ToastUtils.showShort("没有下载地址")
                                            viewModel.isShowUpdateDialog = false
                                        }
                                    }
                                }
                                .background(
                                    Color(0xff5cc6a8),
                                    shape = RoundedCornerShape(sdp(20))
                                ),
                            Color(0xffffffff),
                            ssp(30),
                            alignment = Alignment.Center
                        )
                    }

                    // For any updateType other than 1 there is no close icon, so the update button
                    // is the only way out. The icon follows the 900-sdp Box in the Column, so it
                    // is centred below the image, on the card's white background.
                    if (viewModel.updateType == 1) {
                        Image(
                            painter = painterResource(id = R.mipmap.tanchuang_01),
                            contentDescription = "",
                            modifier = Modifier
                                .size(sdp(65))
                                .composed {
                                    // Tapping the icon only clears the flag, without a ripple, and
                                    // starts no download.
                                    val interactionSource = remember { MutableInteractionSource() }
                                    clickable(
                                        interactionSource = interactionSource,
                                        indication = null
                                    ) {
                                        viewModel.isShowUpdateDialog = false
                                    }
                                },
                        )
                    }
                }
            }
        }
    }
}
