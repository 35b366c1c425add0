/*
 * One accounting entry: type, subtype, remark, date string and amount.
 */
package com.melnevik.www.app.bean

data class AccountingRecordBean(
    val type: String,
    val szType: String,
    val remark: String,
    val date: String,
    val amout: Double
)
