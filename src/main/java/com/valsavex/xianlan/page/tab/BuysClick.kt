/*
 * Opens the purchases page for a logged-in user; otherwise it shows a toast, starts LoginActivity
 * and finishes all activities.
 */
package com.valsavex.xianlan.page.tab

import android.content.Intent

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.getActivity
import com.valsavex.unimp.YzUniUtil
import com.valsavex.xianlan.page.LoginActivity

object BuysClick : () -> Unit {
    override fun invoke() {
        // SPUtils returns the empty string for an unset key, so only a non-empty stored token
        // counts as logged in.
        if (SPUtils.getInstance().getString("token") != "") {
            YzUniUtil.openPage(getActivity(), "pages/my-buys/my-buys")
        } else {
            ToastUtils.showShort("请先登录，在查询购买的!")
            ActivityUtils.startActivity(Intent(getActivity(), LoginActivity::class.java))
            ActivityUtils.finishAllActivities()
        }
    }
}
