package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken
import com.melnevik.www.net.bean.entity.StoryDetailBean

/**
 * 获取故事详情的类型
 */
private class GetStoryDetailType : TypeToken<StoryDetailBean?>()
