/*
 * On a failed mix deletion, only the like button is redrawn; savedMixId keeps its value.
 */
package com.melnevik.www.ui

import com.melnevik.www.net.NetException

/**
 * 删除混音组合错误回调
 */
class RemixPlayDeleteErrorHandler(
    private val activity: RemixPlayActivity
) : (NetException) -> Unit {
    override fun invoke(e: NetException) {
        activity.updateLikeButton()
    }
}
