/*
 * Runs a self-assessment one question at a time. It reads the assessment id and question version
 * from the launching intent, asks HealViewModel for the questions, and renders each question's
 * options as inflated views inside a container. Picking an option records it in the answers map;
 * except on the last question, it also posts a delayed jump to the next question. On the last
 * question, the view-result button first offers a rewarded ad; completing the ad, or an ad
 * failure, sets rewardUnlocked and calls submitResult, which sends every answer through the view
 * model. The submit observer shows a cancellable waiting dialog, ignores replies after a cancel,
 * and opens the result screen, closing this one when that screen returns RESULT_OK.
 */
package com.melnevik.www.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.gyf.immersionbar.ImmersionBar
import com.melnevik.www.R
import com.melnevik.www.ad.PangleAdManager
import com.melnevik.www.ad.RewardedAdHelper
import com.melnevik.www.base.BaseActivity
import com.melnevik.www.databinding.ActivityAssessmentQuizLayoutBinding
import com.melnevik.www.dialog.AssessmentResultGeneratingDialog
import com.melnevik.www.dialog.RewardAdDialog
import com.melnevik.www.ext.parseResponse
import com.melnevik.www.ext.parseState
import com.melnevik.www.net.bean.entity.AppAssessmentQuestionVO
import com.melnevik.www.net.bean.req.AppAssessmentResultForm
import com.melnevik.www.net.bean.req.AssessmentAnswerItem
import com.melnevik.www.utils.ActivityTransitionUtils
import com.melnevik.www.utils.NoDoubleClickListener
import com.melnevik.www.utils.ToastUtils
import com.melnevik.www.vm.HealViewModel

/**
 * 自测答题页：逐题展示 + 选项高亮 + 自动跳题 + 最后一题观看激励广告后提交结果。
 */
class AssessmentQuizActivity : BaseActivity<ActivityAssessmentQuizLayoutBinding>() {

    /**
     * The cover and title keys are also reused for the result screen's intent, so renaming a
     * constant changes both intents.
     */
    companion object {
        private const val TAG = "AssessmentQuiz"
        private const val EXTRA_ASSESSMENT_ID = "extra_assessment_id"
        private const val EXTRA_QUESTION_VERSION = "extra_question_version"
        private const val EXTRA_COVER_URL = "extra_cover_url"
        private const val EXTRA_TITLE = "extra_title"
        /**
         * While this delay runs, the newly selected highlight stays visible on the current
         * question before the jump.
         */
        private const val AUTO_ADVANCE_DELAY_MS = 320L

        /**
         * A non-positive assessmentId makes init finish the screen at once, before any request is
         * made.
         */
        fun startActivity(context: Context, assessmentId: Long, questionVersion: Int, coverUrl: String?, title: String?) {
            val intent = Intent(context, AssessmentQuizActivity::class.java).apply {
                putExtra(EXTRA_ASSESSMENT_ID, assessmentId)
                putExtra(EXTRA_QUESTION_VERSION, questionVersion)
                putExtra(EXTRA_COVER_URL, coverUrl)
                putExtra(EXTRA_TITLE, title)
            }
            ActivityTransitionUtils.startActivityWithSlideInRight(context, intent)
        }
    }

    private val viewModel: HealViewModel by viewModels()
    /**
     * The main-looper handler carries only the auto-advance step, so that step runs on the UI
     * thread and cancelAutoAdvance can remove it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** 自测 id */
    private var assessmentId: Long = -1L
    /** 题目版本号（提交时原样回传） */
    private var questionVersion: Int = 0
    /** 顶部头图地址，透传给结果页 */
    private var coverUrl: String? = null
    /** 页面标题 */
    private var pageTitle: String? = null

    /**
     * Questions are kept in display order after sorting; when a question is shown, currentIndex
     * points into this list.
     */
    private val questions = mutableListOf<AppAssessmentQuestionVO>()
    /** 已作答：questionId -> optionKey */
    private val answers = mutableMapOf<Long, String>()
    private var currentIndex = 0

    /**
     * The pending auto-advance step is held so that going back, rebinding or destroying can remove
     * it before it fires.
     */
    private var advanceRunnable: Runnable? = null
    private var rewardedAdHelper: RewardedAdHelper? = null
    private var rewardAdDialog: RewardAdDialog? = null
    private var generatingDialog: AssessmentResultGeneratingDialog? = null
    /** 用户主动取消排队时置 true，忽略后续返回的结果 */
    private var ignoreSubmitResult = false
    /** 是否已解锁查看结果 */
    private var rewardUnlocked = false
    /** 正在提交中 */
    private var submitting = false

    override fun getLayoutId(): Int = R.layout.activity_assessment_quiz_layout

    override fun init() {
        // Content is drawn edge to edge; the title bar gets its status-bar spacing from
        // ImmersionBar, and the footer gets its bottom spacing from applyNavigationBarPolicy.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode =
                android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        window.statusBarColor = Color.TRANSPARENT
        ImmersionBar.with(this)
            .titleBar(mDatabind.titleBar)
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .init()
        // Posted so the root view is attached and its window insets can be read; before attachment
        // getRootWindowInsets gives null and the inset falls back to 0.
        mDatabind.rootLayout.post { applyNavigationBarPolicy() }

        // When the extras are absent, the id defaults to -1 and the version to 0; the id check
        // below then ends the screen.
        assessmentId = intent.getLongExtra(EXTRA_ASSESSMENT_ID, -1L)
        questionVersion = intent.getIntExtra(EXTRA_QUESTION_VERSION, 0)
        coverUrl = intent.getStringExtra(EXTRA_COVER_URL)
        pageTitle = intent.getStringExtra(EXTRA_TITLE)
        if (assessmentId <= 0) {
            finish()
            return
        }

        mDatabind.titleBar.setTitle(pageTitle ?: "")
        mDatabind.titleBar.setBackOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Routes through the overridden onBackPressed, so the title back button uses the
                // same left slide-out exit.
                onBackPressed()
            }
        })

        mDatabind.tvPrev.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                goPrevQuestion()
            }
        })
        mDatabind.btnViewResult.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // 未完成激励广告→弹奖励Dialog；完成则直接提交
                if (rewardUnlocked) {
                    submitResult()
                } else {
                    showRewardAdDialog()
                }
            }
        })

        // Replies arrive through assessmentQuestionsResult, which createObserver observes.
        viewModel.getAssessmentQuestions(assessmentId)
    }

    /**
     * 最后一题点「查看结果」，弹奖励确认Dialog
     */
    private fun showRewardAdDialog() {
        // Stops a second dialog from stacking when the button is tapped while one is still
        // visible.
        if (rewardAdDialog?.isShowing == true) return
        val dialog = RewardAdDialog(this) {
            // 点「立即观看」后加载并展示激励广告
            loadAndShowRewardAd()
        }
        dialog.show()
        rewardAdDialog = dialog
    }

    /**
     * 显示加载提示，再加载并展示激励广告
     * 各回调中关闭提示，获得奖励或出错时解锁并提交结果
     */
    private fun loadAndShowRewardAd() {
        // No new ad flow starts while a submit is in flight.
        if (submitting) return
        // 提示用户稍候：复用 ProgressHUD
        mProgressHUD.showWithStatus(getString(R.string.reward_ad_loading))
        rewardedAdHelper?.destroy()
        // Every callback closes the loading HUD. Completed and failed both unlock and submit,
        // while skipped only shows a tip, leaving the button locked so the next tap reopens the
        // reward dialog.
        rewardedAdHelper = RewardedAdHelper(
            activity = this,
            onCompleted = {
                dismissRewardLoading()
                rewardUnlocked = true
                // 看完广告 → 走真正提交
                submitResult()
            },
            onSkipped = {
                dismissRewardLoading()
                ToastUtils.showShortToast(getString(R.string.reward_ad_skip_tip))
            },
            onFailed = {
                dismissRewardLoading()
                // 广告出错时直接放行
                rewardUnlocked = true
                submitResult()
            },
            onAdShowing = {
                dismissRewardLoading()
            }
        )
        // SDK 未就绪时先初始化，再在主线程展示
        val startShow = { rewardedAdHelper?.loadAndShow() }
        // If the SDK is not ready, it is initialised first; runOnUiThread then makes the show call
        // run on the main thread, whatever thread the init callback uses.
        if (PangleAdManager.isSdkReady()) {
            startShow()
        } else {
            PangleAdManager.init(this) { runOnUiThread { startShow() } }
        }
    }

    /** 安全关闭 loading */
    private fun dismissRewardLoading() {
        // Looks up a public no-argument dismissImmediately method on the HUD's runtime class. If
        // the lookup or the call throws, plain dismiss is tried and its errors are swallowed, so
        // this method does not throw.
        runCatching {
            // 优先调 dismissImmediately，不存在时退回 dismiss()
            val method = mProgressHUD.javaClass.getMethod("dismissImmediately")
            method.invoke(mProgressHUD)
        }.onFailure {
            try {
                mProgressHUD.dismiss()
            } catch (ignore: Throwable) {
            }
        }
    }

    override fun onPause() {
        // 离开页面即取消广告加载提示，避免返回时残留
        dismissRewardLoading()
        super.onPause()
    }

    /**
     * While submitting is true, the loading state is left alone; otherwise any leftover ad-loading
     * HUD is closed on return.
     */
    override fun onResume() {
        super.onResume()
        // 兜底：未在提交时确保 loading 被关闭
        if (!submitting) dismissRewardLoading()
    }

    override fun createObserver() {
        // The old list is cleared even when the reply is empty. Questions sort by questionNo, with
        // missing numbers last: [3, null, 1] shows as 1, 3, then the unnumbered one. An empty
        // result only shows a toast, and no question is bound.
        viewModel.assessmentQuestionsResult.observe(this) { resultState ->
            parseState(resultState, onSuccess = { response ->
                parseResponse(response, onSuccess = { list ->
                    questions.clear()
                    if (!list.isNullOrEmpty()) {
                        // 按题号升序展示，无题号的排在最后
                        questions.addAll(list.sortedBy { it.questionNo ?: Int.MAX_VALUE })
                    }
                    if (questions.isEmpty()) {
                        ToastUtils.showShortToast(getString(R.string.heal_assessment_questions_empty))
                        return@parseResponse
                    }
                    currentIndex = 0
                    bindCurrentQuestion()
                }, onError = { errorMsg ->
                    Log.e(TAG, "题目加载失败: $errorMsg")
                    ToastUtils.showShortToast(errorMsg)
                })
            }, onError = { error ->
                Log.e(TAG, "题目加载异常: ${error.errorMsg}")
                ToastUtils.showShortToast(error.errorMsg)
            })
        }

        // onLoading clears ignoreSubmitResult before showing the waiting dialog, so an earlier
        // cancel does not hide this request's reply. Success and error both close the dialog and
        // clear submitting before the flag is checked.
        viewModel.assessmentResultResult.observe(this) { resultState ->
            parseState(resultState, onLoading = {
                ignoreSubmitResult = false
                showGeneratingDialog()
            }, onSuccess = { response ->
                dismissGeneratingDialog()
                submitting = false
                // 用户已取消：忽略这次返回
                if (ignoreSubmitResult) return@parseState
                parseResponse(response, onSuccess = {vo ->
                    if (vo == null) {
                        // A null payload gets a toast and no navigation; submitting is already
                        // false, so the user can tap view result again.
                        ToastUtils.showShortToast(getString(R.string.heal_assessment_result_empty))
                        return@parseResponse
                    }
                    val intent = Intent(this, AssessmentResultActivity::class.java).apply {
                        // The cover comes from this screen's own extras, and the title comes from
                        // the server result.
                        putExtra(EXTRA_COVER_URL, coverUrl)
                        putExtra(EXTRA_TITLE, vo.title)
                        putExtra("extra_conclusion", vo.conclusion)
                        putExtra("extra_suggestion", vo.suggestion)
                    }
                    resultLauncher.launch(intent)
                    // 转场：从右侧滑入
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                }, onError = { errorMsg ->
                    Log.e(TAG, "提交结果失败: $errorMsg")
                    ToastUtils.showShortToast(errorMsg)
                })
            }, onError = { error ->
                dismissGeneratingDialog()
                submitting = false
                // 用户已取消时忽略错误回包
                if (ignoreSubmitResult) return@parseState
                Log.e(TAG, "提交结果异常: ${error.errorMsg}")
                ToastUtils.showShortToast(error.errorMsg)
            })
        }
    }

    /**
     * 展示当前题目：题号进度 / 题干 / 动态选项列表。
     */
    private fun bindCurrentQuestion() {
        cancelAutoAdvance()
        // Any pending auto-advance is cancelled first so a stale step cannot move past this
        // question; an out-of-range index leaves the previous views untouched.
        if (currentIndex !in questions.indices) return
        val question = questions[currentIndex]

        mDatabind.tvQuestion.text = question.content ?: ""
        // Progress arguments are one-based: with 5 questions and currentIndex 2, the string
        // receives 3 and 5.
        mDatabind.tvProgress.text = getString(
            R.string.heal_assessment_progress, currentIndex + 1, questions.size
        )
        // 首题隐藏返回上一题
        mDatabind.tvPrev.visibility = if (currentIndex > 0) View.VISIBLE else View.GONE

        val isLast = currentIndex == questions.lastIndex
        // selectedKey is null for an unanswered question, which hides the view-result button and
        // draws every option as normal.
        val selectedKey = answers[question.id]
        // 最后一题已有答案时展示「查看结果」
        mDatabind.btnViewResult.visibility =
            if (isLast && !selectedKey.isNullOrEmpty()) View.VISIBLE else View.GONE

        // 按选项数量动态渲染（不写死 A-D）
        mDatabind.llOptions.removeAllViews()
        // Null options produce no option views, so that question cannot be answered.
        val options = question.options ?: emptyList()
        val inflater = LayoutInflater.from(this)
        for (option in options) {
            val optionView = inflater.inflate(
                R.layout.item_assessment_option, mDatabind.llOptions, false
            ) as TextView
            optionView.text = option.content ?: ""
            // A null key becomes empty; such an option is drawn and tappable, but onOptionSelected
            // ignores empty keys, so it is never recorded.
            val key = option.key ?: ""
            optionView.setBackgroundResource(
                if (key.isNotEmpty() && key == selectedKey) R.drawable.bg_assessment_option_selected
                else R.drawable.bg_assessment_option_normal
            )
            optionView.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    onOptionSelected(question.id, key, isLast)
                }
            })
            mDatabind.llOptions.addView(optionView)
        }
    }

    /**
     * 选项点击：记录答案 + 高亮；非最后一题延迟自动跳下一题，最后一题展示「查看结果」。
     */
    private fun onOptionSelected(questionId: Long, optionKey: String, isLast: Boolean) {
        // Answers are frozen while submitting; choosing again on an answered question overwrites
        // the earlier key.
        if (optionKey.isEmpty() || submitting) return
        answers[questionId] = optionKey
        // Restyles the existing child views instead of rebinding, so the option list is not
        // rebuilt on each tap.
        refreshOptionStyles(optionKey)

        if (isLast) {
            // 最后一题：展示查看结果按钮，停留等待用户点击
            mDatabind.btnViewResult.visibility = View.VISIBLE
        } else {
            // Each new choice replaces any pending jump, so several quick taps move forward only
            // once, 320 ms after the last tap.
            cancelAutoAdvance()
            advanceRunnable = Runnable {
                // The bound is checked again when the step runs: with 5 questions, answering index
                // 2 moves to index 3, while on index 4 (the last) no step is posted at all.
                if (currentIndex < questions.lastIndex) {
                    currentIndex += 1
                    bindCurrentQuestion()
                }
            }
            handler.postDelayed(advanceRunnable!!, AUTO_ADVANCE_DELAY_MS)
        }
    }

    /** 刷新当前题各选项的高亮样式 */
    private fun refreshOptionStyles(selectedKey: String) {
        // Child i is matched to option i because bindCurrentQuestion adds one view per option in
        // list order; children that are not TextViews are skipped.
        val question = questions.getOrNull(currentIndex) ?: return
        val options = question.options ?: emptyList()
        for (i in 0 until mDatabind.llOptions.childCount) {
            val child = mDatabind.llOptions.getChildAt(i) as? TextView ?: continue
            // A missing key becomes empty, and it never equals the non-empty selectedKey, so that
            // option stays normal.
            val key = options.getOrNull(i)?.key ?: ""
            child.setBackgroundResource(
                if (key == selectedKey) R.drawable.bg_assessment_option_selected
                else R.drawable.bg_assessment_option_normal
            )
        }
    }

    /** 返回上一题：取消自动跳题并回到前一题 */
    private fun goPrevQuestion() {
        if (currentIndex <= 0) return
        cancelAutoAdvance()
        currentIndex -= 1
        bindCurrentQuestion()
    }

    /**
     * 提交结果：全部已答时组装 AppAssessmentResultForm 调 ViewModel。
     */
    private fun submitResult() {
        // Re-entry is blocked while a request is pending; submitting turns false again when a
        // reply arrives or the waiting dialog is cancelled.
        if (submitting) return
        // A quick count check: 4 answers against 5 questions stops here with the unfinished toast.
        if (answers.size < questions.size) {
            ToastUtils.showShortToast(getString(R.string.heal_assessment_unfinished))
            return
        }
        // Answers are sent in display order, and only for ids found in the current question list.
        val answerList = questions.mapNotNull { question ->
            answers[question.id]?.let { AssessmentAnswerItem(question.id, it) }
        }
        // This catches answers stored under ids not in the current list, where the map count can
        // reach the question count while a question is still unanswered.
        if (answerList.size < questions.size) {
            ToastUtils.showShortToast(getString(R.string.heal_assessment_unfinished))
            return
        }
        // Set before the call so that taps during the request are ignored by onOptionSelected,
        // loadAndShowRewardAd and this method.
        submitting = true
        viewModel.submitAssessmentResult(
            id = assessmentId,
            form = AppAssessmentResultForm(questionVersion = questionVersion, answers = answerList)
        )
    }

    private fun cancelAutoAdvance() {
        advanceRunnable?.let { handler.removeCallbacks(it) }
        advanceRunnable = null
    }

    /**
     * 显示「正在生成测试结果」排队Dialog
     */
    private fun showGeneratingDialog() {
        // 已存在则复用（避免重复弹出）
        if (generatingDialog?.isShowing == true) return
        // Cancelling marks replies as ignored and frees submitting, so the view-result button can
        // submit again at once; the view model request itself is not touched here.
        val dialog = AssessmentResultGeneratingDialog(this) {
            // 用户取消：忽略后续返回的结果
            ignoreSubmitResult = true
            submitting = false
        }
        dialog.show()
        generatingDialog = dialog
    }

    private fun dismissGeneratingDialog() {
        generatingDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        // The reference is cleared even if the dialog was already hidden, so showGeneratingDialog
        // builds a fresh one next time.
        generatingDialog = null
    }

    // region 底部 / 导航栏适配
    /**
     * 底部适配：
     * 1) 手势导航（gesture）：透明导航栏，底部仅保留 24dp；
     * 2) 其它导航模式：白色导航栏，底部预留 24dp + 系统导航条高度。
     */
    private fun applyNavigationBarPolicy() {
        val gestureMode = isGestureNavigation()
        if (gestureMode) {
            ImmersionBar.with(this)
                .titleBar(mDatabind.titleBar)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .transparentNavigationBar()
                .init()
            // The window colour is set again after ImmersionBar so the navigation bar ends up
            // transparent, with contrast scrim disabled where the API allows.
            window.navigationBarColor = Color.TRANSPARENT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.isNavigationBarContrastEnforced = false
            }
            // Gesture mode adds no system inset, leaving only the 24 dp base padding.
            updateBottomInsets(0)
        } else {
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
            // Reads the real navigation-bar height from the attached root view; if no insets are
            // available yet, this falls back to 0.
            val navInset = ViewCompat.getRootWindowInsets(mDatabind.rootLayout)
                ?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
            updateBottomInsets(navInset)
        }
    }

    private fun updateBottomInsets(navBottom: Int) {
        // Bottom padding is 24 dp in pixels plus the navigation inset: at density 3.0 with a 63 px
        // bar, that gives 72 + 63 = 135 px. Left, top and right padding are kept as they are.
        mDatabind.footerBar.setPadding(
            mDatabind.footerBar.paddingLeft,
            mDatabind.footerBar.paddingTop,
            mDatabind.footerBar.paddingRight,
            (24 * resources.displayMetrics.density).toInt() + navBottom
        )
    }

    private fun isGestureNavigation(): Boolean {
        // Reads the secure navigation_mode setting, defaulting to 0 when it is missing, and treats
        // 2 as gesture navigation; below Android 10 this always returns false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                Settings.Secure.getInt(
                    contentResolver, "navigation_mode", 0
                ) == 2
    }
    // endregion

    override fun onDestroy() {
        // Removes the pending auto-advance so it cannot rebind views after destruction, then
        // closes the dialogs and the ad helper this screen created.
        cancelAutoAdvance()
        dismissGeneratingDialog()
        rewardAdDialog?.dismiss()
        rewardAdDialog = null
        rewardedAdHelper?.destroy()
        rewardedAdHelper = null
        super.onDestroy()
    }

    /** 返回时向左滑出 */
    @Deprecated("Deprecated in superclass")
    override fun onBackPressed() {
        // Super is not called; the screen closes through finishWithSlideOutLeft to get the left
        // slide animation.
        ActivityTransitionUtils.finishWithSlideOutLeft(this)
    }

    /**
     * Registered as a property initializer so it exists before the activity starts, as
     * registerForActivityResult requires; any result code other than RESULT_OK leaves this screen
     * open with its answers.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // 结果页返回 RESULT_OK 时一并关闭本页，无转场
            finish()
            overridePendingTransition(0, 0)
        }
    }
}
