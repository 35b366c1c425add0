package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken
import com.melnevik.www.net.bean.entity.StoryBean

/**
 * 获取收藏的故事列表的类型
 */
private class GetFavoriteStoriesType : TypeToken<List<StoryBean?>?>()
