/*
 * Shows an about screen: init extends the title bar under the status bar with ImmersionBar, wires
 * the back button and the feedback row through NoDoubleClickListener, then fills the version label
 * from the package manager. Opening and closing both go through ActivityTransitionUtils, so the
 * screen slides in from the right and leaves to the left.
 */
package com.melnevik.www.ui

import android.content.Context
import android.content.Intent
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.melnevik.www.R
import com.melnevik.www.base.BaseActivity
import com.melnevik.www.databinding.ActivityAboutUsBinding
import com.melnevik.www.utils.ActivityTransitionUtils
import com.melnevik.www.utils.NoDoubleClickListener

/**
 * 关于我们页面
 */
class AboutUsActivity : BaseActivity<ActivityAboutUsBinding>() {

    companion object {
        // 以右侧滑入动画打开关于我们页面
        fun startActivity(activity: Context) {
            // The Context passed in is used both to build the intent and to start it, so a
            // non-Activity context reaches the transition helper as is.
            val intent = Intent(activity, AboutUsActivity::class.java)
            ActivityTransitionUtils.startActivityWithSlideInRight(activity, intent)
        }
    }

    override fun init() {

        // 初始化 ImmersionBar，标题栏延伸到状态栏下方
        ImmersionBar.with(this)
            .titleBar(mDatabind.titleBar)
            .init()

        // 初始化标题栏
        mDatabind.titleBar.setTitle(getString(R.string.about_us))
        mDatabind.titleBar.setBackOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onBackPressed()
            }
        })

        // 反馈单击事件
        mDatabind.llFeedback.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                FeedbackActivity.startActivity(this@AboutUsActivity)
            }
        })

        // 设置版本号
        setVersionInfo()
    }

    /**
     * 设置版本信息
     */
    private fun setVersionInfo() {
        // If the package lookup throws, the catch writes the same prefix followed by the fixed
        // text 1.0.0, so the label still shows a version.
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val versionName = packageInfo.versionName
            // The resource string is joined directly to the version name, so any separator or
            // space has to live inside the resource.
            val versionText = getString(R.string.version_number) + versionName
            mDatabind.tvVersion.text = versionText
        } catch (e: Exception) {
            e.printStackTrace()
            mDatabind.tvVersion.text = getString(R.string.version_number) + "1.0.0"
        }
    }

    override fun createObserver() {

    }

    override fun getLayoutId(): Int = R.layout.activity_about_us

    override fun onBackPressed() {
        // The default back handling runs first, and the slide-out-left transition is applied after
        // it.
        super.onBackPressed()
        ActivityTransitionUtils.finishWithSlideOutLeft(this)
    }
}
