package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken

/**
 * 取消收藏播放列表的类型
 */
private class UnFavoritePlaylistType : TypeToken<Any?>()
