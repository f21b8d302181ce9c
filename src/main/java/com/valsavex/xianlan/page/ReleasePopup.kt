/*
 * Shows a black drop-down menu of publishing options while the view model's releaseType flag is
 * set. Each option clears that flag to close the menu, then opens a target page. Some options
 * first ask for runtime permissions and open the page only in the grant callback. The live entry
 * appears only when isOpenLive is true, and the commodity entry only when the user info reports
 * userType 2. The flag in IndexTabVM is the state shared here: the popup reads it, and the dismiss
 * callback and every click handler write false to it.
 */
package com.valsavex.xianlan.page

import android.Manifest
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties

import com.ice.compose.components.YzText
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.sdp
import com.ice.compose.extend.ssp
import com.ice.compose.getActivity
import com.ice.compose.utils.PermissionReleaseUtil
import com.ice.compose.utils.PermissionUtil
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.vm.IndexTabVM

/**
 * 发布弹窗
 */
@Composable
fun ReleasePopup(viewModel: IndexTabVM) {
    // The whole Popup is composed only while releaseType is true, so writing false from any
    // handler or the dismiss request takes it out of the composition on the next recomposition.
    if (viewModel.releaseType) {
        Popup(
            popupPositionProvider = object : PopupPositionProvider {
                // Puts the popup's top-left corner at the anchor's bottom-left, for example anchor
                // left 0, top 100, height 50 gives offset (0, 150); window size, layout direction
                // and content size are ignored, so nothing flips or clamps at screen edges.
                override fun calculatePosition(
                    anchorBounds: IntRect,
                    windowSize: IntSize,
                    layoutDirection: LayoutDirection,
                    popupContentSize: IntSize
                ): IntOffset {
                    return IntOffset(
                        anchorBounds.left,
                        anchorBounds.top + anchorBounds.height
                    )
                }
            },
            onDismissRequest = remember(viewModel) { { viewModel.releaseType = false } },
            properties = PopupProperties(
                focusable = true
            )
        ) {
            // Padding comes before width, so the 200.sdp black area sits 500.sdp in from the start
            // edge and 10.sdp below the computed offset, and the padded margin stays transparent.
            Box(
                modifier = Modifier
                    .padding(start = 500.sdp, top = 10.sdp)
                    .width(200.sdp)
                    .background(Color(0xFF000000))
            ) {
                //页面内容
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The modifier is built inside composed so that remember can be called for the
                    // interaction source, and indication is null so no ripple is drawn.
                    YzText(
                        text = "发布视频",
                        modifier = Modifier
                            .padding(top = 24.sdp)
                            .composed {
                                clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null  // 去掉点击时的背景遮盖（波纹效果）
                                ) {
                                    // The menu is closed before the permission request, so it
                                    // stays closed whether the permissions are granted or not.
                                    viewModel.releaseType = false
                                    // Camera and storage access are requested together; only the
                                    // grant callback opens the video page, and the empty deny
                                    // callback means a refusal just leaves the menu closed.
                                    PermissionReleaseUtil.requestPermissions(
                                        getActivity(),
                                        arrayOf(
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        ),
                                        {
                                            YzUniUtil.openPage(
                                                getActivity(),
                                                "pages/initiate-video/initiate-video"
                                            )
                                        },
                                        {

                                        }
                                    )
                                }
                            },
                        color = Color(0xFFFFFFFF),
                        fontSize = 24.ssp
                    )
                    // The live entry depends on the isOpenLive flag, so the entries below shift up
                    // when it is hidden.
                    if (viewModel.isOpenLive) {
                        // Unlike the other entries, this one uses plain clickable with the default
                        // indication, so it shows a ripple; its lambda is remembered per view
                        // model.
                        YzText(
                            text = "发布直播",
                            modifier = Modifier
                                .padding(top = 48.sdp)
                                .clickable(onClick = remember(viewModel) {
                                    {
                                        viewModel.releaseType = false
                                        // This entry uses PermissionUtil rather than
                                        // PermissionReleaseUtil and asks for microphone and
                                        // camera, which the live page needs.
                                        PermissionUtil.requestPermissions(
                                            getActivity(),
                                            arrayOf(
                                                Manifest.permission.RECORD_AUDIO,  // 录音权限
                                                Manifest.permission.CAMERA        // 相机权限
                                            ),
                                            {//所有权限都被授予时的回调
                                                // The live screen is started without passing an
                                                // activity, unlike the YzUniUtil pages.
                                                StartLiveActivity.openPage()
                                            },
                                            {//权限被拒绝时的回调

                                            }
                                        )
                                    }
                                }),
                            color = Color(0xFFFFFFFF),
                            fontSize = 24.ssp
                        )
                    }
                    // Uses the same camera and storage permission flow as the video entry, but
                    // opens the supply and demand page.
                    YzText(
                        text = "发布供需信息",
                        modifier = Modifier
                            .padding(top = 48.sdp)
                            .composed {
                                clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null  // 去掉点击时的背景遮盖（波纹效果）
                                ) {
                                    viewModel.releaseType = false
                                    PermissionReleaseUtil.requestPermissions(
                                        getActivity(),
                                        arrayOf(
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        ),
                                        {
                                            YzUniUtil.openPage(
                                                getActivity(),
                                                "pages/rlse-need/rlse-need"
                                            )
                                        },
                                        {

                                        }
                                    )
                                }
                            },
                        color = Color(0xFFFFFFFF),
                        fontSize = 24.ssp
                    )
                    // The recruitment entry opens its page at once with no permission request; its
                    // 24.sdp bottom padding ends the menu when the commodity entry is hidden.
                    YzText(
                        text = "发布招聘",
                        modifier = Modifier
                            .padding(top = 48.sdp, bottom = 24.sdp)
                            .composed {
                                clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null  // 去掉点击时的背景遮盖（波纹效果）
                                ) {
                                    viewModel.releaseType = false
                                    YzUniUtil.openPage(
                                        getActivity(),
                                        "pages/rlse-recruitment/rlse-recruitment"
                                    )

                                }
                            },
                        color = Color(0xFFFFFFFF),
                        fontSize = 24.ssp
                    )
                    // If userInfo is null, the safe call yields null, which is not 2, so the empty
                    // branch runs and the commodity entry is hidden; only userType exactly 2 shows
                    // it.
                    if (viewModel.userInfo?.getYzInt("userType") != 2) {
                    } else {
                        // The 24.sdp top padding plus the recruitment entry's 24.sdp bottom
                        // padding gives the same 48.sdp gap as the other entries.
                        YzText(
                            text = "发布商品",
                            modifier = Modifier
                                .padding(top = 24.sdp, bottom = 24.sdp)
                                .composed {
                                    clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null  // 去掉点击时的背景遮盖（波纹效果）
                                    ) {
                                        viewModel.releaseType = false
                                        // Like recruitment, the commodity page opens directly with
                                        // no permission request.
                                        YzUniUtil.openPage(
                                            getActivity(),
                                            "pages/rlse-commodity/rlse-commodity"
                                        )

                                    }
                                },
                            color = Color(0xFFFFFFFF),
                            fontSize = 24.ssp
                        )
                    }
                }
            }
        }
    }
}
