/*
 * Formats the current local time and pulls the year, month or day out of timestamp strings, all
 * with the one pattern held in pattern_nyr_sfm. Each method builds a new formatter. The current
 * date parts read the system clock, in the default time zone, every time they are accessed.
 */
package com.melnevik.www.utils

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object DateUtils {

    val pattern_nyr_sfm = "yyyy-MM-dd HH:mm:ss"

    fun getCurrentDateTime(): String {
        val formatter = DateTimeFormatter.ofPattern(pattern_nyr_sfm)
        val currentTime = LocalDateTime.now()
        return currentTime.format(formatter)
    }

    val currentYear: Int
        get() = LocalDate.now().year

    val currentMonth: Int
        get() = LocalDate.now().monthValue

    val currentDayOfMonth: Int
        get() = LocalDate.now().dayOfMonth

    fun getYearFromDateTime(dateTimeStr: String): Int {
        val formatter = DateTimeFormatter.ofPattern(pattern_nyr_sfm)
        // Parsing must match the whole pattern, so a string without the seconds part throws
        // DateTimeParseException.
        val dateTime = LocalDateTime.parse(dateTimeStr, formatter)
        return dateTime.year
    }

    fun getMonthFromDateTime(dateTimeStr: String): Int {
        val formatter = DateTimeFormatter.ofPattern(pattern_nyr_sfm)
        val dateTime = LocalDateTime.parse(dateTimeStr, formatter)
        return dateTime.monthValue
    }

    fun getDayFromDateTime(dateTimeStr: String): Int {
        val formatter = DateTimeFormatter.ofPattern(pattern_nyr_sfm)
        val dateTime = LocalDateTime.parse(dateTimeStr, formatter)
        return dateTime.dayOfMonth
    }

}
