/*
 * Logs the outcome of loading one sound's icon through Glide, tagging each message with the
 * sound's name, plus its URL on failure.
 */
package com.melnevik.www.ui

import android.graphics.drawable.Drawable
import android.util.Log
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.melnevik.www.net.bean.entity.SleepSoundBean

/**
 * 图标加载监听器
 */
class RemixPlayIconListener(
    private val audio: SleepSoundBean
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        Log.e("RemixPlayActivity", "加载图标失败: ${audio.name}, URL: ${audio.iconUrl}", e)
        // Returning false lets Glide go on with its normal failure handling, such as showing any
        // error drawable.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        Log.d("RemixPlayActivity", "图标加载成功: ${audio.name}")
        // False leaves Glide to set the drawable on the target itself.
        return false
    }
}
