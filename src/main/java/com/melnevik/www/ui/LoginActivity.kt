/*
 * Runs phone-number login by SMS code. Callers open it through the companion starters, which store
 * the calling activity's class name in the intent. init wires up the clickable policy text, the
 * agreement checkbox, the send-code button with its 60-second countdown, and the code and login
 * inputs, all of which forward requests to LoginViewModel. createObserver turns the view model's
 * LiveData results into progress, toasts, saved login data and navigation back to the recorded
 * source. countDownTimer is assigned in init and is read by both observers and by onDestroy.
 */
package com.melnevik.www.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import com.gyf.immersionbar.ImmersionBar
import com.test.jepacklearn.utils.CacheUtil
import com.melnevik.www.R
import com.melnevik.www.app.MyApplication
import com.melnevik.www.base.BaseActivity
import com.melnevik.www.databinding.ActivityLoginBinding
import com.melnevik.www.ext.parseResponse
import com.melnevik.www.ext.parseState
import com.melnevik.www.utils.NoDoubleClickListener
import com.melnevik.www.utils.ToastUtils
import com.melnevik.www.utils.Utils
import com.melnevik.www.vm.LoginViewModel

class LoginActivity : BaseActivity<ActivityLoginBinding>() {

    val loginViewModel: LoginViewModel by viewModels()

    /**
     * Assigned in init; the send-code observer starts it, and a successful login or onDestroy
     * cancels it.
     */
    lateinit var countDownTimer: CountDownTimer

    /**
     * Read by the checkbox toggle and by the send-code button, which refuses to send while it is
     * false.
     */
    private var isPolicyChecked = false

    /**
     * Fully qualified class name taken from the intent extra; it is null when the starter could
     * not find an activity behind its context.
     */
    private var sourceActivityName: String? = null

    companion object {
        private const val EXTRA_SOURCE_ACTIVITY = "source_activity"

        /**
         * The extra is only added when an Activity can be found behind the context, so an
         * application context starts the screen with no source recorded.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // 获取调用者的Activity类名
            val sourceActivity = getActivityFromContext(context)
            if (sourceActivity != null) {
                intent.putExtra(EXTRA_SOURCE_ACTIVITY, sourceActivity.javaClass.name)
            }
            context.startActivity(intent)
        }

        /**
         * 从Context中获取Activity实例
         */
        private fun getActivityFromContext(context: Context): Activity? {
            if (context is Activity) {
                return context
            } else if (context is ContextWrapper) {
                var baseContext = context.baseContext
                while (baseContext is ContextWrapper) {
                    if (baseContext is Activity) {
                        return baseContext
                    }
                    baseContext = baseContext.baseContext
                }
            }
            return null
        }
        /**
         * Overload for callers that already hold the source activity, so no unwrapping is needed.
         */
        fun startActivity(context: Context, sourceActivity: Activity) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(EXTRA_SOURCE_ACTIVITY, sourceActivity.javaClass.name)
            context.startActivity(intent)
        }
    }

    override fun init() {
        // 获取来源activity参数
        sourceActivityName = intent.getStringExtra(EXTRA_SOURCE_ACTIVITY)
        ImmersionBar.with(this).titleBar(mDatabind.titleBar).init()
        // The color and click spans below use fixed character offsets, 8 to 12 and 13 to 19, so
        // the login_policy string must place the two link words exactly there in every
        // translation, and it must be at least 19 characters long.
        val policyText = Utils.getStringByName(this, "login_policy")
        val spannableString = SpannableString(policyText)
        spannableString.setSpan(
            ForegroundColorSpan(Utils.getResourceColor(R.color.blue_policy_color)),
            8,
            12,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Opens the user agreement page; openUrl picks the title from the URL.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 使用网络链接地址
                val userAgreementUrl = Utils.getUserAgreementURL()
                openUrl(userAgreementUrl)
            }
        }, 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            ForegroundColorSpan(Utils.getResourceColor(R.color.blue_policy_color)),
            13,
            19,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 使用网络链接地址
                val privacyPolicyUrl = Utils.getPrivacyPolicyURL()
                openUrl(privacyPolicyUrl)
            }
        }, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mDatabind.tvPolicy.text = spannableString
        // Without LinkMovementMethod the TextView does not pass touches to its ClickableSpans, so
        // neither link would respond.
        mDatabind.tvPolicy.movementMethod = LinkMovementMethod.getInstance()
        mDatabind.flCheck.setOnClickListener {
            updatePolicyCheckState(!isPolicyChecked)
        }
        // Counts down 60 seconds in 1-second steps to block repeated code requests.
        countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 45500 ms left shows as "45s".
                mDatabind.tvGetSmsCode.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                mDatabind.tvGetSmsCode.text = Utils.getStringByName(this@LoginActivity, "login_sms_re_get")
                // Re-enables the button that was disabled before the send; it stays disabled
                // during the whole countdown.
                mDatabind.tvGetSmsCode.isClickable = true
            }
        }
        mDatabind.tvGetSmsCode.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (!isPolicyChecked) {
                    ToastUtils.showShortToast(
                        getString(R.string.login_policy_uncheck_tip)
                    )
                    return
                }

                val phone = mDatabind.etAccount.text?.toString() ?: ""
                if (phone.isBlank()) {
                    ToastUtils.showShortToast(Utils.getStringByName(this@LoginActivity, "login_account_null_tip"))
                    return
                }
                // Disabled before the request so the observer decides when it comes back: at once
                // on failure, or after the countdown on success.
                mDatabind.tvGetSmsCode.isClickable = false
                sendSmsCode(phone)
            }
        })
        mDatabind.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val code = s?.toString() ?: ""
                // Typing the fourth character submits the login automatically, as long as a phone
                // number is present; longer or shorter input does nothing here.
                if (code.length == 4) {
                    val phone = mDatabind.etAccount.text?.toString() ?: ""
                    if (phone.isBlank()) {
                        ToastUtils.showShortToast(Utils.getStringByName(this@LoginActivity, "login_account_null_tip"))
                        return
                    }
                    smsLogin(phone, code)
                }
            }
        })
        // Manual login checks the phone number first, then the code, and shows a different toast
        // for each empty field.
        mDatabind.tvLogin.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val phone = mDatabind.etAccount.text?.toString() ?: ""
                val code = mDatabind.etPassword.text?.toString() ?: ""
                if (phone.isBlank()) {
                    ToastUtils.showShortToast(Utils.getStringByName(this@LoginActivity, "login_account_null_tip"))
                    return
                }
                if (code.isBlank()) {
                    ToastUtils.showShortToast(Utils.getStringByName(this@LoginActivity, "login_sms_null_tip"))
                    return
                }
                smsLogin(phone, code)
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun createObserver() {
        // The first callback shows the progress HUD, the second dismisses it and unwraps the
        // server response, and the third dismisses it and shows the network error or a fallback
        // message.
        loginViewModel.loginResult.observe(this) { resultState ->
            parseState(resultState, {
                mProgressHUD.showWithStatus(getString(R.string.logging_in))
            }, {
                mProgressHUD.dismiss()
                it?.let { response ->
                    parseResponse(response, { loginBean ->
                        // 登录成功
                        if (loginBean != null) {
                            Log.d("LoginActivity", "accessToken received")
                            // Stops the countdown so its callbacks do not touch this screen after
                            // it finishes.
                            countDownTimer.cancel()
                            // 保存登录信息到缓存
                            CacheUtil.setLoginInfo(loginBean)
                            // Both the whole login object and its access token are cached before
                            // the global login state is set to true, so listeners of that state
                            // find the token already saved.
                            CacheUtil.setToken(loginBean.tokenInfo.accessToken)
                            MyApplication.loginStateLiveData.setValue(true)
                            navigateBackToSource()
                        } else {
                            ToastUtils.showShortToast(Utils.getStringByName(this@LoginActivity, "login_exception"))
                        }
                    }, { errorMsg ->
                        // 登录失败
                        ToastUtils.showShortToast(errorMsg)
                    })
                }
            }, { netErr ->
                mProgressHUD.dismiss()
                // Falls back to the generic retry text when the network error carries no message.
                val errorMsg = netErr.errorMsg ?: getString(R.string.login_failed_retry)
                ToastUtils.showShortToast(errorMsg)
            })
        }
        // Only success and error are handled here, so sending a code shows no progress HUD.
        loginViewModel.sendSmsResult.observe(this) { resultState ->
            parseState(resultState, onSuccess = {
                it?.let {
                    parseResponse(it, {
                        // 发送验证码成功
                        countDownTimer.start()
                    }, { errorMsg ->
                        // 发送验证码失败
                        ToastUtils.showShortToast(errorMsg)
                        // A rejected send re-enables the button at once, since no countdown was
                        // started.
                        mDatabind.tvGetSmsCode.isClickable = true
                    })
                }
            }, onError = { netErr ->
                mDatabind.tvGetSmsCode.isClickable = true
            })
        }
    }

    // region 调用登录API接口
    /**
     * 发送验证码短信
     * @param mobile 使用的账号
     */
    fun sendSmsCode(mobile: String) {
        loginViewModel.sendSmsCode(mobile)
    }

    /**
     * 短信型登录申请
     * @param mobile 使用的账号
     * @param code 使用的短信
     */
    fun smsLogin(mobile: String, code: String) {
        loginViewModel.smsLogin(mobile, code)
    }
    // endregion

    override fun onDestroy() {
        // Guards against the screen being destroyed before init assigned the timer, which would
        // throw on a lateinit read.
        if (::countDownTimer.isInitialized) {
            countDownTimer.cancel()
        }
        super.onDestroy()
    }

    /**
     * 返回到来源页面
     */
    fun navigateBackToSource() {
        try {
            if (!sourceActivityName.isNullOrBlank()) {
                // Class.forName throws if the name does not resolve; the catch below then falls
                // back to MainActivity.
                val sourceClass = Class.forName(sourceActivityName!!)
                val intent = Intent(this, sourceClass)
                // 如果是MainActivity，清除任务栈
                if (sourceClass == MainActivity::class.java) {
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and closes the
                    // activities above it instead of stacking a new instance; other sources are
                    // started without flags.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
                startActivity(intent)
                finish()
            } else {
                // 如果没有来源页面，默认返回MainActivity
                val intent = Intent(this, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
                finish()
            }
        } catch (e: Exception) {
            // Every path, including this failure path, ends by finishing the login screen so it
            // leaves the back stack.
            Log.e("LoginActivity", "返回到来源页面失败: $sourceActivityName", e)
            // 如果返回来源页面失败，默认返回MainActivity
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
            finish()
        }
    }

    /**
     * Keeps the flag and the checkbox image in step; all changes to the flag go through here.
     */
    private fun updatePolicyCheckState(isChecked: Boolean) {
        isPolicyChecked = isChecked
        mDatabind.ivCheck.setImageResource(
            if (isChecked) R.mipmap.checked_login else R.drawable.unchecked_login
        )
    }

    /**
     * 打开URL
     * @param url 要打开的URL
     */
    private fun openUrl(url: String) {
        try {
            // 确定标题栏
            val title = when {
                url.contains("PrivacyPolicy", ignoreCase = true) -> Utils.getStringByName(this, "set_text_1")
                url.contains("UserAgreement", ignoreCase = true) -> Utils.getStringByName(this, "set_text_user_agreement")
                else -> ""
            }

            WebViewActivity.startActivity(this, url, title)
        } catch (e: Exception) {
            Log.e("LoginActivity", "打开URL失败: $url", e)
            ToastUtils.showShortToast(getString(R.string.cannot_open_link))
        }
    }
}
