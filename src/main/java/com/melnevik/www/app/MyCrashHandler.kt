/*
 * Uncaught-exception handler that first reports the throwable to Bugly as a caught exception. It
 * then tries to show a short toast with the exception message, or a fallback text when the message
 * is null. Finally it hands the crash to whichever default handler was registered when this object
 * was constructed, if there was one.
 */
package com.melnevik.www.app

import android.content.Context
import android.widget.Toast
import com.tencent.bugly.crashreport.CrashReport

class MyCrashHandler(var context: Context) : Thread.UncaughtExceptionHandler {
    /**
     * Must be captured before this object is registered as the default, otherwise it would point
     * at itself.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    init {
        // 获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
    }


    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // 上传异常信息到Bugly
        CrashReport.postCatchedException(throwable)

        // 显示用户友好的错误提示给用户
        try {
            val errorMsg = throwable.message
            // Any failure while showing the toast is swallowed, so forwarding to the previous
            // handler still happens.
            Toast.makeText(context, errorMsg ?: "应用发生异常", Toast.LENGTH_SHORT).show()
        } catch (ex: Exception) {
            // 显示错误信息提示失败
        }

        // 将异常交给系统默认的异常处理器处理(系统弹框提示)
        defaultHandler?.uncaughtException(thread, throwable)
    }

}
