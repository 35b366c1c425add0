package com.melnevik.www.net.bean

/**
 * 全局封装的响应,用于加解密数据的响应
 */
data class ApiEncryptionResponse(
    val data: Any,
    val code: String?,
    val msg: String?
)
