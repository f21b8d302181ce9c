// Stand-in for the DCloud uni-MP SDK (io.dcloud.feature.sdk): the mini-program host. There is no uni-app
// runtime here, so nothing is shown; openUniMP records what was opened (see opened / lastOpened) and returns
// a running IUniMP on that page, which closeUniMP stops. As in the SDK, initialize must come first.
package io.dcloud.feature.sdk

import android.content.Context
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback
import io.dcloud.feature.sdk.Interface.IUniMP
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration
import org.json.JSONObject

class DCUniMPSDK private constructor() {
    /** One openUniMP call: the mini program, the page (with query) and the extra data. */
    data class OpenedPage(val appid: String, val path: String?, val extraData: String)

    private class RunningUniMP(override val appid: String, override val currentPageUrl: String?) : IUniMP {
        override var isRunning = true

        override fun closeUniMP(): Boolean {
            val wasRunning = isRunning
            isRunning = false
            return wasRunning
        }
    }

    private var initialized = false
    var initConfig: DCSDKInitConfig? = null
        private set

    /** Every page opened, oldest first. */
    val opened: MutableList<OpenedPage> = mutableListOf()
    val lastOpened: OpenedPage?
        get() = opened.lastOrNull()

    fun initialize(context: Context, config: DCSDKInitConfig?, callback: IDCUniMPPreInitCallback? = null) {
        initConfig = config
        initialized = true
        callback?.onInitFinished(true)
    }

    fun isInitialize(): Boolean = initialized

    @Throws(Exception::class)
    fun openUniMP(context: Context, appid: String): IUniMP = openUniMP(context, appid, UniMPOpenConfiguration())

    @Throws(Exception::class)
    fun openUniMP(context: Context, appid: String, configuration: UniMPOpenConfiguration?): IUniMP {
        if (!initialized) throw Exception("DCUniMPSDK is not initialized")
        val path = configuration?.path ?: configuration?.redirectPath
        opened.add(OpenedPage(appid, path, (configuration?.extraData ?: JSONObject()).toString()))
        return RunningUniMP(appid, path)
    }

    companion object {
        private val instance = DCUniMPSDK()

        @JvmStatic
        fun getInstance(): DCUniMPSDK = instance
    }
}
