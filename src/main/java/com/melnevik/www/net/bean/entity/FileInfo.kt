package com.melnevik.www.net.bean.entity

/**
 * 文件上传响应数据
 */
data class FileInfo(
    val url: String? = null
)
