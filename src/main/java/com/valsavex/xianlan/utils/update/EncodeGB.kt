/*
 * Percent-encodes each slash-separated segment after the first as GB2312 and rejoins them, turning
 * spaces into %20.
 */
package com.valsavex.xianlan.utils.update

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

fun encodeGB(string: String): String {
    //split函数的第二个参数能够限制返回数组的总数
    //转换成GB2312编码
    val split = string.split("/".toRegex()).toTypedArray()
    var i = 1
    val j = split.size
    while (i < j) {
        try {
            split[i] = URLEncoder.encode(split[i], "GB2312")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        split[0] = split[0] + "/" + split[i]
        i++
    }
    split[0] = split[0].replace("\\+".toRegex(), "%20") //空格转为%20
    return split[0]
}
