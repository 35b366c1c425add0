/*
 * Carries a logged-in user's profile fields together with the user's token info.
 */
package com.melnevik.www.net.bean.entity

data class LoginDataBean(
    val email: Any,
    val gender: Int,
    val mobile: String,
    val nickname: String,
    val avatar: String,
    val tokenInfo: TokenInfo
)
