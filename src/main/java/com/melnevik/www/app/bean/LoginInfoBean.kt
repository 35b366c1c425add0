/*
 * Login data given to LoginInfo: type, integer percent, double amount.
 */
package com.melnevik.www.app.bean

data class LoginInfoBean(
    var type: String,
    var percent: Int,
    var amount: Double
)
