/*
 * Holds one lazily created TestManager with the Context from the first call; later calls return
 * that instance and ignore their context argument.
 */
package com.melnevik.www.utils

import android.content.Context

class TestManager private constructor(
    val context: Context,
) {


    companion object {
        private var manager: TestManager? = null

        @JvmStatic
        fun getInstance(context: Context): TestManager {
            if (manager == null) manager = TestManager(context)
            return manager as TestManager
        }

        // 使用 applicationContext 创建实例的获取方法
        @JvmStatic
        fun getInstanceSafe(context: Context): TestManager {
            if (manager == null) {
                // Storing applicationContext keeps an Activity out of the instance, unless
                // getInstance created it first.
                manager = TestManager(context.applicationContext)
            }
            return manager as TestManager
        }
    }
}
