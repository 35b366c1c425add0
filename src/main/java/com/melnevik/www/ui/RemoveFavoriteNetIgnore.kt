/*
 * Network-failure handler for removing a favorite that returns Unit without acting.
 */
package com.melnevik.www.ui

import com.melnevik.www.net.NetException

/**
 * 网络异常忽略
 */
internal object RemoveFavoriteNetIgnore : (NetException) -> Unit {
    override fun invoke(e: NetException) = Unit
}
