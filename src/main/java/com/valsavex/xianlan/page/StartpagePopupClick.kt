/*
 * Runs when the start page popup is tapped. It sets the activity's isAdClicked to 1, then reads
 * popupPath from the popup JSON and opens the matching destination with its parameter value. Paths
 * 1, 3 and 4 open uni-app pages through YzUniUtil with the parameter as an id query, path 2 starts
 * VideoDetailsActivity and path 5 starts HFivePageActivity. Any other popupPath value opens
 * nothing, including a missing one that getIntValue reads as 0.
 */
package com.valsavex.xianlan.page

import android.content.Intent

import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzString
import com.ice.compose.getActivity
import com.valsavex.unimp.YzUniUtil

class StartpagePopupClick(
    private val activity: StartpageActivity,
    private val startpagePopupInfo: JSONObject
) : () -> Unit {

    override fun invoke() {
        // Set before branching, so it is 1 even when no path matches.
        activity.isAdClicked = 1
        if (startpagePopupInfo.getIntValue("popupPath") == 1) {//页面跳转路径 1.头条 2.视频 3.企业 4.产品 5.h5页面
            YzUniUtil.openPage(
                getActivity(),
                "pages/article-details/article-details?id=${
                    (startpagePopupInfo.getYzString("parameter"))
                }"
            )

        } else if (startpagePopupInfo.getIntValue("popupPath") == 2) {
            // The id extra is passed as the string from getYzString.
            getActivity().startActivity(
                Intent(
                    getActivity(),
                    VideoDetailsActivity::class.java
                )
                    .putExtra("id", (startpagePopupInfo.getYzString("parameter")))
            )

        } else if (startpagePopupInfo.getIntValue("popupPath") == 3) {
            YzUniUtil.openPage(
                getActivity(),
                "pages/enterprise-details/enterprise-details?id=${
                    (startpagePopupInfo.getYzString("parameter"))
                }"
            )


        } else if (startpagePopupInfo.getIntValue("popupPath") == 4) {
            YzUniUtil.openPage(
                getActivity(),
                "pages/product-details/product-details?id=${
                    (startpagePopupInfo.getYzString("parameter"))
                }"
            )

        } else if (startpagePopupInfo.getIntValue("popupPath") == 5) {
            getActivity().startActivity(
                Intent(
                    getActivity(),
                    HFivePageActivity::class.java
                )
                    .putExtra("parameter", (startpagePopupInfo.getYzString("parameter")))
            )

        }
    }
}
