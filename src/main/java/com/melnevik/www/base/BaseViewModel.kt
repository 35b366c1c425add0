/*
 * Runs suspend requests in viewModelScope and reports each one's progress to a LiveData as
 * ResultState. The states go loading, then success or error. Every launched Job is kept in
 * requestJobs so it can be cancelled singly or all at once, and onCleared cancels them all.
 */
package com.melnevik.www.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnevik.www.net.NetException
import com.melnevik.www.net.ResultState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    private val requestJobs = mutableListOf<Job>()

    /**
     * 发起请求，将开始、成功、失败状态写入 resultState
     */
    protected fun <T> request(
            request: suspend () -> T,
            resultState: MutableLiveData<in ResultState<T>>,
            showLoading: Boolean = true,

    ): Job {
        val job = viewModelScope.launch {
            // A one-value flow: onStart posts loading before request() runs, catch turns any
            // thrown error into onAppError, and collect posts the single result as success.
            flow {
                emit(request())
            }.onStart {
                resultState.value = ResultState.onAppLoading()
            }
                .catch {
                    it.printStackTrace()
                    resultState.value = ResultState.onAppError(NetException.fromThrowable(it))
            }
                .collect {
                    resultState.value = ResultState.onAppSuccess(it)
                }
        }
        // Finished jobs stay listed until cancelRequest or cancelAllRequests removes them.
        requestJobs.add(job)
        return job
    }



    /**
     * 取消所有请求
     */
    fun cancelAllRequests() {
        requestJobs.forEach {
            if (it.isActive) {
                it.cancel()
            }
        }
        // Clearing afterwards lets later request calls start from an empty list.
        requestJobs.clear()
    }

    // 单个取消请求
    fun cancelRequest(job: Job) {
        if (job.isActive) {
            job.cancel()
        }
        requestJobs.remove(job)
    }

    // 在 ViewModel 销毁时取消所有请求
    override fun onCleared() {
        super.onCleared()
        cancelAllRequests()
    }



}
