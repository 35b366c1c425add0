package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken
import com.melnevik.www.net.bean.entity.AppAssessmentDetailVO

/**
 * 获取治愈评估详情的类型
 */
private class GetHealingAssessmentDetailType : TypeToken<AppAssessmentDetailVO?>()
