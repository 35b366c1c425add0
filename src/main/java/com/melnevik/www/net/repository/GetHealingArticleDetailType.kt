package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken
import com.melnevik.www.net.bean.entity.AppHealingArticleDetailVO

/**
 * 获取治愈文章详情的类型
 */
private class GetHealingArticleDetailType : TypeToken<AppHealingArticleDetailVO?>()
