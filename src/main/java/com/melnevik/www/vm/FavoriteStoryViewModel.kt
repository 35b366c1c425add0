/*
 * Exposes loading, favoriting and unfavoriting of favorite stories to the UI. Each method passes a
 * NetRepository call and its own LiveData to the inherited request helper, and observers read the
 * outcome there as a ResultState. Separate LiveData fields keep the list load and the two toggles
 * from overwriting each other's state.
 */
package com.melnevik.www.vm

import androidx.lifecycle.MutableLiveData
import com.melnevik.www.base.BaseViewModel
import com.melnevik.www.net.ResultState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.StoryBean
import com.melnevik.www.net.repository.NetRepository

class FavoriteStoryViewModel : BaseViewModel() {
    /**
     * Built on first use and then shared by all three methods.
     */
    private val repository by lazy { NetRepository() }

    val favoriteStoriesResult = MutableLiveData<ResultState<ApiResponse<List<StoryBean>>>>()
    val favoriteStoryResult = MutableLiveData<ResultState<ApiResponse<*>>>()
    val unFavoriteStoryResult = MutableLiveData<ResultState<ApiResponse<*>>>()

    /**
     * 获取收藏体验分享列表
     */
    fun getFavoriteStories() {
        request(
            request = { repository.getFavoriteStories() },
            resultState = favoriteStoriesResult
        )
    }

    /**
     * 收藏体验分享
     */
    fun favoriteStory(storyId: Long) {
        request(
            request = { repository.favoriteStory(storyId) },
            resultState = favoriteStoryResult
        )
    }

    /**
     * 取消收藏体验分享
     */
    fun unFavoriteStory(storyId: Long) {
        request(
            request = { repository.unFavoriteStory(storyId) },
            resultState = unFavoriteStoryResult
        )
    }
}
