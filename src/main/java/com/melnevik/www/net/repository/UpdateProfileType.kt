package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken

/**
 * 更新个人资料的类型
 */
private class UpdateProfileType : TypeToken<Any?>()
