package com.valsavex.unimp

import android.content.Context
import android.util.Log
import io.dcloud.feature.sdk.DCSDKInitConfig
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.sdk.Interface.IUniMP
import io.dcloud.feature.uniapp.UniSDKEngine
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration

/**
 * The app's mini program in the DCloud uni-MP host: its pages ("pages/…/…?id=…") are opened from
 * native screens, and they call back into the app through [YzUniModule].
 */
object YzUniUtil {
    /** The id of the bundled mini program. */
    private const val APP_ID = "YOUR_UNIMP_APP_ID"

    /** The mini program opened last; null before the first [openPage]. */
    var iUniMP: IUniMP? = null

    /** Registers the bridge module and starts the host; [openPage] needs it first. */
    fun init(context: Context) {
        if (DCUniMPSDK.getInstance().isInitialize()) return
        UniSDKEngine.registerUniModule("YzUniModule", YzUniModule::class.java)
        val config = DCSDKInitConfig.Builder()
            .setCapsule(false)
            .setEnableBackground(false)
            .build()
        DCUniMPSDK.getInstance().initialize(context, config)
    }

    /** Opens the mini program on [path], e.g. "pages/article-details/article-details?id=3". */
    fun openPage(context: Context, path: String) {
        val configuration = UniMPOpenConfiguration()
        configuration.path = path
        try {
            iUniMP = DCUniMPSDK.getInstance().openUniMP(context, APP_ID, configuration)
        } catch (e: Exception) {
            Log.e("YzUniUtil", "openUniMP $path failed", e)
        }
    }
}
