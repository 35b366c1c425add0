package com.melnevik.www.net.bean.req

// ==================== 用户个人信息更新请求 ====================

/**
 * 用户个人信息更新请求
 */
data class AppUserProfileForm(
    val nickname: String? = null,   // 用户昵称
    val avatar: String? = null,     // 头像URL
    val gender: Int? = null,        // 性别
    val mobile: String? = null,     // 联系电话
    val email: String? = null       // 用户邮箱
)
