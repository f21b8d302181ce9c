// Stand-in for UMeng common SDK (com.umeng.commonsdk): there is no UMeng cloud here; keeps the app key given
// and whether consent and init happened, so the app runs and tests can check them.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1
    const val DEVICE_TYPE_BOX = 2

    var appKey: String? = null
        private set
    var policyGranted = false
        private set
    var isInit = false
        private set

    @JvmStatic
    fun preInit(context: Context?, appKey: String?, channel: String?) {
        this.appKey = appKey
    }

    @JvmStatic
    fun init(context: Context?, appKey: String?, channel: String?, deviceType: Int, pushSecret: String?) {
        this.appKey = appKey
        isInit = true
    }

    @JvmStatic
    fun submitPolicyGrantResult(context: Context?, granted: Boolean) {
        policyGranted = granted
    }
}
