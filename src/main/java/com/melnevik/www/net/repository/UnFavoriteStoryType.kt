package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken

/**
 * 取消收藏故事的类型
 */
private class UnFavoriteStoryType : TypeToken<Any?>()
