/*
 * Error callback for removing a favorite that shows the message as a short toast.
 */
package com.melnevik.www.ui

import com.melnevik.www.utils.ToastUtils

/**
 * 取消收藏失败，弹出错误信息
 */
internal object RemoveFavoriteErrorToast : (String) -> Unit {
    override fun invoke(errorMsg: String) {
        ToastUtils.showShortToast(errorMsg)
    }
}
