// Stand-in for Agora RTC (io.agora.rtc2): the constants the app uses, with the SDK's values.
package io.agora.rtc2

object Constants {
    const val CHANNEL_PROFILE_COMMUNICATION = 0
    const val CHANNEL_PROFILE_LIVE_BROADCASTING = 1
    const val CLIENT_ROLE_BROADCASTER = 1
    const val CLIENT_ROLE_AUDIENCE = 2
    const val AUDIENCE_LATENCY_LEVEL_LOW_LATENCY = 1
    const val AUDIENCE_LATENCY_LEVEL_ULTRA_LOW_LATENCY = 2
    const val ERR_INVALID_ARGUMENT = 2
}
