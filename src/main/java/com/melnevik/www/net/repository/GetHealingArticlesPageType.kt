package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken
import com.melnevik.www.net.bean.entity.AppHealingArticleListVO
import com.melnevik.www.net.bean.entity.PageListData

/**
 * 获取治愈文章列表的类型（分页）
 */
private class GetHealingArticlesPageType : TypeToken<PageListData<AppHealingArticleListVO>?>()
