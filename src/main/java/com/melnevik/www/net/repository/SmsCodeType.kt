package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken

/**
 * 发送短信验证码的类型
 */
private class SmsCodeType : TypeToken<Any?>()
