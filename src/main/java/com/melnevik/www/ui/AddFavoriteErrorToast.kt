/*
 * Error callback for adding a favorite that shows the message as a short toast.
 */
package com.melnevik.www.ui

import com.melnevik.www.utils.ToastUtils

/**
 * 添加收藏失败回调，展示弹窗
 */
internal object AddFavoriteErrorToast : (String) -> Unit {
    override fun invoke(errorMsg: String) {
        ToastUtils.showShortToast(errorMsg)
    }
}
