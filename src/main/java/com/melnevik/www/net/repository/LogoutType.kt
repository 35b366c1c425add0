package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken

/**
 * 登出的类型
 */
private class LogoutType : TypeToken<Any?>()
