/*
 * Stores a newest-first play history of PlaylistBean items as one Gson JSON string under a fixed
 * key in the MMKV instance "app". Every change reads the whole list through getPlayHistory, edits
 * it in memory and writes the full JSON back.
 */
package com.melnevik.www.utils

import com.tencent.mmkv.MMKV
import com.melnevik.www.app.MyApplication
import com.melnevik.www.net.bean.entity.PlaylistBean
import com.google.gson.reflect.TypeToken

object PlayHistoryUtil {
    private const val KEY_PLAY_HISTORY = "play_history"
    private val kv = MMKV.mmkvWithID("app")
    private const val MAX_HISTORY_SIZE = 50 // 最多保存50条历史

    fun addPlayHistory(playlist: PlaylistBean) {
        val current = getPlayHistory().toMutableList()
        // Dropping any earlier entry with the same id moves a replayed item to the front instead
        // of duplicating it.
        current.removeAll { it.id == playlist.id }
        current.add(0, playlist)
        // Each add inserts one item, so removing the last, oldest entry holds a full list at 50.
        if (current.size > MAX_HISTORY_SIZE) {
            current.removeAt(current.size - 1)
        }
        val json = MyApplication.gson.toJson(current)
        kv.encode(KEY_PLAY_HISTORY, json)
    }

    fun getPlayHistory(): List<PlaylistBean> {
        val json = kv.decodeString(KEY_PLAY_HISTORY, "") ?: ""
        val type = object : TypeToken<List<PlaylistBean>>() {}.type
        return if (json.isNotEmpty()) {
            try {
                // Malformed JSON or a null result gives an empty list instead of an exception.
                MyApplication.gson.fromJson(json, type) ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }
        } else {
            emptyList()
        }
    }

    fun clearPlayHistory() {
        kv.removeValueForKey(KEY_PLAY_HISTORY)
    }

    fun removePlayHistory(id: Long) {
        val list = getPlayHistory().toMutableList()
        list.removeAll { it.id == id }
        val json = MyApplication.gson.toJson(list)
        kv.encode(KEY_PLAY_HISTORY, json)
    }
}
