package com.melnevik.www.net.bean.req

// ==================== 用户声音组合相关请求 ====================

/**
 * 声音组合保存/更新请求
 */
data class AppUserSoundMixForm(
    val id: Int? = null,  // 组合ID，可为空
    val sounds: List<SoundItem>  // 声音列表
)
