/*
 * Lists the two kinds of message an IMMsg can carry.
 */
package com.valsavex.xianlan.bean

enum class IMMsgType {
    TEXTMSG,
    CHANGEPRODUCT
}
