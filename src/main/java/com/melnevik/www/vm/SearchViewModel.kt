/*
 * Backs search with two independent requests, hot keywords and playlists matching a keyword. Each
 * request publishes into its own LiveData through the inherited request helper.
 */
package com.melnevik.www.vm

import androidx.lifecycle.MutableLiveData
import com.melnevik.www.base.BaseViewModel
import com.melnevik.www.net.ResultState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.PlaylistBean
import com.melnevik.www.net.repository.NetRepository

class SearchViewModel : BaseViewModel() {

    private val repository: NetRepository by lazy {
        NetRepository()
    }

    val hotKeywordsResult = MutableLiveData<ResultState<ApiResponse<List<String>>>?>()
    val searchResult = MutableLiveData<ResultState<ApiResponse<List<PlaylistBean>>>?>()

    fun getHotKeywords() {
        request({ repository.getHotKeywords() }, hotKeywordsResult)
    }

    /**
     * Search reuses the repository's playlist listing, passing the keyword as its filter.
     */
    fun searchPlaylists(keyword: String) {
        request({ repository.getPlaylistsList(keyword) }, searchResult)
    }
}
