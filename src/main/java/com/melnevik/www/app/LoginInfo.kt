/*
 * Holds one process-wide LoginInfo built from a LoginInfoBean. The first initialize call wins and
 * later calls are ignored. getInstance throws until initialize runs, and again after release
 * clears it.
 */
package com.melnevik.www.app

import com.melnevik.www.app.bean.LoginInfoBean

class LoginInfo(val login: LoginInfoBean) {

    companion object {
        @Volatile  // 确保多线程环境下变量的可见性和有序性
        private var instance: LoginInfo? = null

        // 初始化到单例里
        fun initialize(loginInfoBean: LoginInfoBean) {
            // Double-checked locking: the outer check skips the lock once the instance is set, and
            // the inner check stops two racing threads from both creating one.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = LoginInfo(loginInfoBean)
                    }
                }
            }
        }

        // 获取单例
        fun getInstance(): LoginInfo {
            return instance ?: throw IllegalStateException("LoginInfo has not been initialized yet.")
        }
    }

    /**
     * This field is mutable, so the bean can be replaced without creating a new instance, which
     * initialize would not do once one exists.
     */
    var loginInfo: LoginInfoBean = login

    // 清理实例
    fun release() {
        instance = null
    }

}
