/*
 * Runs account-deletion and logout requests, each publishing into its own LiveData whose
 * ApiResponse payload type is a wildcard.
 */
package com.melnevik.www.vm

import androidx.lifecycle.MutableLiveData
import com.melnevik.www.base.BaseViewModel
import com.melnevik.www.net.ResultState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.repository.NetRepository

class SettingViewModel : BaseViewModel() {

    private val repository: NetRepository by lazy {
        NetRepository()
    }
    val usersDeleteResult = MutableLiveData<ResultState<ApiResponse<*>>?>()
    fun usersDelete() {
        request({ repository.usersDelete() }, usersDeleteResult)
    }
    /**
     * Kept separate from usersDeleteResult so observers can tell a logout outcome from an account
     * deletion.
     */
    val logOutResult = MutableLiveData<ResultState<ApiResponse<*>>?>()
    fun logOut() {
        request({ repository.logout() }, logOutResult)
    }
}
