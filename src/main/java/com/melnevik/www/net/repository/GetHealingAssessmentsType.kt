package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken
import com.melnevik.www.net.bean.entity.AppAssessmentListVO
import com.melnevik.www.net.bean.entity.PageListData

/**
 * 获取治愈评估列表的类型（分页）
 */
private class GetHealingAssessmentsType : TypeToken<PageListData<AppAssessmentListVO>?>()
