/*
 * On a failed mix save, only the like button is redrawn, so it reflects the unchanged savedMixId.
 */
package com.melnevik.www.ui

import com.melnevik.www.net.NetException

/**
 * 保存混音组合错误回调
 */
class RemixPlayNetErrorHandler(
    private val activity: RemixPlayActivity
) : (NetException) -> Unit {
    override fun invoke(e: NetException) {
        activity.updateLikeButton()
    }
}
