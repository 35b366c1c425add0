/*
 * Streams a chat reply and exposes it through LiveData: streamingMessage holds the whole text
 * received so far, streamingComplete turns true when the stream ends or fails, and streamingError
 * carries the failure text. sendMessage resets these values, cancels any earlier reply job, then
 * collects the repository's lambChatStream flow in viewModelScope. Each chunk is appended one
 * character at a time, and the growing text is posted after each character.
 */
package com.melnevik.www.vm

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melnevik.www.base.BaseViewModel
import com.melnevik.www.net.ResultState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.net.bean.entity.ChatMessageBean
import com.melnevik.www.net.repository.NetRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * 智能对话ViewModel
 * 负责处理对话相关的数据业务
 */
class ChatViewModel : BaseViewModel() {

    /**
     * Created on first use and then shared by every sendMessage call.
     */
    private val repository by lazy { NetRepository() }

    /**
     * 对话结果LiveData
     */
    val chatResult: MutableLiveData<ResultState<ApiResponse<ChatMessageBean>>> = MutableLiveData()

    /**
     * 流式消息内容LiveData
     */
    val streamingMessage: MutableLiveData<String> = MutableLiveData()

    /**
     * 流式消息完成LiveData
     */
    val streamingComplete: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * 流式消息错误LiveData
     */
    val streamingError: MutableLiveData<String> = MutableLiveData()

    /**
     * The reply being streamed; a new message cancels it, so only one reply posts at a time.
     */
    private var streamJob: Job? = null

    /**
     * 发送消息（公共接口，使用流式方式）
     * @param message 消息内容
     */
    fun sendMessage(message: String) {
        // 重置状态
        streamingMessage.value = ""
        // These resets use setValue rather than postValue, so sendMessage must be called on the
        // main thread; observers see empty text and false before the first chunk arrives.
        streamingComplete.value = false
        streamingError.value = null

        Log.d("ChatViewModel", "开始发送消息，时间: ${System.currentTimeMillis()}")
        
        // 使用协程发送消息
        streamJob?.cancel()
        // The job is kept so the next call can cancel this collection before starting its own.
        streamJob = viewModelScope.launch {
            try {
                // The builder is local to this launch, so text from a cancelled reply never mixes
                // into the next one.
                val contentBuilder = StringBuilder()
                
                // 开始接收流式响应
                repository.lambChatStream(message)
                    .catch { e ->
                        // 错误处理
                        e.printStackTrace()
                        // The catch operator handles only upstream flow errors; the flow then
                        // completes normally, so the completion post after collect also runs.
                        Log.e("ChatViewModel", "Flow错误: ${e.message}", e)
                        streamingError.postValue(e.message ?: "流式响应失败")
                        streamingComplete.postValue(true)
                    }
                    .collect { chunk ->
                        val chunkReceiveTime = System.currentTimeMillis()
                        Log.d("ChatViewModel", "📨 [Flow接收] 收到数据片段: $chunk，时间: $chunkReceiveTime")
                        val chunkStartTime = System.currentTimeMillis()
                        
                        // 逐字符立即追加并发射到LiveData
                        chunk.forEach { char ->
                            contentBuilder.append(char)
                            val emitStartTime = System.currentTimeMillis()
                            // The full text so far is posted, not just the new character.
                            // postValue keeps only the latest pending value, so for chunk "ab" an
                            // observer may see only "ab" and never "a".
                            streamingMessage.postValue(contentBuilder.toString())
                            val emitEndTime = System.currentTimeMillis()
                            val emitDuration = emitEndTime - emitStartTime
                            // Only slow posts over 5 ms are logged.
                            if (emitDuration > 5) {
                                Log.d("ChatViewModel", "⚠️ [UI更新] postValue耗时: ${emitDuration}ms")
                            }
                        }
                        
                        val chunkEndTime = System.currentTimeMillis()
                        val chunkDuration = chunkEndTime - chunkStartTime
                        // A chunk is logged only when handling it takes more than 50 ms.
                        if (chunkDuration > 50) {
                            Log.d("ChatViewModel", "⚠️ [ViewModel处理] 处理数据片段总耗时: ${chunkDuration}ms (片段长度: ${chunk.length})")
                        }
                    }
                
                // 流结束，发送完成信号
                Log.d("ChatViewModel", "流式更新完成，时间: ${System.currentTimeMillis()}")
                // This runs once collection finishes, whether the stream ended normally or its
                // error was handled by catch.
                streamingComplete.postValue(true)
            } catch (e: Exception) {
                // A reply cancelled by the next message ends quietly; the next one owns the state.
                if (e is CancellationException) throw e
                // This catches exceptions from the collect body, which the catch operator does not
                // handle.
                e.printStackTrace()
                Log.e("ChatViewModel", "发送消息异常: ${e.message}", e)
                streamingError.postValue(e.message ?: "发送消息失败")
                streamingComplete.postValue(true)
            }
        }
    }

}
