package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken
import com.melnevik.www.net.bean.entity.AppAssessmentResultVO

/**
 * 提交治愈评估结果的类型
 */
private class SubmitHealingAssessmentResultType : TypeToken<AppAssessmentResultVO?>()
