/*
 * Sets up process-wide services when the app starts and exposes them through the companion object.
 * onCreate stores itself for the instance getter and initializes MMKV before CacheUtil is read. It
 * then creates the shared Gson, adds the logger adapter and seeds loginStateLiveData from the
 * cached login. Next come screen adaptation, Bugly and the crash handler. loginOut reverses login:
 * it stops playback, clears the cached login, publishes false and restarts at LoginActivity.
 */
package com.melnevik.www.app

import android.app.Application
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.test.jepacklearn.utils.CacheUtil
import com.melnevik.www.ui.LoginActivity
import com.melnevik.www.utils.AudioMixerManager
import com.melnevik.www.utils.PlaylistPlayerManager
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig

class MyApplication : Application() {

    companion object {
        //线程安全的单例模式。注意：在使用时，需要确保实例已经被初始化，否则可能会抛出异常。
        // 仍然使用 @Volatile 注解是非常重要的，因为它确保了多线程环境下的可见性和顺序性，即使在有了 IllegalStateException 的前提下
        @Volatile
        private var sInstance: MyApplication? = null

        /**
         * The property's default JVM getter would be getGson, which clashes with the explicit
         * getGson function below; renaming the getter avoids that signature clash.
         */
        @get:JvmName("gsonInstance")
        lateinit var gson: Gson

        /**
         * Throws if read before onCreate has called setInstance.
         */
        val instance: MyApplication get() {
            return sInstance ?: throw IllegalStateException("Application instance hasn't been created yet.")
        }

        // 同步设置实例
        @Synchronized
        fun setInstance(application: MyApplication) {
            sInstance = application
        }

        fun getGson(): Gson = gson

        var isPrivacyReady: Boolean = false

        /**
         * Writes go through value (setValue), which must run on the main thread, so loginOut has
         * the same requirement.
         */
        val loginStateLiveData = MutableLiveData<Boolean>()
    }

    override fun onCreate() {
        super.onCreate()
        // 把当前类的对象与Application绑定
        setInstance(this)
        // 在配置文件中进行初始化
        MMKV.initialize(this)

        gson = Gson()

        // 配置日志打印
        Logger.addLogAdapter(AndroidLogAdapter())

        // 初始化登录状态，判断是否已经登录
        loginStateLiveData.value = CacheUtil.getLoginInfo() != null

        // 各种初始化方法
        initAutoSize()
        initBugly() // 闪退等bug收集更新
        // MyCrashHandler saves the current default handler when it is built, so the handler
        // installed here forwards to it.
        Thread.setDefaultUncaughtExceptionHandler(MyCrashHandler(this))

    }

    /**
     * 今日头条适配方案
     */
    private fun initAutoSize() {
        AutoSize.initCompatMultiProcess(this)
        // Layout sizes are scaled against a 360 by 640 dp design.
        AutoSizeConfig.getInstance()
            .setDesignWidthInDp(360)  // 假设设计稿宽度为360dp
            .setDesignHeightInDp(640) // 假设设计稿高度为640dp

        try {
            // If this class is absent, the exception is swallowed and every activity keeps screen
            // adaptation.
            val clazz = Class.forName("com.tencent.a.SetupInfoActivity")
            // 该Activity不做屏幕适配
            AutoSizeConfig.getInstance().externalAdaptManager.addCancelAdaptOfActivity(clazz)
        } catch (e: ClassNotFoundException) {
            // 类未找到，可以选择不做任何操作，或者记录日志
        }
    }

    // 闪退统计设置
    fun initBugly() {
        // 默认开启崩溃捕获
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
    }

    fun loginOut() {
        // A playback stop failure is only logged, so logout still clears the login and navigates.
        try{
            AudioMixerManager.getInstance().stopAll()
            PlaylistPlayerManager.getInstance().stop()
        }catch (e: Exception) {
            Logger.e(e, "停止播放失败")
        }

        CacheUtil.setLoginInfo(null)
        loginStateLiveData.value = false
        // NEW_TASK is required when starting an activity from a non-activity context. CLEAR_TASK
        // removes the existing back stack so the user cannot return to logged-in screens.
        startActivity(Intent(this, LoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

}
