/*
 * Wraps ApiService calls in suspend methods that turn the service's envelope into a typed
 * ApiResponse, and adds server-sent-event chat handling. Most methods follow one path: call the
 * lazily built service, then pass its ApiEncryptionResponse to parseEncryptionResponse with the
 * payload type reified, so Gson rebinds the loose data into that type. Chat comes in three forms.
 * lambChat reads one whole SSE body and joins its data lines, while the two Flow methods push each
 * data line through streamSSEResponse as it arrives. All SSE text goes through the same
 * quote-stripping and unescapeUnicode steps. Parse failures in the typed path leave data null
 * instead of throwing, and exceptions from the service call itself are not caught here.
 */
package com.melnevik.www.net.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melnevik.www.app.MyApplication
import com.melnevik.www.app.bean.PersonalInfoBean
import com.melnevik.www.net.ApiService
import com.melnevik.www.net.bean.ApiEncryptionResponse
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.AppAssessmentDetailVO
import com.melnevik.www.net.bean.entity.AppAssessmentListVO
import com.melnevik.www.net.bean.entity.AppAssessmentQuestionVO
import com.melnevik.www.net.bean.entity.AppAssessmentResultVO
import com.melnevik.www.net.bean.entity.AppDailyQuoteTodayVO
import com.melnevik.www.net.bean.entity.AppHealingArticleDetailVO
import com.melnevik.www.net.bean.entity.AppHealingArticleListVO
import com.melnevik.www.net.bean.entity.AppUpdateCheckVO
import com.melnevik.www.net.bean.entity.AppUserSoundMix
import com.melnevik.www.net.bean.entity.AppUserSoundMixVO
import com.melnevik.www.net.bean.entity.ChatMessageBean
import com.melnevik.www.net.bean.entity.FileInfo
import com.melnevik.www.net.bean.entity.LoginDataBean
import com.melnevik.www.net.bean.entity.PageListData
import com.melnevik.www.net.bean.entity.PlaylistBean
import com.melnevik.www.net.bean.entity.SleepSoundBean
import com.melnevik.www.net.bean.entity.StoryBean
import com.melnevik.www.net.bean.entity.StoryDetailBean
import com.melnevik.www.net.bean.req.AppAssessmentResultForm
import com.melnevik.www.net.bean.req.AppFeedbackForm
import com.melnevik.www.net.bean.req.AppUserProfileForm
import com.melnevik.www.net.bean.req.AppUserSoundMixForm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class NetRepository {

    /**
     * Built on first access and reused for every later call on this repository instance; Kotlin's
     * default lazy is synchronized, so concurrent first calls still share a single instance.
     */
    private val apiService: ApiService by lazy {
        createApiService()
    }

    private fun createApiService(): ApiService = NetRepositoryApiService()

    /**
     * Goes through getAuthToken on every read and is never cached, so it reflects the current
     * CacheUtil.token, or an empty string when that is null.
     */
    internal val authToken: String get() = getAuthToken()

    suspend fun smsCode(mobile: String): ApiResponse<*>  {
        val encryptionResponse = apiService.smsCode(mobile)
        // Endpoints whose payload doesn't matter are parsed as Boolean and exposed as
        // ApiResponse<*>. Callers should rely on code and msg, because data is null when the
        // server sends nothing, an empty object, or a value Gson cannot bind to Boolean.
        return parseEncryptionResponse<Boolean>(encryptionResponse)
    }

    suspend fun smsLogin(mobile: String, code: String): ApiResponse<LoginDataBean> {
        val encryptionResponse = apiService.smsLogin(mobile, code)
        return parseEncryptionResponse<LoginDataBean>(encryptionResponse)
    }

    suspend fun usersDelete(): ApiResponse<*>  {
        val encryptionResponse = apiService.usersDelete()
        return parseEncryptionResponse<Boolean>(encryptionResponse)
    }

    suspend fun logout(): ApiResponse<*>  {
        val encryptionResponse = apiService.logout()
        return parseEncryptionResponse<Boolean>(encryptionResponse)
    }

    suspend fun profile(): ApiResponse<PersonalInfoBean>  {
        val encryptionResponse = apiService.profile()
        return parseEncryptionResponse<PersonalInfoBean>(encryptionResponse)
    }

    suspend fun updateProfile(form: AppUserProfileForm): ApiResponse<*>  {
        val encryptionResponse = apiService.updateProfile(form)
        // Logs the raw envelope before parsing, so the server's code, msg and data can be seen
        // even when binding to Boolean fails and data comes back null.
        android.util.Log.d("NetRepository", "updateProfile encryptionResponse: code=${encryptionResponse.code}, msg=${encryptionResponse.msg}, data=${encryptionResponse.data}")
        return parseEncryptionResponse<Boolean>(encryptionResponse)
    }

    suspend fun submitFeedback(form: AppFeedbackForm): ApiResponse<*>  {
        val encryptionResponse = apiService.submitFeedback(form)
        return parseEncryptionResponse<Boolean>(encryptionResponse)
    }

    // 文件上传
    suspend fun uploadFile(
        filePart: okhttp3.MultipartBody.Part
    ): ApiResponse<FileInfo>  {
        // The multipart part goes to the service unchanged; the FileInfo payload is rebound from
        // the envelope like any other.
        val encryptionResponse = apiService.uploadFile(filePart)
        return parseEncryptionResponse<FileInfo>(encryptionResponse)
    }

    // 练习歌单相关接口
    suspend fun getPlaylistsList(keyword: String? = null): ApiResponse<List<PlaylistBean>> {
        val encryptionResponse = apiService.getPlaylistsList(keyword)
        // The list keeps its element type because parseEncryptionResponse is reified:
        // TypeToken<List<PlaylistBean>> gives Gson the full generic type, not a raw List.
        return parseEncryptionResponse<List<PlaylistBean>>(encryptionResponse)
    }

    suspend fun getSleepSoundsList(keyword: String? = null): ApiResponse<List<SleepSoundBean>> {
        val encryptionResponse = apiService.getSleepSoundsList(keyword)
        return parseEncryptionResponse<List<SleepSoundBean>>(encryptionResponse)
    }

    suspend fun getHotKeywords(): ApiResponse<List<String>> {
        val encryptionResponse = apiService.getHotKeywords()
        return parseEncryptionResponse<List<String>>(encryptionResponse)
    }

    suspend fun favoritePlaylist(playlistId: Long): ApiResponse<*> {
        val encryptionResponse = apiService.favoritePlaylist(playlistId)
        return parseEncryptionResponse<Boolean>(encryptionResponse)
    }

    suspend fun getFavoritePlaylists(): ApiResponse<List<PlaylistBean>> {
        val encryptionResponse = apiService.getFavoritePlaylists()
        return parseEncryptionResponse<List<PlaylistBean>>(encryptionResponse)
    }

    suspend fun unFavoritePlaylist(playlistId: Long): ApiResponse<*> {
        val encryptionResponse = apiService.unFavoritePlaylist(playlistId)
        return parseEncryptionResponse<Boolean>(encryptionResponse)
    }

    suspend fun getRecommendPlaylists(): ApiResponse<List<PlaylistBean>> {
        val encryptionResponse = apiService.getRecommendPlaylists()
        return parseEncryptionResponse<List<PlaylistBean>>(encryptionResponse)
    }

    suspend fun getStoriesList(keyword: String? = null): ApiResponse<List<StoryBean>> {
        val encryptionResponse = apiService.getStoriesList(keyword)
        return parseEncryptionResponse<List<StoryBean>>(encryptionResponse)
    }

    suspend fun getFavoriteStories(): ApiResponse<List<StoryBean>> {
        val encryptionResponse = apiService.getFavoriteStories()
        return parseEncryptionResponse<List<StoryBean>>(encryptionResponse)
    }

    suspend fun favoriteStory(storyId: Long): ApiResponse<*> {
        val encryptionResponse = apiService.favoriteStory(storyId)
        return parseEncryptionResponse<Boolean>(encryptionResponse)
    }

    suspend fun unFavoriteStory(storyId: Long): ApiResponse<*> {
        val encryptionResponse = apiService.unFavoriteStory(storyId)
        return parseEncryptionResponse<Boolean>(encryptionResponse)
    }

    suspend fun getStoryDetail(storyId: Long): ApiResponse<StoryDetailBean> {
        val encryptionResponse = apiService.getStoryDetail(storyId)
        return parseEncryptionResponse<StoryDetailBean>(encryptionResponse)
    }

    suspend fun saveSoundMix(form: AppUserSoundMixForm): ApiResponse<AppUserSoundMix> {
        val encryptionResponse = apiService.saveSoundMix(form)
        return parseEncryptionResponse<AppUserSoundMix>(encryptionResponse)
    }

    suspend fun deleteSoundMix(mixId: Int): ApiResponse<*> {
        val encryptionResponse = apiService.deleteSoundMix(mixId)
        return parseEncryptionResponse<Boolean>(encryptionResponse)
    }

    suspend fun getFavoriteSoundMixes(): ApiResponse<List<AppUserSoundMixVO>> {
        val encryptionResponse = apiService.getFavoriteSoundMixes()
        return parseEncryptionResponse<List<AppUserSoundMixVO>>(encryptionResponse)
    }

    suspend fun checkAppVersion(): ApiResponse<AppUpdateCheckVO> {
        val encryptionResponse = apiService.checkAppVersion()
        return parseEncryptionResponse<AppUpdateCheckVO>(encryptionResponse)
    }

    suspend fun getDailyQuoteToday(): ApiResponse<AppDailyQuoteTodayVO> {
        val encryptionResponse = apiService.getDailyQuoteToday()
        return parseEncryptionResponse<AppDailyQuoteTodayVO>(encryptionResponse)
    }

    suspend fun getHealingAssessments(pageNum: Long = 1, pageSize: Long = 20L): ApiResponse<PageListData<AppAssessmentListVO>> {
        // Paging values are forwarded as given; with the defaults, the call asks for page 1 with
        // 20 items, and the result is bound into PageListData.
        val encryptionResponse = apiService.getHealingAssessments(pageNum, pageSize)
        return parseEncryptionResponse<PageListData<AppAssessmentListVO>>(encryptionResponse)
    }

    suspend fun getHealingAssessmentDetail(id: Long): ApiResponse<AppAssessmentDetailVO> {
        val encryptionResponse = apiService.getHealingAssessmentDetail(id)
        return parseEncryptionResponse<AppAssessmentDetailVO>(encryptionResponse)
    }

    suspend fun getHealingAssessmentQuestions(id: Long): ApiResponse<List<AppAssessmentQuestionVO>> {
        val encryptionResponse = apiService.getHealingAssessmentQuestions(id)
        return parseEncryptionResponse<List<AppAssessmentQuestionVO>>(encryptionResponse)
    }

    suspend fun submitHealingAssessmentResult(
        id: Long,
        form: AppAssessmentResultForm
    ): ApiResponse<AppAssessmentResultVO> {
        val encryptionResponse = apiService.submitHealingAssessmentResult(id, form)
        return parseEncryptionResponse<AppAssessmentResultVO>(encryptionResponse)
    }

    suspend fun getHealingArticlesPage(
        pageNum: Long = 1,
        pageSize: Long = 20,
        keyword: String? = null
    ): ApiResponse<PageListData<AppHealingArticleListVO>> {
        // Uses the same paging defaults as getHealingAssessments; the optional keyword is
        // forwarded as given, null included.
        val encryptionResponse = apiService.getHealingArticlesPage(pageNum, pageSize, keyword)
        return parseEncryptionResponse<PageListData<AppHealingArticleListVO>>(encryptionResponse)
    }

    suspend fun getHealingArticleDetail(id: Long): ApiResponse<AppHealingArticleDetailVO> {
        val encryptionResponse = apiService.getHealingArticleDetail(id)
        return parseEncryptionResponse<AppHealingArticleDetailVO>(encryptionResponse)
    }

    suspend fun lambChat(
        message: String
    ): ApiResponse<ChatMessageBean> {
        // Non-streaming chat. The raw body is read to its end and reduced to one message by
        // parseSSEResponse, so nothing is available until the whole reply has arrived.
        val responseBody = apiService.lambChat(message)
        return parseSSEResponse(responseBody)
    }
    
    /**
     * 流式聊天接口 - 逐字返回
     * @param message 消息内容
     * @return SSE响应流，每个元素是接收到的数据片段
     */
    fun lambChatStream(message: String): kotlinx.coroutines.flow.Flow<String> = kotlinx.coroutines.flow.callbackFlow {
        // Calls a two-argument lambChatStream with the message and this repository from inside the
        // producer block. awaitClose keeps the flow open until the channel is closed or the
        // collector cancels, and flowOn runs the producer on the IO dispatcher.
        lambChatStream(message, this@NetRepository)
        awaitClose { }
    }.flowOn(Dispatchers.IO)

    /**
     * The same chat over a POST to ApiCode.url with a client of its own; the live path above uses
     * the shared client with retries.
     */
    fun lambChatStreamPost(
        message: String
    ): kotlinx.coroutines.flow.Flow<String> = kotlinx.coroutines.flow.callbackFlow {
        // Any trailing slash on the base URL is dropped before appending, so a base ending in
        // "/api/" gives ".../api/lambChat" with no double slash.
        val url = "${com.test.jepacklearn.api.ApiCode.url.removeSuffix("/")}/lambChat"
        // The token is read once, when collection starts; a token change during the stream does
        // not affect this request.
        val token = getAuthToken()
        
        // 使用 OkHttpClient 创建 POST 请求并流式处理响应
        withContext(Dispatchers.IO) {
            try {
                // The request body is a JSON object with a single field, for example
                // {"message":"hi"}.
                val json = com.google.gson.Gson().toJson(mapOf("message" to message))
                val requestBody = json.toRequestBody("application/json".toMediaType())
                
                // A fresh client is built for each collection with OkHttp's default settings and
                // nothing added.
                val client = okhttp3.OkHttpClient.Builder()
                    .build()
                
                val request = Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .header("Accept", "text/event-stream, application/json")
                    .header("Authorization", "Bearer $token")
                    .build()
                
                android.util.Log.d("NetRepository", "=== lambChatStream flow 开始 === 时间: ${System.currentTimeMillis()}")
                // execute blocks this IO thread until the response headers arrive; the body is
                // then read line by line.
                val response = client.newCall(request).execute()
                // A non-2xx status reads the error body as text and fails the flow with an
                // exception that carries the HTTP code and that text.
                if (!response.isSuccessful) {
                    val errorBody = response.body?.string() ?: ""
                    close(Exception("HTTP ${response.code}: $errorBody"))
                    return@withContext
                }
                
                // A missing body fails the flow the same way; return@withContext skips the
                // streaming and the final close().
                val responseBody = response.body ?: run {
                    close(Exception("响应体为空"))
                    return@withContext
                }
                
                android.util.Log.d("NetRepository", "lambChatStream: 开始处理流，时间: ${System.currentTimeMillis()}")
                // 流式读取 SSE 响应
                streamSSEResponse(responseBody) { chunk ->
                    android.util.Log.d("NetRepository", "lambChatStream: 准备发送chunk到flow，时间: ${System.currentTimeMillis()}, 内容: $chunk")
                    val sendTime = System.currentTimeMillis()
                    // send suspends while the collector is behind, so no chunk is dropped.
                    send(chunk)
                    val afterSendTime = System.currentTimeMillis()
                    android.util.Log.d("NetRepository", "lambChatStream: chunk已发送到flow，总耗时: ${afterSendTime - sendTime}ms")
                }
                android.util.Log.d("NetRepository", "lambChatStream: 流处理完成，时间: ${System.currentTimeMillis()}")
                
                // Reaching here means the stream ended normally, so the flow completes. Exceptions
                // from the request or from streamSSEResponse, including its rethrown EOF and reset
                // cases, go to close(e) and fail the flow.
                close()
            } catch (e: Exception) {
                close(e)
            }
        }
        
        // Every path through the block above closes the channel, so this returns at once. It only
        // keeps the producer alive while the channel is still open.
        awaitClose { }
    }.flowOn(Dispatchers.IO)

    /**
     * 获取认证 token
     */
    private fun getAuthToken(): String {
        // A null cached token is turned into an empty string, so callers always get a non-null
        // value.
        return com.test.jepacklearn.utils.CacheUtil.token ?: ""
    }

    /**
     * 流式读取 SSE 响应
     */
    internal suspend fun streamSSEResponse(
        responseBody: okhttp3.ResponseBody,
        onDataChunk: suspend (String) -> Unit
    ) {
        // The body is decoded as UTF-8 through an 8 KB buffer. readLine blocks until a full line
        // or the end of the stream, so a chunk is only delivered after its line terminator
        // arrives.
        val reader = java.io.BufferedReader(
            java.io.InputStreamReader(responseBody.byteStream(), "UTF-8"),
            8192
        )
        
        val startReadTime = System.currentTimeMillis()
        android.util.Log.d("NetRepository", "开始读取SSE流，时间: $startReadTime")
        
        // lineCount counts every line, blank ones included; receivedFirstData feeds the logs and
        // the EOF decision; lastReadStartTime holds the end time of the previous readLine.
        var lineCount = 0
        var receivedFirstData = false
        var lastReadStartTime = startReadTime
        
        try {
            reader.use {
                var line: String?
                while (true) {
                    val readStartTime = System.currentTimeMillis()
                    
                    // 检测 readLine() 阻塞时间
                    if (lineCount > 0) {
                        // Since lastReadStartTime is set to the previous readEndTime, this gap is
                        // the time spent handling the previous line, including any wait inside
                        // onDataChunk. It is logged only above 50 ms.
                        val timeSinceLastRead = readStartTime - lastReadStartTime
                        if (timeSinceLastRead > 50) {
                            android.util.Log.d("NetRepository", "⚠️ readLine()阻塞检测: 距离上次读取已过去 ${timeSinceLastRead}ms，可能是服务端响应延迟")
                        }
                    }
                    
                    line = it.readLine()
                    val readEndTime = System.currentTimeMillis()
                    
                    // A null line means end of stream, and this is the only normal exit from the
                    // loop.
                    if (line == null) break
                    
                    lineCount++
                    val readBlockTime = readEndTime - readStartTime
                    val totalReadTime = readEndTime - startReadTime
                    
                    // 打印 readLine() 的阻塞时间，帮助判断服务端响应速度
                    if (readBlockTime > 10) {
                        android.util.Log.d("NetRepository", "📥 [服务端响应] 读取到第${lineCount}行，readLine()阻塞时间: ${readBlockTime}ms，总耗时: ${totalReadTime}ms")
                    }
                    
                    // Trimming also removes leading whitespace, so an indented "  data:x" is still
                    // treated as a data line. Lines such as event:, id: or blank separators are
                    // skipped.
                    val trimmedLine = line.trim()
                    if (trimmedLine.isNotEmpty()) {
                        android.util.Log.d("NetRepository", "读取到第${lineCount}行: $trimmedLine，距离开始读取: ${totalReadTime}ms")
                        val processStartTime = System.currentTimeMillis()
                        
                        // 处理 data: 开头的行
                        if (trimmedLine.startsWith("data:")) {
                            if (!receivedFirstData) {
                                val firstDataTime = System.currentTimeMillis()
                                android.util.Log.d("NetRepository", "收到第一个data行！距离开始读取: ${firstDataTime - startReadTime}ms，时间: $firstDataTime")
                                receivedFirstData = true
                            }
                            
                            var dataContent = trimmedLine.substring(5).trim()
                            
                            // 如果数据是JSON字符串格式（以"开头以"结尾），需要去除外层引号
                            if (dataContent.startsWith("\"") && dataContent.endsWith("\"")) {
                                dataContent = dataContent.substring(1, dataContent.length - 1)
                            }
                            
                            // 解析Unicode转义序列，并处理连续的 data: 标记（在单行中）
                            val unicodeStartTime = System.currentTimeMillis()
                            // Escapes are decoded first; then a literal backslash-n followed by
                            // "data:" inside one line becomes a real newline. For example,
                            // a\ndata:b written with a literal backslash becomes "a", a newline,
                            // then "b".
                            dataContent = unescapeUnicode(dataContent).replace("\\ndata:", "\n")
                            val unicodeTime = System.currentTimeMillis() - unicodeStartTime
                            if (unicodeTime > 5) {
                                android.util.Log.d("NetRepository", "⚠️ [客户端处理] Unicode转换耗时: ${unicodeTime}ms")
                            }
                            
                            // Empty payloads, such as a bare "data:" or data:"", are dropped and
                            // never reach onDataChunk.
                            if (dataContent.isNotEmpty()) {
                                android.util.Log.d("NetRepository", "准备发送数据片段: $dataContent，距离开始读取: ${System.currentTimeMillis() - startReadTime}ms")
                                val sendStartTime = System.currentTimeMillis()
                                // onDataChunk may suspend. The next readLine waits until it
                                // returns, so a slow collector also slows reading from the socket.
                                onDataChunk(dataContent)
                                val sendEndTime = System.currentTimeMillis()
                                val sendTime = sendEndTime - sendStartTime
                                if (sendTime > 5) {
                                    android.util.Log.d("NetRepository", "⚠️ [客户端处理] 发送到Flow耗时: ${sendTime}ms")
                                }
                                val processEndTime = System.currentTimeMillis()
                                val totalProcessTime = processEndTime - processStartTime
                                if (totalProcessTime > 10) {
                                    android.util.Log.d("NetRepository", "⚠️ [客户端处理] 总处理时间: ${totalProcessTime}ms (Unicode: ${unicodeTime}ms, 发送: ${sendTime}ms)")
                                }
                                android.util.Log.d("NetRepository", "已发送数据片段，时间: ${System.currentTimeMillis()}")
                            }
                        }
                    }
                    
                    // Updated for every line, data or not, so the next gap measurement starts from
                    // this read.
                    lastReadStartTime = readEndTime
                }
                
                val endReadTime = System.currentTimeMillis()
                android.util.Log.d("NetRepository", "SSE流读取完成，总行数: $lineCount，总耗时: ${endReadTime - startReadTime}ms")
            }
        } catch (e: Exception) {
            // 检测是否是 EOFException（流结束，但可能不是真正的错误）
            if (e is java.io.EOFException) {
                // EOFException 表示流结束，通常是正常的（服务器已发送完所有数据）
                // 但如果还没有读取到任何数据，可能是连接问题
                if (lineCount <= 0 && !receivedFirstData) {
                    // 还没有读取到任何数据就遇到流结束，可能是连接问题
                    android.util.Log.e("NetRepository", "EOFException: 在读取开始时就遇到流结束，可能是连接问题，重新抛出")
                    // This rethrow happens only when no line at all was read; receivedFirstData
                    // cannot be true while lineCount is 0.
                    throw e
                } else {
                    // 已经读取到数据，流结束是正常的，记录警告但不抛出
                    android.util.Log.w("NetRepository", "EOFException: 在读取 $lineCount 行后遇到异常（已收到数据: $receivedFirstData），视为流正常结束")
                    // 不抛出异常，让流正常结束
                    return
                }
            }
            
            // 检测是否是网络流重置错误
            val errorMessage = e.message ?: ""
            // The message is matched without regard to case. A matching error has its line count,
            // elapsed time and full stack logged and reported, and is then still rethrown below.
            if (errorMessage.contains("stream was reset: INTERNAL_ERROR", ignoreCase = true)) {
                val endTime = System.currentTimeMillis()
                
                // 获取详细的错误信息
                val errorDetails = buildString {
                    append("网络流重置错误 - stream was reset: INTERNAL_ERROR\n")
                    append("错误类型: ${e.javaClass.simpleName}\n")
                    append("错误消息: ${e.message}\n")
                    append("已读取行数: $lineCount\n")
                    append("读取开始时间: $startReadTime\n")
                    append("读取耗时: ${endTime - startReadTime}ms\n")
                    append("堆栈信息:\n")
                    
                    // 添加完整的堆栈跟踪
                    val stackTraceElements = e.stackTrace
                    for (element in stackTraceElements) {
                        append("  at ${element.className}.${element.methodName}(${element.fileName}:${element.lineNumber})\n")
                    }
                }
                
                android.util.Log.e("NetRepository", "检测到 stream was reset: INTERNAL_ERROR，上报到 Bugly:\n$errorDetails")
                
                // 上报到 Bugly
                com.tencent.bugly.crashreport.CrashReport.postCatchedException(
                    java.lang.Exception("stream was reset: INTERNAL_ERROR\n\n$errorDetails", e)
                )
            }
            
            // All other exceptions, and reset errors after reporting, propagate to the caller.
            // reader.use has already closed the reader by this point.
            throw e
        }
    }

    /**
     * 处理data内容，去除引号、解析Unicode并调用回调
     */
    private suspend fun processDataContent(content: String, onDataChunk: suspend (String) -> Unit) {
        // Unlike the inline handling in streamSSEResponse, this expects content that no longer has
        // the "data:" prefix, and it does not rewrite a literal backslash-n-data: sequence.
        var dataContent = content.trim()
        
        // 如果数据是JSON字符串格式，需要去除外层引号并解析
        if (dataContent.startsWith("\"") && dataContent.endsWith("\"")) {
            dataContent = dataContent.substring(1, dataContent.length - 1)
        }
        
        // 解析Unicode转义序列
        dataContent = unescapeUnicode(dataContent)
        
        if (dataContent.isNotEmpty()) {
            onDataChunk(dataContent)
        }
    }

    /**
     * 解析 SSE (Server-Sent Events) 响应
     * SSE 流式响应会在单个响应中包含多个 "data:" 标记
     */
    private fun parseSSEResponse(responseBody: okhttp3.ResponseBody): ApiResponse<ChatMessageBean> {
        try {
            // string() reads the whole body into memory and consumes it, so the body cannot be
            // read again afterwards.
            val responseString = responseBody.string()
            
            // 提取所有 data: 后面的内容
            val messageContent = parseSSEContent(responseString)
            
            // This method never throws. Any failure while reading or parsing is returned as code
            // "99999" with the exception message, or a fixed text when that message is null, and
            // data null.
            return ApiResponse(
                code = "00000",
                msg = "success",
                data = ChatMessageBean(content = messageContent)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResponse(
                code = "99999",
                msg = e.message ?: "解析响应失败",
                data = null
            )
        }
    }

    /**
     * 解析 SSE 内容，提取所有 data: 后面的内容
     */
    private fun parseSSEContent(content: String): String {
        // Data lines are joined with no separator, so line breaks between them disappear. For
        // example, "event: m", "data:Hel", a blank line and "data:lo" give "Hello".
        val lines = content.lines()
        val dataParts = mutableListOf<String>()
        
        for (line in lines) {
            val trimmedLine = line.trim()
            if (trimmedLine.startsWith("data:")) {
                var dataContent = trimmedLine.substring(5).trim()
                
                // 如果数据是JSON字符串格式（以"开头以"结尾），需要去除外层引号
                if (dataContent.startsWith("\"") && dataContent.endsWith("\"")) {
                    dataContent = dataContent.substring(1, dataContent.length - 1)
                }
                
                // 解析Unicode转义序列
                dataContent = unescapeUnicode(dataContent)
                
                // 处理连续的 data: 标记（在单行中）
                dataContent = dataContent.replace("\\ndata:", "\n")
                dataParts.add(dataContent)
            }
        }
        
        // With no data lines at all, the result is an empty string, still wrapped as a normal
        // message by parseSSEResponse.
        return dataParts.joinToString("")
    }
    
    /**
     * 解析Unicode转义序列，如 \u4F60\u597D -> 你好
     * 同时处理surrogate pair（代理对），正确解析emoji等补充平面字符
     */
    private fun unescapeUnicode(input: String): String {
        return try {
            val pattern = Regex("\\\\u([0-9a-fA-F]{4})")
            val matches = pattern.findAll(input).toList()
            
            if (matches.isEmpty()) {
                // With no escapes, the input is returned unchanged and no builder is allocated.
                return input
            }
            
            val sb = StringBuilder()
            var lastIndex = 0
            var i = 0
            
            while (i < matches.size) {
                val match = matches[i]
                // 添加匹配之前的内容
                sb.append(input.substring(lastIndex, match.range.first))
                
                val firstCode = match.groupValues[1].toInt(16)
                
                // 检查是否是高位surrogate (0xD800-0xDBFF)
                if (firstCode in 0xD800..0xDBFF && i + 1 < matches.size) {
                    // 尝试读取低位surrogate
                    val nextMatch = matches[i + 1]
                    val secondCode = nextMatch.groupValues[1].toInt(16)
                    
                    // 检查是否是低位surrogate (0xDC00-0xDFFF)
                    if (secondCode in 0xDC00..0xDFFF) {
                        // 组合成完整的Unicode代码点
                        val codePoint = 0x10000 + ((firstCode - 0xD800) shl 10) + (secondCode - 0xDC00)
                        sb.append(Character.toChars(codePoint))
                        lastIndex = nextMatch.range.last + 1
                        i += 2
                        // Both matches are consumed, and lastIndex moves past the second escape.
                        continue
                    }
                }
                
                // 普通的单个字符
                sb.append(Character.toChars(firstCode))
                lastIndex = match.range.last + 1
                i++
            }
            
            // 添加剩余的内容
            if (lastIndex < input.length) {
                // Copies any text after the last escape; without this, trailing plain text would
                // be lost.
                sb.append(input.substring(lastIndex))
            }
            
            sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            input
        }
    }

    private inline fun <reified T> parseEncryptionResponse(encryptionResponse: ApiEncryptionResponse): ApiResponse<T> {
        // A missing code or msg is replaced with these defaults, so the returned envelope never
        // has null code or msg.
        val code = encryptionResponse.code ?: "00000"
        val msg = encryptionResponse.msg ?: "success"
        val data = try {
            val dataJson = encryptionResponse.data
            // No payload, or a Unit payload, gives null data without calling Gson.
            if (dataJson == null || dataJson is Unit) {
                null
            } else {
                // The loosely typed data object is written back to JSON text so that it can be
                // rebound to T below.
                val jsonStr = Gson().toJson(dataJson)
                // An empty object or a JSON null counts as no payload, so a {} body gives null
                // data even when T is a bean type.
                if (jsonStr == "{}" || jsonStr == "null") {
                    null
                } else {
                    // Because T is reified, the anonymous TypeToken captures the full type, such
                    // as PageListData<AppAssessmentListVO>, and MyApplication.gson binds to it.
                    MyApplication.gson.fromJson<T>(jsonStr, object : TypeToken<T>() {}.type)
                }
            }
        } catch (e: Exception) {
            // A binding failure is logged. Only data becomes null; the server's code and msg are
            // still returned.
            e.printStackTrace()
            android.util.Log.e("NetRepository", "parseEncryptionResponse error: ${e.message}", e)
            null
        }
        return ApiResponse(code, msg, data)
    }
}
