package com.melnevik.www.net.repository

import com.google.gson.reflect.TypeToken
import com.melnevik.www.net.bean.entity.PlaylistBean

/**
 * 获取播放列表的类型
 */
private class GetPlaylistsListType : TypeToken<List<PlaylistBean?>?>()
