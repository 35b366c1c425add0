package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken
import com.melnevik.www.app.bean.PersonalInfoBean

/**
 * 获取用户资料的类型
 */
private class ProfileType : TypeToken<PersonalInfoBean?>()
