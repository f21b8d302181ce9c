// Stand-in for Agora RTC (io.agora.rtc2): per-channel options; unset fields stay null, as in the SDK.
package io.agora.rtc2

class ChannelMediaOptions {
    @JvmField
    var clientRoleType: Int? = null

    @JvmField
    var channelProfile: Int? = null

    @JvmField
    var audienceLatencyLevel: Int? = null
}
