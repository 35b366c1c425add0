package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken

/**
 * 收藏故事的类型
 */
private class FavoriteStoryType : TypeToken<Any?>()
