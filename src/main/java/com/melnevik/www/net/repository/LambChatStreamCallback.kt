/*
 * Logs each streamed chunk with the milliseconds elapsed since startTime, then pushes the chunk
 * into the producer channel.
 */
package com.melnevik.www.net.repository

import android.util.Log
import kotlinx.coroutines.channels.ProducerScope

/**
 * 聊天流回调类
 * 处理接收到的数据片段并通过ProducerScope发送
 */
private class LambChatStreamCallback(
    private val startTime: Long,
    private val producerScope: ProducerScope<String>
) {
    /**
     * 处理接收到的数据片段
     * @param chunk 数据片段内容
     */
    suspend operator fun invoke(chunk: String) {
        val currentTime = System.currentTimeMillis()
        Log.d("NetRepository", "收到数据片段: $chunk，距离开始: ${currentTime - startTime}ms，时间: $currentTime")
        // trySend never suspends, and its result is ignored, so a closed or full channel drops the
        // chunk.
        producerScope.trySend(chunk)
    }
}
