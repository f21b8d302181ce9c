// Stand-in for Agora RTC (io.agora.rtc2): the engine's callbacks the app overrides (no-op by default).
package io.agora.rtc2

abstract class IRtcEngineEventHandler {
    open fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {}

    open fun onError(err: Int) {}
}
