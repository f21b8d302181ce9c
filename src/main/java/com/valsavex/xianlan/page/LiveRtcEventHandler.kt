/*
 * Agora RTC engine event handler that overrides none of the base callbacks.
 */
package com.valsavex.xianlan.page

import io.agora.rtc2.IRtcEngineEventHandler

class LiveRtcEventHandler : IRtcEngineEventHandler()
