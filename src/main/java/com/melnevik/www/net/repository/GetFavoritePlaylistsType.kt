package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken
import com.melnevik.www.net.bean.entity.PlaylistBean

/**
 * 获取收藏的播放列表的类型
 */
private class GetFavoritePlaylistsType : TypeToken<List<PlaylistBean?>?>()
