/*
 * Carries a message text along with a name and userId.
 */
package com.valsavex.xianlan.bean

data class TextMessage(val name: String, val text: String, val userId: String)
