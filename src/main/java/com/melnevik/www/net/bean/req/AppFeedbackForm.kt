package com.melnevik.www.net.bean.req

// ==================== 意见反馈相关请求 ====================

/**
 * 提交意见反馈请求
 */
data class AppFeedbackForm(
    val content: String,    // 意见内容
    val contact: String? = null // 联系方式，选填
)
