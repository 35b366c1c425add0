/*
 * Holds a jwt string and an AccessToken string, both non-null.
 */
package com.melnevik.www.net.bean

data class ParameterBean(
    val jwt: String,
    val AccessToken: String
)
