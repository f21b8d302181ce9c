/*
 * On tap, this hides the agreement dialog, stores both privacy consent flags, starts push
 * registration and Umeng setup, and then calls the activity's init. The steps run in a fixed order
 * inside one click handler, so all of them have run by the time init starts.
 */
package com.valsavex.xianlan.page

import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.ice.compose.utils.SPData
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.message.api.UPushRegisterCallback
import com.valsavex.xianlan.push.PushHelper

class StartpageAgreeClickable(
    private val activity: StartpageActivity
) {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // A null indication draws no ripple or pressed state on tap.
        val indication = null
        val interactionSource = remember { MutableInteractionSource() }

        return modifier.clickable(
            interactionSource = interactionSource,
            indication = indication
        ) {
            //点击同意继续执行
            activity.viewModel.showAgreeDialog = false
            SPData.setAgreePrivacy(true)
            SPData.setAgreePrivacyAgreement(true)

            //初始化配置
            PushHelper.init(activity.applicationContext)
            // The callback only logs, so a failed registration does not stop the steps that
            // follow.
            PushAgent.getInstance(activity.applicationContext)
                .register(object : UPushRegisterCallback {
                    override fun onSuccess(deviceToken: String) {
                        Log.i("PushHelper", "deviceToken --> $deviceToken")
                    }

                    override fun onFailure(code: String, msg: String) {
                        Log.e("PushHelper", "register failure：--> code:$code,desc:$msg")
                    }
                })
            // Reports the granted policy result before UMConfigure.init below is called.
            UMConfigure.submitPolicyGrantResult(activity.applicationContext, true);
            UMConfigure.init(activity.applicationContext,
                "YOUR_UMENG_APP_KEY",
                "android",
                UMConfigure.DEVICE_TYPE_PHONE,
                "YOUR_UMENG_MESSAGE_SECRET")
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)


            // Runs last, once consent is stored and the SDKs are set up.
            activity.init()
        }
    }
}
