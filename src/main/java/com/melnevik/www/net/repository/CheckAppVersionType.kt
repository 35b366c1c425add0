package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken
import com.melnevik.www.net.bean.entity.AppUpdateCheckVO

/**
 * 检查应用版本的类型
 */
private class CheckAppVersionType : TypeToken<AppUpdateCheckVO?>()
