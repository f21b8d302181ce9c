// Stand-in for UMeng push (com.umeng.message): click statistics; nothing is uploaded, the messages tracked
// are kept in clicked.
package com.umeng.message

import com.umeng.message.entity.UMessage

class UTrack private constructor() {
    val clicked: MutableList<UMessage> = mutableListOf()

    fun trackMsgClick(msg: UMessage?) {
        if (msg != null) clicked.add(msg)
    }

    companion object {
        private val instance = UTrack()

        @JvmStatic
        fun getInstance(): UTrack = instance
    }
}
