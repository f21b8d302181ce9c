/*
 * Handles a tap on the floating layout. With a non-empty stored token it requests camera and
 * storage permissions; otherwise it sends the user to login.
 */
package com.valsavex.xianlan.page.tab

import android.Manifest
import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ice.compose.activity
import com.ice.compose.utils.PermissionReleaseUtil
import com.valsavex.xianlan.page.LoginActivity
import kotlinx.coroutines.CoroutineScope

internal class FloatLayoutPermissionAction(
    private val scope: CoroutineScope,
    private val tab: IndexTab
) : () -> Unit {
    override fun invoke() {
        if (SPUtils.getInstance().getString("token") != "") {
            // FloatLayoutApplyAction, given the same scope and tab, and the do-nothing
            // FloatLayoutNoopAction are passed as the two callbacks.
            PermissionReleaseUtil.requestPermissions(
                activity,
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                FloatLayoutApplyAction(scope, tab),
                FloatLayoutNoopAction,
            )
        } else {
            // With no token, a short toast is shown first, then the login activity is started, and
            // only then are all activities finished.
            ToastUtils.showShort("请先登录")
            ActivityUtils.startActivity(Intent(activity, LoginActivity::class.java))
            ActivityUtils.finishAllActivities()
        }
    }
}
