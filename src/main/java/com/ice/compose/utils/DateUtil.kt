package com.ice.compose.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    private const val PATTERN = "yyyy-MM-dd HH:mm:ss"

    fun getNowDate(): Date = Date()

    /**
     * Time left from [now] until [end] ("yyyy-MM-dd HH:mm:ss") as days, hours and minutes, e.g.
     * "2天3小时15分"; "0分" once [end] has passed or cannot be read.
     */
    fun getDatePoor(end: String, now: Date): String {
        val endDate = try {
            SimpleDateFormat(PATTERN, Locale.CHINA).parse(end)
        } catch (e: Exception) {
            null
        } ?: return "0分"
        val minutes = maxOf(0L, (endDate.time - now.time) / 60_000)
        val day = minutes / (24 * 60)
        val hour = minutes % (24 * 60) / 60
        val min = minutes % 60
        return (if (day > 0) "${day}天" else "") + (if (day > 0 || hour > 0) "${hour}小时" else "") + "${min}分"
    }
}
