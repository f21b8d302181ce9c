/*
 * Turns one advertisement record into a navigation action. When invoked, it reads the integer
 * popupPath and, for codes 1 to 6, opens either a YzUniUtil page or a native activity, passing the
 * record's parameter along.
 */
package com.valsavex.xianlan.page.tab

import android.content.Intent

import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzString
import com.ice.compose.getActivity
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.page.ERPPageActivity
import com.valsavex.xianlan.page.VideoDetailsActivity

/**
 * The JSON record is kept, not copied into fields, so popupPath and parameter are read at the
 * moment of the click.
 */
class AdvertisementClick(private val advertisementInfo: JSONObject) : () -> Unit {
    /**
     * fastjson's getIntValue yields 0 for a missing popupPath, so a record without it, or with any
     * code outside 1 to 6, matches no branch and the click does nothing.
     */
    override fun invoke() {
        // 点击跳转广告
        if (advertisementInfo.getIntValue("popupPath") == 1) {
            // Codes 1, 3 and 4 append the parameter as the id query value; for example, code 1
            // with parameter 42 opens pages/article-details/article-details?id=42.
            YzUniUtil.openPage(getActivity(), "pages/article-details/article-details?id=${advertisementInfo.getYzString("parameter")}")
        } else if (advertisementInfo.getIntValue("popupPath") == 2) {
            getActivity().startActivity(Intent(getActivity(), VideoDetailsActivity::class.java).putExtra("id", advertisementInfo.getYzString("parameter")))
        } else if (advertisementInfo.getIntValue("popupPath") == 3) {
            YzUniUtil.openPage(getActivity(), "pages/enterprise-details/enterprise-details?id=${advertisementInfo.getYzString("parameter")}")
        } else if (advertisementInfo.getIntValue("popupPath") == 4) {
            YzUniUtil.openPage(getActivity(), "pages/product-details/product-details?id=${advertisementInfo.getYzString("parameter")}")
        } else if (advertisementInfo.getIntValue("popupPath") == 5) {
            // Codes 5 and 6 take the same route, ERPPageActivity with the value under the extra
            // key parameter.
            getActivity().startActivity(Intent(getActivity(), ERPPageActivity::class.java).putExtra("parameter", advertisementInfo.getYzString("parameter")))
        } else if (advertisementInfo.getIntValue("popupPath") == 6) {
            getActivity().startActivity(Intent(getActivity(), ERPPageActivity::class.java).putExtra("parameter", advertisementInfo.getYzString("parameter")))
        }
    }
}
