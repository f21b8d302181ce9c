/*
 * String helpers for splitting, checking for JSON array text, and converting names between
 * camelCase and snake_case, with argument forms that forward to the extensions.
 */
package com.ice.compose.extend

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException

fun String.splitString(delimiters: String): List<String> {
    // An empty string gives an empty list rather than one empty element, and a string without the
    // delimiter gives a list holding itself alone.
    return when {
        this.contains(delimiters) -> this.split(delimiters)
        this.isNotEmpty() -> listOf(this)
        else -> listOf()
    }
}
/**
 * 是json数组string字符串
 */
fun String.isJsonArrayString() :Boolean {
    return try {
        // Only a JSONException counts as not an array, and the parsed result is discarded.
        JSON.parseArray(this)
        true
    } catch (e: JSONException) {
        false
    }
}
fun String.lowCamel2LowUnderline(): String {
    var str = this
    val pattern = "[A-Z]".toRegex()
    // Each match replaces every occurrence in the working copy, so "userId" becomes "user_id". A
    // leading capital gives a leading underscore, as "Id" becomes "_id".
    pattern.findAll(this).forEach {
        str = str.replace(it.value, "_${it.value.lowercase()}")
    }
    return str
}

fun String.lowUnderline2LowCamel(): String {
    var str = this
    val pattern = "_[a-z]".toRegex()
    // "user_id" becomes "userId", while an underscore followed by a digit or a capital is left in
    // place.
    pattern.findAll(this).forEach {
        str = str.replace(it.value, it.value.replace("_", "").uppercase())
    }
    return str
}

// The same conversions with the string given as an argument.
@JvmName("lowCamel2LowUnderlineOf")
fun lowCamel2LowUnderline(str: String): String = str.lowCamel2LowUnderline()

@JvmName("lowUnderline2LowCamelOf")
fun lowUnderline2LowCamel(str: String): String = str.lowUnderline2LowCamel()
