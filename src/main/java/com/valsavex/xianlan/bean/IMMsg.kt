/*
 * Pairs a message text with its IMMsgType so both travel together.
 */
package com.valsavex.xianlan.bean

data class IMMsg(val type:IMMsgType,val msg:String)
