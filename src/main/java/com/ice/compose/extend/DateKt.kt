/*
 * Formats a Date with the given pattern, using a new SimpleDateFormat with Locale.CHINA on each
 * call.
 */
package com.ice.compose.extend

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Date.format(format: String): String {
    return SimpleDateFormat(format, Locale.CHINA).format(this)
}
