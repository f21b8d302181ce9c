/*
 * Converts a list to a fastjson JSONArray by serialising it to a JSON string and parsing that
 * string back.
 */
package com.ice.compose.extend

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray

fun <T> List<T>.toJSONArray(): JSONArray {
    return JSON.parseArray(JSON.toJSONString(this))
}
