/*
 * Shows one assessment, chosen by id, and lets the user start its quiz. startActivity puts the id
 * into the intent; init reads it, closes the screen when the id is not positive, sets up
 * edge-to-edge drawing and the click listeners, and asks HealViewModel to load the detail.
 * createObserver unwraps the LiveData result through parseState and parseResponse and passes the
 * data to bindDetail, which fills the views and keeps the object in detail for the start button.
 * After the first layout pass, the navigation bar style and the bottom margins are chosen by
 * whether gesture navigation is active.
 */
package com.melnevik.www.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.gyf.immersionbar.ImmersionBar
import com.melnevik.www.R
import com.melnevik.www.base.BaseActivity
import com.melnevik.www.databinding.ActivityAssessmentDetailLayoutBinding
import com.melnevik.www.ext.parseResponse
import com.melnevik.www.ext.parseState
import com.melnevik.www.net.bean.entity.AppAssessmentDetailVO
import com.melnevik.www.utils.ActivityTransitionUtils
import com.melnevik.www.utils.NoDoubleClickListener
import com.melnevik.www.vm.HealViewModel

class AssessmentDetailActivity : BaseActivity<ActivityAssessmentDetailLayoutBinding>() {

    companion object {
        private const val TAG = "AssessmentDetail"
        /**
         * Intent key for the id; reading it with a default of -1 lets init tell a missing extra
         * apart from a real id.
         */
        private const val EXTRA_ASSESSMENT_ID = "extra_assessment_id"

        fun startActivity(context: Context, assessmentId: Long) {
            val intent = Intent(context, AssessmentDetailActivity::class.java)
            intent.putExtra(EXTRA_ASSESSMENT_ID, assessmentId)
            ActivityTransitionUtils.startActivityWithSlideInRight(context, intent)
        }
    }

    /**
     * Scoped to this activity by viewModels, so the request made in init and the observer from
     * createObserver share one instance.
     */
    private val viewModel by viewModels<HealViewModel>()
    /**
     * Set to -1 until init reads the extra; any value at or below zero makes init finish the
     * screen.
     */
    private var assessmentId: Long = -1L
    /**
     * Null until a successful response is bound, and while it is null taps on the start button do
     * nothing.
     */
    private var detail: AppAssessmentDetailVO? = null

    override fun getLayoutId(): Int = R.layout.activity_assessment_detail_layout

    override fun createObserver() {
        // Both failure paths only log, so on error the views keep their layout defaults and detail
        // stays null.
        viewModel.assessmentDetailResult.observe(this) { state ->
            parseState(
                resultState = state,
                onSuccess = { response ->
                    parseResponse(
                        response = response,
                        onSuccess = { data -> bindDetail(data) },
                        onError = { msg ->
                            Log.e(TAG, "评测详情失败: $msg")
                        }
                    )
                },
                onError = { error ->
                    Log.e(TAG, "评测详情异常: ${error.errorMsg}")
                }
            )
        }
    }

    override fun init() {
        // 内容延伸到状态栏和刘海区域，状态栏透明、浅色图标
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The cutout mode field exists only from API 28, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.statusBarColor = Color.TRANSPARENT
        ImmersionBar.with(this)
            .titleBar(mDatabind.titleBar)
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .init()

        // Posted so it runs after the root view is attached; before that getRootWindowInsets
        // returns null and the bottom inset would fall back to 0.
        mDatabind.rootLayout.post { applyNavigationBarPolicy() }

        // The navigation policy was posted above, so it can still run even when this check
        // finishes the screen.
        assessmentId = intent.getLongExtra(EXTRA_ASSESSMENT_ID, -1L)
        if (assessmentId <= 0) {
            finish()
            return
        }

        mDatabind.titleBar.setBackOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onBackPressed()
            }
        })
        mDatabind.btnStart.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // A missing questionVersion is sent to the quiz as 0.
                val d = detail ?: return
                AssessmentQuizActivity.startActivity(
                    this@AssessmentDetailActivity,
                    assessmentId = d.id,
                    questionVersion = d.questionVersion ?: 0,
                    coverUrl = d.coverUrl,
                    title = d.title
                )
            }
        })

        viewModel.getAssessmentDetail(assessmentId)
    }

    private fun applyNavigationBarPolicy() {
        val isGestureNavigation = isGestureNavigation()
        // With gesture navigation the bar is transparent, and only the base dp margins are
        // applied, with no inset added.
        if (isGestureNavigation) {
            // 手势导航：透明导航栏
            ImmersionBar.with(this)
                .titleBar(mDatabind.titleBar)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .transparentNavigationBar()
                .init()
            window.navigationBarColor = Color.TRANSPARENT
            // Turning off contrast enforcement, available from API 29, keeps the system from
            // drawing a scrim behind the transparent bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.isNavigationBarContrastEnforced = false
            }
            updateBottomInsets(0)
        } else {
            // 三键导航：白色底 + 深色图标
            ImmersionBar.with(this)
                .titleBar(mDatabind.titleBar)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .navigationBarColor(android.R.color.white)
                .navigationBarDarkIcon(true)
                .init()
            window.navigationBarColor = Color.WHITE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.isNavigationBarContrastEnforced = true
            }
            // Bottom inset of the navigation bar in pixels, or 0 when insets are not yet
            // available.
            val navBottom = ViewCompat.getRootWindowInsets(mDatabind.rootLayout)
                ?.getInsets(WindowInsetsCompat.Type.navigationBars())
                ?.bottom ?: 0
            updateBottomInsets(navBottom)
        }
    }

    private fun updateBottomInsets(navBottom: Int) {
        (mDatabind.btnStart.layoutParams as? FrameLayout.LayoutParams)?.let {
            // The button sits 24 dp above the navigation bar; at density 2.75 with navBottom 132
            // px this gives 66 + 132 = 198 px.
            it.bottomMargin = (24 * resources.displayMetrics.density).toInt() + navBottom
            mDatabind.btnStart.layoutParams = it
        }
        // The scroll view stops 88 dp above the bar, leaving room for the button below it; at
        // density 3 with navBottom 0 this gives 264 px.
        val scrollBottom = (88 * resources.displayMetrics.density).toInt() + navBottom
        (mDatabind.nestedScrollView.layoutParams as? FrameLayout.LayoutParams)?.let {
            it.bottomMargin = scrollBottom
            mDatabind.nestedScrollView.layoutParams = it
        }
    }

    // navigation_mode 为 2 时表示手势导航
    private fun isGestureNavigation(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false
        // The system setting is read with a default of 0 when absent; before API 29 the setting is
        // not read and three-button styling is used.
        return Settings.Secure.getInt(contentResolver, "navigation_mode", 0) == 2
    }

    private fun bindDetail(data: AppAssessmentDetailVO?) {
        // A null payload is ignored, so a previously bound detail stays in place.
        if (data == null) return
        detail = data
        with(mDatabind) {
            tvTitle.text = data.title ?: ""
            // Missing counts are shown as 0 in the meta text, which is formatted with the question
            // count and the minutes.
            val qn = data.questionCount ?: 0
            val min = data.estimatedMinutes ?: 0
            tvMeta.text = getString(R.string.heal_assessment_meta, qn, min)
            tvIntroduction.text = data.introduction ?: ""
            // The cover is center-cropped and shown without a fade, with Glide choosing the disk
            // cache strategy automatically.
            Glide.with(this@AssessmentDetailActivity)
                .load(data.coverUrl)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate()
                .centerCrop()
                .into(ivCover)
        }
    }

    override fun onBackPressed() {
        // Unlike AboutUsActivity, super is not called here, so closing depends only on
        // ActivityTransitionUtils.finishWithSlideOutLeft.
        ActivityTransitionUtils.finishWithSlideOutLeft(this)
    }
}
