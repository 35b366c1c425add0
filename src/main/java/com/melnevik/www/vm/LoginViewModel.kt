/*
 * Drives the login screen by sending an SMS code and then logging in with that code through the
 * repository, each publishing its result to its own LiveData. It also times back presses to decide
 * when the app should exit.
 */
package com.melnevik.www.vm

import androidx.lifecycle.MutableLiveData
import com.melnevik.www.base.BaseViewModel
import com.melnevik.www.net.ResultState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.LoginDataBean
import com.melnevik.www.net.repository.NetRepository

/**
 * 登录页 ViewModel
 *
 * 管理登录相关数据和逻辑
 */
class LoginViewModel : BaseViewModel() {

    /** 仓库层，处理网络请求 */
    private val repository: NetRepository by lazy { NetRepository() }

    /** 登录结果 */
    val loginResult = MutableLiveData<ResultState<ApiResponse<LoginDataBean>>>()

    /** 验证码发送结果 */
    val sendSmsResult = MutableLiveData<ResultState<ApiResponse<*>>>()

    /** 后退键计时 */
    private var backPressedTime: Long = 0

    /**
     * 判断后退键是否应该退出应用
     * 短时间内再次按下则退出，防止误触导致退出
     *
     * @return true 表示应该退出
     */
    fun shouldExit(exitDelay: Long = 2000): Boolean {
        val curTime = System.currentTimeMillis()
        // backPressedTime starts at 0, so the first press returns false; a second press 1500 ms
        // later gives 1500 < 2000, which returns true.
        val shouldExit = curTime - backPressedTime < exitDelay
        // The timestamp is updated on every call, so each press is measured against the one just
        // before it.
        backPressedTime = curTime
        return shouldExit
    }

    /**
     * 发送验证码到用户手机
     *
     * @param mobile 手机号
     */
    fun sendSmsCode(mobile: String) {
        request({ repository.smsCode(mobile) }, sendSmsResult)
    }

    /**
     * 验证码登录
     *
     * @param mobile 手机号
     * @param code 验证码
     */
    fun smsLogin(mobile: String, code: String) {
        request({ repository.smsLogin(mobile, code) }, loginResult)
    }
}
