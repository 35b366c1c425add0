/*
 * Supplies a data-binding base activity: onCreate inflates the subclass's layout into _binding and
 * creates the progress HUD. It then fixes portrait orientation and draws edge to edge with a
 * transparent navigation bar, and calls createObserver before init. mDatabind is usable only from
 * setContentView in onCreate until onDestroy clears the binding. Subclasses supply the layout id
 * and both hooks.
 */
package com.melnevik.www.base

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.bigkoo.svprogresshud.SVProgressHUD
import com.gyf.immersionbar.ImmersionBar

abstract class BaseActivity<DB: ViewDataBinding> : AppCompatActivity() {

    var _binding: DB? = null

    /**
     * Throws NullPointerException if read before onCreate assigns _binding or after onDestroy sets
     * it to null.
     */
    val mDatabind:DB
        get() = _binding!!

    /** SVProgressHUD 加载框 */
    lateinit var mProgressHUD: SVProgressHUD

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 绑定ID数据绑定初始化
        _binding = DataBindingUtil.setContentView(this, getLayoutId())
        //  信息菊花加载对象初始化
        mProgressHUD = SVProgressHUD(this)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ImmersionBar.with(this)
            .transparentNavigationBar() // 确保导航栏透明
            .init()
        // Observers are registered before init runs, so state that init triggers is already
        // watched.
        createObserver()
        init()

        // 将导航栏颜色设置为完全透明
        window.navigationBarColor = Color.TRANSPARENT

        // 对于Android 10及以上，禁用对比度强化
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // This property only exists from Android 10, so the version check guards it.
            window.isNavigationBarContrastEnforced = false
        }
    }

    /**
     * Activity 可见时调用
     */
    override fun onStart() {
        super.onStart()
    }

    /**
     * Activity 不可见时调用
     */
    override fun onStop() {
        super.onStop()
    }

    /**
     * returns 布局 Id
     */
    abstract fun getLayoutId(): Int

    /**
     * 页面初始化
     */
    abstract fun init()

    /**
     * 蹲坑状态管理
     */
    abstract fun createObserver()

    /**
     * 这个事件通常用于清理或释放资源、保存数据、或者进行其他清理工作。
     * 在这个方法中，你可以执行一些清理任务，以确保应用程序的资源正确地被释放。
     */
    override fun onDestroy() {
        super.onDestroy()
        // Dropping the binding releases the view tree it holds.
        _binding = null
    }

}
