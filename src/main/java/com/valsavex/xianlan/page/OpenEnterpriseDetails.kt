/*
 * Click callback that opens the enterprise details page for the view model's shopInfo.
 */
package com.valsavex.xianlan.page

import com.ice.compose.activity
import com.ice.compose.extend.getYzInt
import com.valsavex.unimp.YzUniUtil

/** 跳转到企业详情（`pages/enterprise-details/enterprise-details?id=<enterpriseId>`）。 */
class OpenEnterpriseDetails(
    private val owner: LivingActivity,
) : () -> Unit {
    override fun invoke() {
        // If shopInfo is null, the safe call puts the text null into the id; the page opens on the
        // imported activity, not on owner.
        YzUniUtil.openPage(activity, "pages/enterprise-details/enterprise-details?id=${owner.viewModel.shopInfo?.getYzInt("enterpriseId")}")
    }
}
