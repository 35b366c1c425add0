/*
 * Exposes sleep-sound and sound-mix operations to the UI. Each public method hands a repository
 * call and one of four LiveData fields to the inherited request helper, which publishes the
 * outcome into that field. The sleep-sound list is the one case that can skip the network by
 * publishing a preloaded list directly.
 */
package com.melnevik.www.vm

import androidx.lifecycle.MutableLiveData
import com.melnevik.www.base.BaseViewModel
import com.melnevik.www.net.ResultState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.AppUserSoundMix
import com.melnevik.www.net.bean.entity.AppUserSoundMixVO
import com.melnevik.www.net.bean.entity.SleepSoundBean
import com.melnevik.www.net.bean.req.AppUserSoundMixForm
import com.melnevik.www.net.repository.NetRepository
import com.melnevik.www.utils.HomePreloader

class RemixViewModel : BaseViewModel() {

    /**
     * Created on first use, so the repository is built only when a method runs.
     */
    private val repository: NetRepository by lazy {
        NetRepository()
    }

    val sleepSoundsResult = MutableLiveData<ResultState<ApiResponse<List<SleepSoundBean>>>?>()
    val saveSoundMixResult = MutableLiveData<ResultState<ApiResponse<AppUserSoundMix>>?>()
    val deleteSoundMixResult = MutableLiveData<ResultState<ApiResponse<*>>?>()
    val favoriteSoundMixesResult = MutableLiveData<ResultState<ApiResponse<List<AppUserSoundMixVO>>>?>()

    fun getSleepSoundsList(keyword: String? = null) {
        // Use the preloaded list only for the unfiltered request
        val prefetched = HomePreloader.takeSleepSounds()
        // A non-null keyword always goes to the network, even when a preloaded list exists.
        if (prefetched != null && keyword == null) {
            sleepSoundsResult.value = ResultState.onAppSuccess(prefetched)
        } else {
            request({ repository.getSleepSoundsList(keyword) }, sleepSoundsResult)
        }
    }

    fun saveSoundMix(form: AppUserSoundMixForm) {
        request({ repository.saveSoundMix(form) }, saveSoundMixResult)
    }

    fun deleteSoundMix(mixId: Int) {
        request({ repository.deleteSoundMix(mixId) }, deleteSoundMixResult)
    }

    fun getFavoriteSoundMixes() {
        request({ repository.getFavoriteSoundMixes() }, favoriteSoundMixesResult)
    }
}
