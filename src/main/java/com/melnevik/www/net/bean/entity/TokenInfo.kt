/*
 * Holds an access token with its expiry value, a refresh token and the token type.
 */
package com.melnevik.www.net.bean.entity

data class TokenInfo(
    val accessToken: String,
    val expiresIn: Int,
    val refreshToken: String,
    val tokenType: String
)
