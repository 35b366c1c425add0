/*
 * Drives a personal-info editing screen through three repository calls, each started by the
 * inherited request helper and reported into its own LiveData. Nothing here orders the calls, so
 * uploading a file and passing its result as avatar to updateProfile is left to the caller.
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
import okhttp3.MultipartBody

class PersonalInfoViewModel : BaseViewModel() {
    private val repository: NetRepository by lazy { NetRepository() }

    val profileResult = MutableLiveData<ResultState<ApiResponse<PersonalInfoBean>>>()
    val updateResult = MutableLiveData<ResultState<ApiResponse<*>>>()
    val uploadFileResult = MutableLiveData<ResultState<ApiResponse<FileInfo>>>()

    fun profile() {
        request({ repository.profile() }, profileResult)
    }

    /**
     * Avatar defaults to null so nickname and gender edits can be saved without a new image.
     */
    fun updateProfile(nickname: String?, gender: Int?, avatar: String? = null) {
        val body = AppUserProfileForm(nickname = nickname, avatar = avatar, gender = gender)
        request({ repository.updateProfile(body) }, updateResult)
    }

    fun uploadFile(filePart: MultipartBody.Part) {
        request({ repository.uploadFile(filePart) }, uploadFileResult)
    }
}
