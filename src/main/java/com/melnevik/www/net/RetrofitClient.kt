/*
 * Lazily builds one shared OkHttpClient with header and net interceptors, fixed timeouts and no
 * response cache, then uses it to create Retrofit services. The apiService property is built on
 * first access against ApiCode.url, and every service made by getService shares the same client.
 */
package com.melnevik.www.net

import com.test.jepacklearn.api.ApiCode
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
- @name : RetrofitClient
- @des :retrofit构造类，添加公共拦截器
 */
object RetrofitClient {
    private const val TIME_OUT = 10

    val apiService: ApiService by lazy {
        getService(ApiService::class.java, ApiCode.url)
    }

    /**
     * Interceptors run in the order added, so HeaderInterceptor sees each request before
     * NetInterceptor.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(NetInterceptor())
            .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(60.toLong(), TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .cache(null)
            .build()
    }

    /**
     * 获取service实例(传入baseUrl)
     * Service 编译期不知类型
     */
    fun <Service> getService(serviceClass: Class<Service>, baseUrl: String): Service {
        // Each call builds a new Retrofit instance with Gson conversion.
        return Retrofit.Builder()
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(baseUrl)
            .build()
            .create(serviceClass)
    }

    fun getOkHttpClient(): OkHttpClient {
        return client
    }
}
