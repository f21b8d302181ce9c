/*
 * JSONObject reads that accept a key in either camelCase or snake_case and return a type default
 * instead of null.
 */
package com.ice.compose.extend

import com.alibaba.fastjson.JSONObject

fun JSONObject.getYzString(name: String): String {
    // Tries the camelCase form first, then snake_case. For example, "user_id" looks up "userId"
    // and then "user_id", and yields "" when both are missing or null.
    return getString(name.lowUnderline2LowCamel()) ?: getString(name.lowCamel2LowUnderline())
    ?: ""
}

fun JSONObject.getYzInt(name: String): Int {
    // The numeric and boolean readers use the same lookup order and return 0, 0f, 0.0 or false
    // when neither key has a value.
    return getInteger(name.lowUnderline2LowCamel()) ?: getInteger(name.lowCamel2LowUnderline()) ?: 0
}

fun JSONObject.getYzLong(name: String): Long {
    return getLong(name.lowUnderline2LowCamel()) ?: getLong(name.lowCamel2LowUnderline()) ?: 0
}

fun JSONObject.getYzFloat(name: String): Float {
    return getFloat(name.lowUnderline2LowCamel()) ?: getFloat(name.lowCamel2LowUnderline()) ?: 0f
}

fun JSONObject.getYzDouble(name: String): Double {
    return getDouble(name.lowUnderline2LowCamel()) ?: getDouble(name.lowCamel2LowUnderline()) ?: 0.0
}

fun JSONObject.getYzBoolean(name: String): Boolean {
    return getBoolean(name.lowUnderline2LowCamel()) ?: getBoolean(name.lowCamel2LowUnderline()) ?: false
}

// The same reads with the object given as the first argument.
@JvmName("getYzStringOf")
fun getYzString(obj: JSONObject, name: String): String = obj.getYzString(name)

@JvmName("getYzIntOf")
fun getYzInt(obj: JSONObject, name: String): Int = obj.getYzInt(name)
