package com.valsavex.xianlan.page

import com.blankj.utilcode.util.SPUtils

class SearchActivityShowUserTab(private val activity: SearchActivity) : () -> Unit {

    override fun invoke() {
        activity.viewModel.tabType = 1
        // Logged-in users get getListByLogin_2; everyone else gets getUserList_2.
        if (SPUtils.getInstance().getString("token") != "") {
            activity.viewModel.getListByLogin_2()
        } else {
            activity.viewModel.getUserList_2()
        }
    }
}
