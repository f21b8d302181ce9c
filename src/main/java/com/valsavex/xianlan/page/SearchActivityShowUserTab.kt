/*
 * Switches the search screen to the user tab: it sets tabType to 1, then loads a user list whose
 * source depends on whether a token is stored.
 */
package com.valsavex.xianlan.page

import com.blankj.utilcode.util.SPUtils

class SearchActivityShowUserTab(private val activity: SearchActivity) : () -> Unit {

    override fun invoke() {
        activity.viewModel.tabType = 1
        // Logged-in users get getListByLogin; everyone else gets getUserList.
        if (SPUtils.getInstance().getString("token") != "") {
            activity.viewModel.getListByLogin()
        } else {
            activity.viewModel.getUserList()
        }
    }
}
