// Stand-in for Agora RTC (io.agora.rtc2): the engine settings the app fills in before RtcEngine.create.
package io.agora.rtc2

import android.content.Context

class RtcEngineConfig {
    @JvmField
    var mContext: Context? = null

    @JvmField
    var mAppId: String? = null

    @JvmField
    var mEventHandler: IRtcEngineEventHandler? = null
}
