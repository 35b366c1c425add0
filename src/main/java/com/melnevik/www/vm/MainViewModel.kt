/*
 * Holds main screen state: the selected bottom navigation position, an app version check result
 * fed from the repository, and the same two-press back exit timing used on the login screen.
 */
package com.melnevik.www.vm

import androidx.lifecycle.MutableLiveData
import com.melnevik.www.base.BaseViewModel
import com.melnevik.www.net.ResultState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.AppUpdateCheckVO
import com.melnevik.www.net.repository.NetRepository

/**
 * 主页面 ViewModel
 *
 * 管理主页面底部导航相关数据
 */
class MainViewModel : BaseViewModel() {

    /** 仓库层，处理网络请求 */
    private val repository: NetRepository by lazy { NetRepository() }

    /** 当前选中的底部导航项位置 */
    var currentPosition = MutableLiveData<Int>()

    /** 版本检查结果 */
    val versionCheckResult = MutableLiveData<ResultState<ApiResponse<AppUpdateCheckVO>>>()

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
        // The comparison is strict, so a press exactly exitDelay ms after the last one does not
        // count as a second press.
        val shouldExit = curTime - backPressedTime < exitDelay
        backPressedTime = curTime
        return shouldExit
    }

    /**
     * 检查 App 版本更新
     */
    fun checkAppVersion() {
        // Unlike the other requests in these view models, this one passes a third argument, false,
        // to the base request helper.
        request({ repository.checkAppVersion() }, versionCheckResult, false)
    }
}
