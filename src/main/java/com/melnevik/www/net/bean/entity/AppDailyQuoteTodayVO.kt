/*
 * Every field, enabled included, is nullable and defaults to null, so a missing value is distinct
 * from false.
 */
package com.melnevik.www.net.bean.entity

data class AppDailyQuoteTodayVO(
    val enabled: Boolean? = null,
    val date: String? = null,
    val content: String? = null,
    val backgroundUrl: String? = null,
    val textColor: String? = null,
)
