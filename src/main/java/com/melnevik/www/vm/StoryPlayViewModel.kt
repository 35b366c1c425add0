/*
 * Holds the story detail request for the play page. getStoryDetail runs the repository call
 * through the base request helper, passing storyDetailResult as the LiveData that observers watch.
 */
package com.melnevik.www.vm

import androidx.lifecycle.MutableLiveData
import com.melnevik.www.base.BaseViewModel
import com.melnevik.www.net.ResultState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.StoryDetailBean
import com.melnevik.www.net.repository.NetRepository

class StoryPlayViewModel : BaseViewModel() {

    /**
     * The repository is created lazily on the first getStoryDetail call.
     */
    private val repository by lazy { NetRepository() }

    val storyDetailResult = MutableLiveData<ResultState<ApiResponse<StoryDetailBean>>>()

    /**
     * 获取故事详情
     */
    fun getStoryDetail(id: Long) {
        request({ repository.getStoryDetail(id) }, storyDetailResult)
    }
}
