/*
 * Settings screen that lets a logged-in user log out or delete their account, and lets anyone open
 * the privacy policy or user agreement in a web view. init sets up the title bar, both dialogs and
 * the click handlers, while createObserver reacts to the delete request's result from
 * SettingViewModel. The delete dialog's OK button starts the request, and the observer drives the
 * wait indicator, toasts and logout from its result. Every back action, from the title bar or the
 * system, returns to MainActivity and asks it to show the mine fragment.
 */
package com.melnevik.www.ui

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.test.jepacklearn.utils.CacheUtil
import com.melnevik.www.R
import com.melnevik.www.app.MyApplication
import com.melnevik.www.base.BaseActivity
import com.melnevik.www.databinding.ActivitySetLayoutBinding
import com.melnevik.www.dialog.DeleteAccountDialog
import com.melnevik.www.dialog.LoginOutDialog
import com.melnevik.www.ext.parseResponse
import com.melnevik.www.ext.parseState
import com.melnevik.www.net.bean.ApiResponse
import com.melnevik.www.utils.ActivityTransitionUtils
import com.melnevik.www.utils.NoDoubleClickListener
import com.melnevik.www.utils.ToastUtils
import com.melnevik.www.utils.Utils
import com.melnevik.www.vm.SettingViewModel

class SettingActivity : BaseActivity<ActivitySetLayoutBinding>() {

    companion object {
        /**
         * Opens this screen with a slide-in-from-right transition and accepts any Context.
         */
        fun startActivity(activity: Context) {
            val intent = Intent(activity, SettingActivity::class.java)
            ActivityTransitionUtils.startActivityWithSlideInRight(activity, intent)
        }
    }

    val settingModel: SettingViewModel by viewModels()
    lateinit var loginOutDialog: LoginOutDialog
    /**
     * Assigned in init. The delete result handler dismisses this dialog, and that works because
     * the delete request is started only from this dialog's OK button.
     */
    lateinit var deleteAccountDialog: DeleteAccountDialog

    override fun createObserver() {
        // By position, the first callback shows the wait HUD, the second handles a delivered
        // response, and the third only dismisses the HUD.
        settingModel.usersDeleteResult.observe(this) { resultState ->
            parseState(this, resultState, {
                mProgressHUD.showWithStatus(getString(R.string.please_wait))
            }, { response ->
                mProgressHUD.dismiss()
                Log.d("SettingActivity", "usersDeleteResult->" + Gson().toJson(response))
                // Serializes the response and parses it back into ApiResponse, so parseResponse
                // gets that type whatever payload the view model delivers. This local shadows the
                // lambda parameter.
                val response = MyApplication.gson.fromJson(Gson().toJson(response), ApiResponse::class.java)

                // On success the dialog closes, a toast confirms the deletion, and the application
                // logs out. On error only the message is toasted and the dialog stays open.
                parseResponse(this, response, onSuccess = {
                    deleteAccountDialog.dismiss()
                    ToastUtils.showShortToast(Utils.getStringByName(this,"delete_account_success"))
                    MyApplication.instance.loginOut()
                }, onError = { msg ->
                    ToastUtils.showShortToast(msg)
                })
            }, {
                mProgressHUD.dismiss()
            })
        }
    }

    override fun init() {
        ImmersionBar.with(this).titleBar(mDatabind.titleBar).init()
        mDatabind.titleBar.setTitle(Utils.getStringByName(this,"mine_set"))
            // Routes the title bar's back button through onBackPressed, so it takes the same path
            // to MainActivity as system back.
            mDatabind.titleBar.setBackOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                onBackPressed()
            }
        })

        loginOutDialog = LoginOutDialog(this)
        deleteAccountDialog = DeleteAccountDialog(this)
        deleteAccountDialog.setOnOkButtonClickListener(object : DeleteAccountDialog.OnOkButtonClickListener {
            override fun onOkButtonClicked(dialog: DeleteAccountDialog) {
                settingModel.usersDelete()
            }
        })
        mDatabind.apply {
            btnTcdl.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    loginOutDialog.show()
                }
            })
            btnZxzh.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    deleteAccountDialog.show()
                }
            })
            // 点击隐私政策
            llPrivacyPolicy.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    openUrl(Utils.privacyPolicyURL)
                }
            })
            // 点击用户协议
            llUserAgreement.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    openUrl(Utils.userAgreementURL)
                }
            })
            // 根据登录状态控制底部按钮显示
            if (CacheUtil.getLoginInfo() != null) {
                // 已登录：显示按钮区域
                llBottomButtons.visibility = View.VISIBLE
            } else {
                // 未登录：隐藏按钮区域
                llBottomButtons.visibility = View.GONE
            }
        }
    }

    private fun openUrl(url: String) {
        try {
            // 根据URL内容判断标题
            val title = when {
                // Picks the title by a case-insensitive substring match, checking privacy first. A
                // URL containing "privacypolicy" gets set_text_1, and any URL matching neither
                // word gets an empty title.
                url.contains("PrivacyPolicy", true) -> Utils.getStringByName(this,"set_text_1")
                url.contains("UserAgreement", true) -> Utils.getStringByName(this,"set_text_user_agreement")
                else -> ""
            }
            WebViewActivity.startActivity(this, url, title)
        } catch (e: Exception) {
            // Any exception from choosing the title or starting WebViewActivity is logged and
            // toasted instead of propagating.
            Log.e("SettingActivity", "打开URL失败: $url", e)
            ToastUtils.showShortToast(getString(R.string.cannot_open_link))
        }
    }

    private fun returnToMainActivityWithMineFragment() {
        val intent = Intent(this@SettingActivity, MainActivity::class.java)
        intent.putExtra("show_mine_fragment", true)
        // 添加标志以复用现有MainActivity实例，避免重新创建
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task gets this intent and
        // the activities above it are cleared. This screen then finishes with a slide-out-left
        // animation.
        startActivity(intent)
        ActivityTransitionUtils.finishWithSlideOutLeft(this)
    }

    override fun onBackPressed() {
        // Does not call super, so the default back handling never runs here.
        returnToMainActivityWithMineFragment()
    }

    override fun getLayoutId(): Int = R.layout.activity_set_layout
}
