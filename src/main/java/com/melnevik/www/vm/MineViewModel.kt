/*
 * Backs a profile screen: each public method starts one repository call and routes its outcome
 * into its own LiveData for observers. Profile data comes from a preloaded copy when one exists,
 * skipping the network.
 */
package com.melnevik.www.vm

import androidx.lifecycle.MutableLiveData
import com.melnevik.www.app.bean.PersonalInfoBean
import com.melnevik.www.base.BaseViewModel
import com.melnevik.www.net.ResultState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.FileInfo
import com.melnevik.www.net.bean.req.AppUserProfileForm
import com.melnevik.www.net.repository.NetRepository
import com.melnevik.www.utils.HomePreloader
import okhttp3.MultipartBody

class MineViewModel : BaseViewModel() {
    private val repository: NetRepository by lazy { NetRepository() }

    val profileResult = MutableLiveData<ResultState<ApiResponse<PersonalInfoBean>>>()
    val uploadFileResult = MutableLiveData<ResultState<ApiResponse<FileInfo>>>()
    val updateProfileResult = MutableLiveData<ResultState<ApiResponse<*>>>()

    fun profile() {
        // 尝试使用预加载数据
        val preloadedData = HomePreloader.takeProfile()
        // A non-null preloaded profile is wrapped as a success and assigned directly. Setting
        // value means profile() must run on the main thread, and the early return prevents a
        // second fetch.
        if (preloadedData != null) {
            profileResult.value = ResultState.onAppSuccess(preloadedData)
            return
        }
        
        // 如果没有预加载数据，则正常加载
        request({ repository.profile() }, profileResult)
    }

    fun uploadFile(filePart: MultipartBody.Part) {
        request({ repository.uploadFile(filePart) }, uploadFileResult)
    }

    /**
     * Only avatar is passed to the form, so the other profile fields keep the form's defaults.
     */
    fun updateProfile(avatar: String?) {
        val formBody = AppUserProfileForm(avatar = avatar)
        request({ repository.updateProfile(formBody) }, updateProfileResult)
    }
}
