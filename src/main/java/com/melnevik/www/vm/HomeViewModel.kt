/*
 * Supplies home screen data through three LiveData streams: all playlists, recommended playlists
 * and stories. The two playlist methods first ask HomePreloader for data loaded at startup and, if
 * there is some, publish it directly as a success state. Otherwise, like the stories method, they
 * pass a repository call and the target LiveData to the base class request helper.
 */
package com.melnevik.www.vm

import androidx.lifecycle.MutableLiveData
import com.melnevik.www.base.BaseViewModel
import com.melnevik.www.net.ResultState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.PlaylistBean
import com.melnevik.www.net.bean.entity.StoryBean
import com.melnevik.www.net.repository.NetRepository
import com.melnevik.www.utils.HomePreloader

/**
 * 首页 ViewModel
 *
 * 管理首页相关数据，包括歌单列表
 */
class HomeViewModel : BaseViewModel() {

    /** 仓库层，处理网络请求 */
    private val repository: NetRepository by lazy { NetRepository() }

    /** 歌单列表结果 */
    val playlistsResult = MutableLiveData<ResultState<ApiResponse<List<PlaylistBean>>>>()

    /** 推荐歌单结果 */
    val recommendPlaylistsResult = MutableLiveData<ResultState<ApiResponse<List<PlaylistBean>>>>()

    /** 故事列表结果 */
    val storiesResult = MutableLiveData<ResultState<ApiResponse<List<StoryBean>>>>()

    /**
     * 获取歌单列表数据（优先使用启动预加载数据，无关键字时可直接命中缓存）
     *
     * @param keyword 搜索关键词，null 表示获取全部
     */
    fun getPlaylistsList(keyword: String? = null) {
        // 无关键字时优先尝试使用启动阶段预加载数据
        val preloaded = HomePreloader.takePlaylists()
        // Preloaded data is used only when it exists and no keyword is given, so a search with a
        // keyword always goes through the repository.
        if (preloaded != null && keyword == null) {
            // Assigning value directly, rather than posting it, means this path must run on the
            // main thread.
            playlistsResult.value = ResultState.onAppSuccess(preloaded)
            return
        }
        // 降级：走正常网络请求
        request({ repository.getPlaylistsList(keyword) }, playlistsResult)
    }

    /**
     * 获取推荐歌单列表数据（优先使用启动预加载数据）
     */
    fun getRecommendPlaylists() {
        // 优先使用启动阶段预加载数据
        val preloaded = HomePreloader.takeRecommendPlaylists()
        if (preloaded != null) {
            recommendPlaylistsResult.value = ResultState.onAppSuccess(preloaded)
            return
        }
        // 降级：走正常网络请求
        request({ repository.getRecommendPlaylists() }, recommendPlaylistsResult)
    }

    /**
     * 获取故事列表数据
     *
     * @param keyword 搜索关键词
     */
    fun getStoriesList(keyword: String? = null) {
        // Stories have no preloaded source, so every call goes through the repository.
        request({ repository.getStoriesList(keyword) }, storiesResult)
    }
}
