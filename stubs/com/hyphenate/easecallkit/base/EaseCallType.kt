// Stand-in for EaseCallKit (com.hyphenate.easecallkit.base): the kinds of one-to-one call.
package com.hyphenate.easecallkit.base

enum class EaseCallType {
    SINGLE_VOICE_CALL,
    SINGLE_VIDEO_CALL,
}
