/*
 * Turns a tapped advertisement record into navigation, with popupPath choosing the target and
 * parameter supplying the id or value passed along. Codes 1, 3 and 4 open article, enterprise or
 * product detail pages through YzUniUtil, with the parameter appended as the id query. Codes 2, 5
 * and 6 start native activities and carry the parameter as an Intent extra.
 */
package com.valsavex.xianlan.page.tab

import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.ice.compose.extend.getYzString
import com.ice.compose.getActivity
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.page.ERPPageActivity
import com.valsavex.xianlan.page.VideoDetailsActivity

class CompanyMineTabAdvertisementClick(private val advertisementInfo: JSONObject): Function0<Unit> {
    override fun invoke() {
        // popupPath is read again for each branch. fastjson's getIntValue gives 0 for a missing
        // key, so an absent or unlisted code (for example 0 or 7) matches no branch and the tap
        // does nothing.
        if(advertisementInfo.getIntValue("popupPath") == 1) {
            YzUniUtil.openPage(
                getActivity(),
                "pages/article-details/article-details?id=" + advertisementInfo.getYzString("parameter")
            )
        }
        else if(advertisementInfo.getIntValue("popupPath") == 2) {
            // The video screen receives the parameter under the "id" key, unlike the ERP branches,
            // which use the "parameter" key.
            getActivity().startActivity(Intent(getActivity(), VideoDetailsActivity::class.java).putExtra("id", advertisementInfo.getYzString("parameter")))
        }
        else if(advertisementInfo.getIntValue("popupPath") == 3) {
            YzUniUtil.openPage(
                getActivity(),
                "pages/enterprise-details/enterprise-details?id=" + advertisementInfo.getYzString("parameter")
            )
        }
        else if(advertisementInfo.getIntValue("popupPath") == 4) {
            YzUniUtil.openPage(
                getActivity(),
                "pages/product-details/product-details?id=" + advertisementInfo.getYzString("parameter")
            )
        }
        else if(advertisementInfo.getIntValue("popupPath") == 5) {
            getActivity().startActivity(Intent(getActivity(), ERPPageActivity::class.java).putExtra("parameter", advertisementInfo.getYzString("parameter")))
        }
        else if(advertisementInfo.getIntValue("popupPath") == 6) {
            // Code 6 builds the same Intent as code 5, so both codes open ERPPageActivity with
            // identical extras.
            getActivity().startActivity(Intent(getActivity(), ERPPageActivity::class.java).putExtra("parameter", advertisementInfo.getYzString("parameter")))
        }
    }
}
