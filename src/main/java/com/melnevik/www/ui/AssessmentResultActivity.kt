/*
 * Displays one assessment result (cover image, title, conclusion and suggestion) taken entirely
 * from the intent extras set by startActivity. init lays the window out edge to edge with a
 * transparent status bar and white status text. It then fills the text views and loads the cover
 * with Glide. Leaving through back always sets RESULT_OK for the caller.
 */
package com.melnevik.www.ui

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.view.WindowCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.gyf.immersionbar.ImmersionBar
import com.melnevik.www.R
import com.melnevik.www.base.BaseActivity
import com.melnevik.www.databinding.ActivityAssessmentResultLayoutBinding
import com.melnevik.www.utils.ActivityTransitionUtils
import com.melnevik.www.utils.NoDoubleClickListener

/**
 * 自测结果页面
 */
class AssessmentResultActivity : BaseActivity<ActivityAssessmentResultLayoutBinding>() {

    companion object {
        /**
         * startActivity and init read and write these keys as string literals, so changing a
         * constant here does not change the key actually used.
         */
        const val EXTRA_COVER_URL = "extra_cover_url"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_CONCLUSION = "extra_conclusion"
        const val EXTRA_SUGGESTION = "extra_suggestion"

        fun startActivity(
            context: Context,
            coverUrl: String?,
            title: String?,
            conclusion: String?,
            suggestion: String?
        ) {
            val intent = Intent(context, AssessmentResultActivity::class.java)
            intent.putExtra("extra_cover_url", coverUrl)
            intent.putExtra("extra_title", title)
            intent.putExtra("extra_conclusion", conclusion)
            intent.putExtra("extra_suggestion", suggestion)
            ActivityTransitionUtils.startActivityWithSlideInRight(context, intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_assessment_result_layout

    override fun init() {
        // 全面屏处理
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The display-cutout mode exists only from API 28 (P); short-edges lets content extend
        // into a notch on the short edges.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode =
                android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.statusBarColor = android.graphics.Color.TRANSPARENT

        // 设置沉浸式状态栏
        ImmersionBar.with(this)
            .titleBar(mDatabind.titleBar)
            .transparentStatusBar()
            .statusBarDarkFont(false)  // 状态栏用白色文字
            .init()

        // 自定义返回按钮
        mDatabind.titleBar.setBackOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onBackPressed()
            }
        })

        // 显示数据
        mDatabind.tvTitle.text = intent.getStringExtra("extra_title") ?: ""
        // A missing extra becomes an empty string, so the view is blanked rather than keeping its
        // layout text.
        mDatabind.tvConclusion.text = intent.getStringExtra("extra_conclusion") ?: ""
        mDatabind.tvSuggestion.text = intent.getStringExtra("extra_suggestion") ?: ""

        // 加载封面图
        val coverUrl = intent.getStringExtra("extra_cover_url")
        // Glide.with(this) ties the load to this activity's lifecycle; centerCrop fills ivCover,
        // cropping whatever overflows.
        Glide.with(this)
            .load(coverUrl)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .dontAnimate()
            .centerCrop()
            .into(mDatabind.ivCover)
    }

    override fun onBackPressed() {
        // Set before finishing, so RESULT_OK is returned on every back exit, including the
        // title-bar button.
        setResult(RESULT_OK)
        ActivityTransitionUtils.finishWithSlideOutLeft(this)
    }

    /**
     * Left empty because the screen observes no view-model data and everything it shows comes from
     * the intent.
     */
    override fun createObserver() {
    }
}
