/*
 * Calendar helpers that compare dates by year, month and day of month, ignoring the time of day,
 * and count the whole days between two instants.
 */
package com.ice.compose.extend

import java.util.Calendar

/**
 * 这个日期为今天
 */
fun Calendar.isToday(): Boolean {
    val calendar = Calendar.getInstance()
    return this.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && this.get(Calendar.MONTH) == calendar.get(
        Calendar.MONTH
    ) && this.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)
}
/**
 * 任意2个日历对象比较
 */
fun Calendar.equal(calendar: Calendar): Boolean {
    return this.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
            this.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
            this.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)
}
/**
 * 多少天前或多少天后
 */
fun Calendar.daysBetween(calendar: Calendar): Int {
    // Integer division truncates toward zero, so a gap of 36 hours gives 1 and a gap of -36 hours
    // gives -1. The result is positive when this calendar is later than the argument.
    return ((this.timeInMillis - calendar.timeInMillis) / (1000 * 3600 * 24)).toInt()
}
