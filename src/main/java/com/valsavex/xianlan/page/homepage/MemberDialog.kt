/*
 * Shows a modal popup of tappable images taken from the view model's popup list, but only while
 * the popup flag is set and tab index 1 is selected. Each list entry becomes one image. Tapping an
 * image opens a target page chosen by the entry's popupPath field, and its parameter field
 * supplies the id. A close icon under the images clears the popup flag, and that flag is what
 * keeps the whole dialog in the composition.
 */
package com.valsavex.xianlan.page.homepage

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzInt
import com.ice.compose.extend.getYzString
import com.ice.compose.extend.sdp
import com.ice.compose.getActivity
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.page.HFivePageActivity
import com.valsavex.xianlan.page.VideoDetailsActivity
import com.valsavex.xianlan.vm.IndexTabVM

/**
 * Full-screen popup on tab 1 that lists the popup images; tapping an image opens
 * its target page and the close icon hides the popup.
 */
@ExperimentalComposeUiApi
@Composable
fun MemberDialog(viewModel: IndexTabVM) {
    // The && checks short-circuit, so the list is only converted once the flag is set and tab 1 is
    // selected. If both hold but popupTypeList is null, the !! throws. An empty list keeps the
    // dialog out of the composition.
    if (viewModel.popupType && viewModel.tabIndex == 1 && viewModel.popupTypeList?.toJavaList(
            JSONObject::class.java
        )!!.size > 0
    ) {
        // The dismiss callback is empty, so a back press or an outside tap is ignored.
        // usePlatformDefaultWidth = false lets the content use the full window width instead of
        // the platform dialog width.
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            ),
        ) {
            // This box fills the window. Its empty clickable takes taps on the area around the
            // card, so they have no effect.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .clickable {},
                contentAlignment = Alignment.TopStart,

                ) {
                // The card is inset 40 sdp on each side and capped at 878 sdp high, and it scrolls
                // vertically. Example: two images of 550 sdp plus the 128 sdp close area (64
                // padding + 64 icon) give 1228 sdp of content, so about 350 sdp scrolls.
                Column(
                    modifier = Modifier
                        .padding(horizontal = 40.sdp, vertical = 0.sdp)
                        .fillMaxWidth()
                        .height(878.sdp)
                        .align(Alignment.Center)
                        .verticalScroll(rememberScrollState())
                        .background(Color(0xffffffff), RoundedCornerShape(20.sdp))
                        .composed {
                            // composed gives remember a composition scope for this modifier. The
                            // no-indication clickable takes taps on the card without a ripple.
                            clickable(
                                indication = null,
                                interactionSource = remember { MutableInteractionSource() },
                                onClick = {

                                },
                            )
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The list is converted again here on each recomposition. Entries are shown in
                    // list order, one image per entry.
                    viewModel.popupTypeList!!.toJavaList(JSONObject::class.java).forEach {
                        // Each image spans the card width at a fixed 550 sdp height. Coil loads
                        // the picture from the entry's popupUrl through the image loader provided
                        // by the composition.
                        Image(
                            painter = rememberImagePainter(
                                ImageRequest.Builder(LocalContext.current).data(it.getYzString("popupUrl"))
                                    .build(), imageLoader = LocalImageLoader.current
                            ),
                            contentDescription = "",
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(550.sdp)
                                .composed {
                                    // The popupPath value picks the target: 1 is an article page,
                                    // 2 is a video activity, 3 is an enterprise page, 4 is a
                                    // product page and 5 is an H5 activity. fastjson's getIntValue
                                    // returns 0 for a missing key, so that entry, like any value
                                    // outside 1–5, does nothing. None of the branches clears
                                    // popupType.
                                    clickable(
                                        indication = null,
                                        interactionSource = remember { MutableInteractionSource() },
                                        onClick = {
                                            // popupPath selects the target page type
                                            if (it.getIntValue("popupPath") == 1) {
                                                // The entry's parameter is appended as the id query
                                                // value. For example, parameter "42" gives
                                                // "pages/article-details/article-details?id=42".
                                                YzUniUtil.openPage(
                                                    getActivity(),
                                                    "pages/article-details/article-details?id=" + it.getYzString(
                                                        "parameter"
                                                    )
                                                )
                                            } else if (it.getIntValue("popupPath") == 2) {
                                                // VideoDetailsActivity receives the parameter as the
                                                // "id" extra.
                                                getActivity().startActivity(
                                                    Intent(
                                                        getActivity(),
                                                        VideoDetailsActivity::class.java
                                                    ).putExtra("id", it.getYzString("parameter"))
                                                )
                                            } else if (it.getIntValue("popupPath") == 3) {
                                                // This follows the same pattern as the article case,
                                                // but with the enterprise details page path.
                                                YzUniUtil.openPage(
                                                    getActivity(),
                                                    "pages/enterprise-details/enterprise-details?id=" + it.getYzString(
                                                        "parameter"
                                                    )
                                                )
                                            } else if (it.getIntValue("popupPath") == 4) {
                                                // This follows the same pattern as the article case,
                                                // with the product details page path.
                                                YzUniUtil.openPage(
                                                    getActivity(),
                                                    "pages/product-details/product-details?id=" + it.getYzString(
                                                        "parameter"
                                                    )
                                                )
                                            } else if (it.getIntValue("popupPath") == 5) {
                                                // HFivePageActivity receives the raw parameter under
                                                // the "parameter" extra, with no page path added.
                                                getActivity().startActivity(
                                                    Intent(
                                                        getActivity(),
                                                        HFivePageActivity::class.java
                                                    ).putExtra("parameter", it.getYzString("parameter"))
                                                )
                                            }
                                        },
                                    )
                                },
                        )
                    }

                    // This repeats the outer non-empty check, so the close icon appears only when
                    // at least one image is listed.
                    if (viewModel.popupTypeList!!.toJavaList(JSONObject::class.java).size > 0) {
                        // The close icon is 64 sdp square, sits 64 sdp below the last image, and
                        // scrolls with the images.
                        Image(
                            painter = painterResource(id = com.valsavex.xianlan.R.mipmap.tanchuang_01),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(top = 64.sdp)
                                .size(64.sdp)
                                .composed {
                                    // This is the only code here that clears popupType. After
                                    // that, the outer condition fails and the dialog is no longer
                                    // composed.
                                    clickable(
                                        indication = null,
                                        interactionSource = remember { MutableInteractionSource() },
                                        onClick = {
                                            viewModel.popupType = false
                                        },
                                    )
                                },
                        )
                    }

                }
            }
        }
    }
}
