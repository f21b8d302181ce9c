// Stand-in for EaseCallKit (com.hyphenate.easecallkit): voice and video calls need Agora media and a second
// device, so nothing rings here; startSingleCall only records the call (see calls) for tests to read.
package com.hyphenate.easecallkit

import android.content.Context
import com.hyphenate.easecallkit.base.EaseCallKitConfig
import com.hyphenate.easecallkit.base.EaseCallType

class EaseCallKit private constructor() {
    /** A call asked for with [startSingleCall]. */
    data class Call(val type: EaseCallType?, val user: String?, val ext: Map<String, Any>?)

    var callKitConfig = EaseCallKitConfig()
        private set
    val calls: MutableList<Call> = mutableListOf()

    fun init(context: Context?, config: EaseCallKitConfig?): Boolean {
        if (config != null) callKitConfig = config
        return true
    }

    fun startSingleCall(type: EaseCallType?, user: String?, ext: Map<String, Any>?) {
        calls.add(Call(type, user, ext?.toMap()))
    }

    companion object {
        private val instance = EaseCallKit()

        @JvmStatic
        fun getInstance(): EaseCallKit = instance
    }
}
