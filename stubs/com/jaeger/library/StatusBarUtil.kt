// Stand-in for StatusBarUtil (com.jaeger.library): the two calls the app makes, doing what the library does
// on Android 6+: light mode = dark status-bar icons on a light page, dark mode = light icons.
package com.jaeger.library

import android.app.Activity
import android.view.View

object StatusBarUtil {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun setLightMode(activity: Activity) {
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun setDarkMode(activity: Activity) {
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
}
