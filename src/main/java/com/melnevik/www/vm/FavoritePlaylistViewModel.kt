/*
 * Favorite-playlist actions: loading the list, adding a playlist and removing one. Each action
 * passes a repository call and its own LiveData to BaseViewModel's request. Observers can
 * therefore tell the three results apart.
 */
package com.melnevik.www.vm

import androidx.lifecycle.MutableLiveData
import com.melnevik.www.base.BaseViewModel
import com.melnevik.www.net.ResultState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.PlaylistBean
import com.melnevik.www.net.repository.NetRepository

/**
 * 收藏歌单ViewModel
 * 负责处理收藏歌单相关的数据业务
 */
class FavoritePlaylistViewModel : BaseViewModel() {

    /**
     * Created on first use and then shared by all three requests.
     */
    private val repository by lazy { NetRepository() }

    /**
     * 收藏歌单列表结果LiveData
     */
    val favoritePlaylistsResult: MutableLiveData<ResultState<ApiResponse<List<PlaylistBean>>>> = MutableLiveData()

    /**
     * 收藏歌单结果LiveData
     */
    val favoriteResult: MutableLiveData<ResultState<ApiResponse<*>>> = MutableLiveData()

    /**
     * 取消收藏歌单结果LiveData
     */
    val unFavoriteResult: MutableLiveData<ResultState<ApiResponse<*>>> = MutableLiveData()

    /**
     * 获取收藏歌单列表
     */
    fun getFavoritePlaylists() {
        request(
            { repository.getFavoritePlaylists() },
            favoritePlaylistsResult
        )
    }

    /**
     * 收藏歌单
     * @param playlistId 歌单ID
     */
    fun favoritePlaylist(playlistId: Long) {
        // This result goes to favoriteResult, kept apart from unFavoriteResult, so an add and a
        // remove can be handled separately.
        request(
            { repository.favoritePlaylist(playlistId) },
            favoriteResult
        )
    }

    /**
     * 取消收藏歌单
     * @param playlistId 歌单ID
     */
    fun unFavoritePlaylist(playlistId: Long) {
        // Takes the same playlist id as favoritePlaylist, but posts to unFavoriteResult.
        request(
            { repository.unFavoritePlaylist(playlistId) },
            unFavoriteResult
        )
    }
}
