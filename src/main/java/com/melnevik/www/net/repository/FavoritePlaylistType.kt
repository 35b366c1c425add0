package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken

/**
 * 收藏播放列表的类型
 */
private class FavoritePlaylistType : TypeToken<Any?>()
