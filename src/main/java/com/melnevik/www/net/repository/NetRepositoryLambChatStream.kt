/*
 * Runs a GET request to the LambChat agent endpoint and sends each streamed event it reads into
 * the producer's channel, retrying the whole request in some failure cases. One request is built
 * up front and reused for every attempt in a retry loop. Each attempt executes a new OkHttp call
 * and hands the body to repository.streamSSEResponse, whose callback forwards each event with
 * send. The attempt counter, sentEvents and lastError are shared across attempts and decide
 * whether a failure is retried, closed as normal, or closed with an error. A stream reset that
 * still fails after the allowed retries is reported to Bugly.
 */
package com.melnevik.www.net.repository

import android.util.Log
import com.tencent.bugly.crashreport.CrashReport
import com.melnevik.www.net.RetrofitClient
import com.melnevik.www.utils.Utils
import java.io.EOFException
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.ProducerScope
import com.test.jepacklearn.api.ApiCode
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.Response

/**
 * LambChat 流式请求的内部实现
 * 使用 OkHttp 的 newCall 直接获取可读的 ResponseBody
 * 
 * 遇到流重置错误（INTERNAL_ERROR）或 EOFException 时会重试
 */
internal suspend fun ProducerScope<String>.lambChatStream(
    message: String,
    repository: NetRepository
) {
    // startTime is taken once before the loop, so every logged duration counts from the first
    // attempt, including any retry delays.
    val startTime = System.currentTimeMillis()
    var responseTime = 0L
    // With maxRetry 2 there are at most three attempts; retryCount is only raised while below
    // maxRetry, so it never goes past 2.
    val maxRetry = 2 // 最多重试2次
    var retryCount = 0
    var lastError: Exception? = null
    // Once an event has gone downstream, a retry would send it again, so the stream is not retried.
    var sentEvents = false
    
    // 构建 URL（查询参数方式）
    val baseUrl = ApiCode.url.toHttpUrl()
    // Only scheme, host and port are taken from ApiCode.url, so any path on it is dropped; the
    // fixed path and the message as a query parameter are added, and the builder percent-encodes
    // the message.
    val url = HttpUrl.Builder()
        .scheme(baseUrl.scheme)
        .host(baseUrl.host)
        .port(baseUrl.port)
        .addPathSegments("api/v1/app/agent/lambChat")
        .addQueryParameter("message", message)
        .build()
    
    // The request is immutable and reused for every attempt, while newCall below makes a fresh
    // Call each time because an OkHttp Call can be executed only once.
    val request = Request.Builder()
        .url(url)
        .get()
        .addHeader("platform", "android")
        .addHeader("Accept-phone_system", Utils.getAppVersionName())
        .addHeader("Authorization", "Bearer ${repository.authToken}")
        .addHeader("language", "zh")
        .build()
    
    val okHttpClient = RetrofitClient.getOkHttpClient()
    
    // 重试循环
    while (retryCount <= maxRetry) {
        try {
            val attempt = retryCount + 1
            // 延迟开始请求（仅在重试时）
            if (retryCount > 0) {
                val delayTime = System.currentTimeMillis()
                Log.d("NetRepository", "开始第 $attempt 次尝试（重试 $retryCount/$maxRetry），时间: $delayTime")
                // Linear backoff: retryCount 1 waits 1000 ms and retryCount 2 waits 2000 ms; delay
                // suspends instead of blocking the thread.
                delay(1000L * retryCount) // 线性退避：第1次重试等待1秒，第2次等待2秒
            } else {
                Log.d("NetRepository", "开始请求lambChat（第1次尝试），时间: $startTime")
            }
            
            // 使用 OkHttp 直接执行请求
            val call = okHttpClient.newCall(request)
            val response: Response = try {
                // execute is synchronous and blocks the calling thread until the response headers
                // arrive or the call fails.
                call.execute()
            } catch (e: Exception) {
                Log.e("NetRepository", "OkHttp调用失败（尝试 $attempt/${maxRetry + 1}）: ${e.message}", e)
                
                // 如果是流重置错误且还有重试次数，继续重试
                val errorMessage = e.message ?: ""
                // Any message containing "stream was reset", in any letter case, counts as a
                // reset; a null message becomes "" and never matches.
                val isStreamReset = errorMessage.contains("stream was reset: INTERNAL_ERROR", ignoreCase = true)
                        || errorMessage.contains("stream was reset", ignoreCase = true)
                
                // Example: attempt 1 resets and retryCount becomes 1, attempt 2 resets and it
                // becomes 2, and on attempt 3 retryCount equals maxRetry, so control falls to the
                // reporting branch.
                if (isStreamReset && retryCount < maxRetry) {
                    retryCount++
                    Log.w("NetRepository", "检测到流重置错误，准备重试（$retryCount/$maxRetry）")
                    lastError = e
                    continue // 继续下一次重试
                } else if (isStreamReset) {
                    // 超过最大重试次数，上报到 Bugly
                    val errorDetail = buildString {
                        appendLine("网络流重置错误 - stream was reset: INTERNAL_ERROR")
                        appendLine("请求URL: $url")
                        appendLine("请求方法: GET")
                        appendLine("错误类型: ${e.javaClass.simpleName}")
                        appendLine("错误消息: ${e.message}")
                        appendLine("重试次数: $retryCount/$maxRetry")
                        appendLine("堆栈信息:")
                        e.stackTrace.forEach { element ->
                            appendLine("  at ${element.className}.${element.methodName}(${element.fileName}:${element.lineNumber})")
                        }
                    }
                    Log.e("NetRepository", "流重置错误，已重试 $retryCount 次仍失败，上报到 Bugly:\n$errorDetail")
                    // The original exception is passed as the cause, so Bugly keeps its stack
                    // trace alongside the text detail.
                    CrashReport.postCatchedException(Exception("stream was reset: INTERNAL_ERROR (重试 $retryCount 次后仍失败)\n\n$errorDetail", e))
                }
                
                // Failures that are not resets, and resets with no retries left, end the channel
                // with the error so the collector receives it.
                close(e)
                return
            }
            
            // responseTime is overwritten on each attempt that gets a response, so the later
            // report shows the most recent one.
            responseTime = System.currentTimeMillis()
            Log.d("NetRepository", "收到Response（尝试 $attempt/${maxRetry + 1}），耗时: ${responseTime - startTime}ms，开始流式读取，时间: $responseTime")
            
            // 获取 ResponseBody
            val responseBody = response.body
            // A missing body closes the channel with an error straight away and is not retried.
            if (responseBody == null) {
                Log.e("NetRepository", "ResponseBody为空")
                close(IllegalStateException("ResponseBody is null"))
                return
            }
            
            // 流式读取 SSE 响应
            try {
                // streamSSEResponse calls the lambda once for each event; because send suspends
                // inside it, a slow collector also slows reading of the body.
                repository.streamSSEResponse(responseBody) { event ->
                    // 每条数据转发给下游，并记录距请求开始的耗时
                    Log.d("NetRepository", "收到流式数据，距请求开始: ${System.currentTimeMillis() - startTime}ms")
                    // send suspends until downstream accepts the event. Events already sent stay
                    // sent, so after the first one a broken stream is no longer retried.
                    send(event)
                    // Set only after send returns, so a send that fails or is cancelled does not
                    // count as delivered.
                    sentEvents = true
                }
                
                // 结束读取
                val readEndTime = System.currentTimeMillis()
                Log.d("NetRepository", "流式读取完成，总耗时: ${readEndTime - startTime}ms，重试次数: $retryCount，时间: $readEndTime")
                // close with no cause ends the stream normally for the collector.
                close()
                return // 成功完成，退出重试循环
                
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("NetRepository", "流式读取出错（尝试 $attempt/${maxRetry + 1}）: ${e.message}", e)
                
                // 检查是否是 EOFException（可能是正常的流结束异常）
                val isEOFException = e is EOFException
                val errorMessage = e.message ?: ""
                val isStreamReset = errorMessage.contains("stream was reset: INTERNAL_ERROR", ignoreCase = true)
                        || errorMessage.contains("stream was reset", ignoreCase = true)
                
                // EOF is checked before the reset test and does not look at sentEvents; once
                // retries are used up it closes without a cause, so the collector sees a normal
                // end rather than an error.
                if (isEOFException) {
                    Log.w("NetRepository", "检测到 EOFException（流结束异常），可能是 chunked 传输编码问题")
                    // 还有重试次数时重试，否则视为流正常结束
                    if (retryCount < maxRetry) {
                        retryCount++
                        Log.w("NetRepository", "EOFException 发生在读取过程中，准备重试（$retryCount/$maxRetry）")
                        lastError = e
                        continue // 继续重试
                    } else {
                        // 超过最大重试次数，视为正常结束
                        Log.w("NetRepository", "EOFException 已重试 $retryCount 次，视为流正常结束，正常关闭流")
                        close() // 正常关闭，不抛出异常
                        return
                    }
                }
                
                // 如果是流重置错误且还有重试次数，继续重试
                if (isStreamReset && retryCount < maxRetry && !sentEvents) {
                    retryCount++
                    Log.w("NetRepository", "流式读取时检测到流重置错误，准备重试（$retryCount/$maxRetry）")
                    lastError = e
                    continue // 继续下一次重试
                } else if (isStreamReset) {
                    // 超过最大重试次数，上报到 Bugly
                    val errorDetail = buildString {
                        appendLine("网络流重置错误 - stream was reset: INTERNAL_ERROR")
                        appendLine("请求URL: $url")
                        appendLine("请求方法: GET")
                        appendLine("错误类型: ${e.javaClass.simpleName}")
                        appendLine("错误消息: ${e.message}")
                        appendLine("响应接收时间: $responseTime")
                        appendLine("总耗时: ${System.currentTimeMillis() - startTime}ms")
                        appendLine("重试次数: $retryCount/$maxRetry")
                        appendLine("堆栈信息:")
                        e.stackTrace.forEach { element ->
                            appendLine("  at ${element.className}.${element.methodName}(${element.fileName}:${element.lineNumber})")
                        }
                    }
                    Log.e("NetRepository", "流式读取时流重置错误，已重试 $retryCount 次仍失败，上报到 Bugly:\n$errorDetail")
                    CrashReport.postCatchedException(Exception("stream was reset: INTERNAL_ERROR (流式读取时，重试 $retryCount 次后仍失败)\n\n$errorDetail", e))
                }
                
                // Any other read error, or a reset that was not retried, ends the channel with
                // that exception.
                close(e)
                return
            }
        } catch (e: Exception) {
            // This catch handles exceptions thrown outside the inner handlers, such as from delay
            // or newCall; here only a "stream was reset" message is retried, and it is neither
            // reported to Bugly nor checked against sentEvents.
            Log.e("NetRepository", "未预期的异常（尝试 ${retryCount + 1}/${maxRetry + 1}）: ${e.message}", e)
            
            val errorMessage = e.message ?: ""
            
            // 检查是否是流重置错误
            if (errorMessage.contains("stream was reset", ignoreCase = true) && retryCount < maxRetry) {
                retryCount++
                lastError = e
                continue // 继续重试
            }
            
            close(e)
            return
        }
    }
    
    // 如果所有重试都失败了
    if (lastError != null) {
        close(lastError)
    } else {
        close(IllegalStateException("所有重试尝试都失败了"))
    }
}
