package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken
import com.melnevik.www.net.bean.entity.AppDailyQuoteTodayVO

/**
 * 获取今日每日一语的类型
 */
private class GetDailyQuoteTodayType : TypeToken<AppDailyQuoteTodayVO?>()
