/*
 * Exposes RetrofitClient.apiService as a Function0, where each invoke() reads that property anew
 * instead of keeping a cached value.
 */
package com.melnevik.www.net.repository

import com.melnevik.www.net.ApiService
import com.melnevik.www.net.RetrofitClient

/**
 * 获取ApiService实例的委托对象
 */
internal val NetRepositoryApiService = kotlin.run {
    object : Function0<ApiService> {
        override fun invoke(): ApiService = RetrofitClient.apiService
    }
}
