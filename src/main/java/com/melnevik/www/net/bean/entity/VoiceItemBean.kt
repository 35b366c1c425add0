/*
 * Describes one voice actor's audio entry: the actor's id, name, title and avatar URL, the audio's
 * URL and name, and a sort order.
 */
package com.melnevik.www.net.bean.entity

data class VoiceItemBean(
    val voiceActorId: Long,
    val voiceActorName: String,
    val voiceActorTitle: String,
    val voiceActorAvatarUrl: String,
    val audioUrl: String,
    val audioName: String,
    val sortOrder: Int
)
