/*
 * Groups a sound mix's id, optional title and creation time with its list of sound items.
 */
package com.melnevik.www.net.bean.entity

data class AppUserSoundMixVO(
    val id: Long,
    val mixTitle: String?,
    val createTime: String,
    val sounds: List<SoundItemVO>
)
