/*
 * Generic response whose success means code equals "00000".
 */
package com.melnevik.www.net.bean

/**
 * 得到数据返回 String
 */
data class ApiResponse<out T>(
    val code: String,
    val msg: String,
    val data: T?
) {
    /**
     * The renamed getter avoids a JVM clash with isSucces().
     */
    @get:JvmName("isSuccesValue")
    val isSucces: Boolean get() = isSucces()

    fun isSucces(): Boolean {
        return code == "00000"
    }
}
