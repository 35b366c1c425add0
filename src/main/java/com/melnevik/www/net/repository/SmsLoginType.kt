package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken
import com.melnevik.www.net.bean.entity.LoginDataBean

/**
 * 短信登录的类型
 */
private class SmsLoginType : TypeToken<LoginDataBean?>()
