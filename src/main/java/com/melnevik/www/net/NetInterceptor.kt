/*
 * Lets the request run through the rest of the chain, then logs the response body and checks it
 * for one particular error code. Reading a body consumes it, so the text is buffered and the
 * response is rebuilt with a fresh body that later stages can still read. Streamed chat responses
 * skip all of this and are returned as received.
 */
package com.melnevik.www.net

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.melnevik.www.app.MyApplication
import com.melnevik.www.net.bean.ApiEncryptionResponse
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class NetInterceptor : Interceptor {
    
    companion object {
        private const val ERROR_CODE_LOGOUT = "555555" // 需要退出登录的错误码
        private const val TAG = "NetInterceptor"
    }
    
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.toString()
        
        val response = chain.proceed(request)
        
        val contentType = response.header("Content-Type") ?: ""
        // Either signal is enough: an event-stream content type, or a URL containing lambChat
        // however the server labels the content.
        val isSSE = contentType.contains("text/event-stream") || url.contains("lambChat")
        
        // 流式响应不读取响应体，直接返回
        if (isSSE) {
            // Reading with string() would wait for the whole stream and hold it in memory, so the
            // response goes back untouched.
            return response
        }
        
        val responseBody = response.body ?: return response
        // string() loads the entire body and closes it, so the original body cannot be passed on
        // after this point.
        val content = responseBody.string()
        Log.d(TAG, "[$url] Response: $content")
        Log.d("ChatActivity", "Response currentTimeMillis->" + System.currentTimeMillis())

        // 解析响应数据
        runCatching {
            // Parsing serves only the code check below. A body that does not parse is logged, and
            // the response is still returned with its content intact.
            val apiResponse: ApiEncryptionResponse = MyApplication.gson.fromJson<ApiEncryptionResponse>(
                content,
                object : TypeToken<ApiEncryptionResponse>() {}.type
            )
            
            // 检查特殊错误码
            if (apiResponse.code == ERROR_CODE_LOGOUT) {
                Log.w(TAG, "检测到需要退出登录的错误码: ${apiResponse.code}")
            }
        }.onFailure { 
            Log.e(TAG, "解析响应失败: ${it.message}")
        }
        
        // 响应体已被读取，需重新构建
        val newBody = content.toResponseBody("application/json; charset=utf-8".toMediaType())
        
        // newBuilder keeps the original status and headers. Only the body is swapped, and the new
        // body always declares UTF-8 JSON.
        return response.newBuilder()
            .body(newBody)
            .build()
    }
}
