/*
 * Holds one category's share: its type, whole-number percent and amount.
 */
package com.melnevik.www.app.bean

data class AccountingPercentBean(
    var type: String,
    var percent: Int,
    var amount: Double
)
