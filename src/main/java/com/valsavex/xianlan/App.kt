package com.valsavex.xianlan

import android.app.Activity
import android.app.Application
import com.blankj.utilcode.util.Utils
import com.ice.compose.IceCompose
import com.ice.compose.utils.SPData
import com.valsavex.xianlan.page.LoginActivity
import com.valsavex.xianlan.push.PushHelper
import com.valsavex.xianlan.page.ui.theme.DarkColorPalette
import com.valsavex.xianlan.page.ui.theme.LightColorPalette
import com.valsavex.xianlan.page.ui.theme.Shapes
import com.valsavex.xianlan.page.ui.theme.Typography

/**
 * The application: sets up the library with the app's theme and backend, and holds the flags
 * the tabs share. The backend's address is the setting `base_url` (res/values/config.xml), or
 * the system property `xianlan.baseUrl` where one is given.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        // Push is pre-initialised here; it registers once the user has consented (on the start
        // page, or here on later starts with consent stored).
        PushHelper.preInit(this)
        if (SPData.isAgreePrivacy()) PushHelper.init(this)
        @Suppress("UNCHECKED_CAST")
        IceCompose.init(
            DarkColorPalette, LightColorPalette, Typography, Shapes,
            baseUrl = System.getProperty("xianlan.baseUrl") ?: getString(R.string.base_url),
            loginActivityClass = LoginActivity::class.java as Class<Activity>,
            isJava = true,
        )
    }

    companion object {
        /** Whether the short-video tab's player is paused because another tab is shown. */
        var suspend = false

        @JvmName("updateSuspend")
        fun setSuspend(suspend: Boolean) {
            this.suspend = suspend
        }

        /** Whether the signed-in user acts for an enterprise. */
        private var enterprise = false

        fun setEnterprise(enterprise: Boolean) {
            this.enterprise = enterprise
        }

        fun isEnterprise(): Boolean = enterprise
    }
}
