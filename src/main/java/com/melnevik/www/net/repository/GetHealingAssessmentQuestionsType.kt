package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken
import com.melnevik.www.net.bean.entity.AppAssessmentQuestionVO

/**
 * 获取治愈评估问题列表的类型
 */
private class GetHealingAssessmentQuestionsType : TypeToken<List<AppAssessmentQuestionVO?>?>()
