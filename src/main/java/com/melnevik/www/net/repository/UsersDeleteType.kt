package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken

/**
 * 删除用户的类型
 */
private class UsersDeleteType : TypeToken<Any?>()
