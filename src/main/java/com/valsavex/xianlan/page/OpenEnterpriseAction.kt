/*
 * Opens the enterprise details page through YzUniUtil.openPage. It uses the activity from
 * getActivity() and puts the enterpriseId of shopInfo in the id query.
 */
package com.valsavex.xianlan.page

import com.ice.compose.extend.getYzInt
import com.ice.compose.getActivity
import com.valsavex.unimp.YzUniUtil

class OpenEnterpriseAction(private val activity: StartLiveActivity) : () -> Unit {
    override fun invoke() {
        YzUniUtil.openPage(getActivity(), "pages/enterprise-details/enterprise-details?id=${activity.viewModel.shopInfo?.getYzInt("enterpriseId")}")
    }
}
