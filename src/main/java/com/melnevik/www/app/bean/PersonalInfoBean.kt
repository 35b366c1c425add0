package com.melnevik.www.app.bean

/**
 * Only avatar may be null; every other field is non-null.
 */
data class PersonalInfoBean(
    val createTime: String,  // 创建时间
    val gender: Int,  // 性别
    val id: String,  // 用户id
    val mobile: String,  // 手机号
    val nickname: String,  // 昵称
    val roleNames: String,  // 角色
    val username: String,  // 用户名
    val avatar: String? = null  // 头像可以为 null
)
