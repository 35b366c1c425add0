/*
 * Asks the user to confirm logout in a small fixed-size dialog. On confirm it dismisses itself,
 * gets the activity's SettingViewModel, watches its logout result and then sends the logout. Any
 * result that is not loading, success or error alike, clears the local login through
 * MyApplication. Cancel only dismisses.
 */
package com.melnevik.www.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.melnevik.www.R
import com.melnevik.www.app.MyApplication
import com.melnevik.www.net.ResultState
import com.melnevik.www.utils.Utils
import com.melnevik.www.vm.SettingViewModel

/**
 * 退出登录确认弹窗
 *
 * 确认：先通知服务端退出，结果返回后（成功或失败）清除本地登录状态；取消：关闭弹窗
 */
class LoginOutDialog(mContext: Activity) : Dialog(mContext) {
    var activity: Activity

    init {
        this.activity = mContext
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_login_out, null)
        setContentView(view)

        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            // The activity must be a ViewModelStoreOwner and a LifecycleOwner, or these casts
            // throw. The provider gives the view model scoped to the activity.
            val settingModel = ViewModelProvider(activity as ViewModelStoreOwner).get(SettingViewModel::class.java)
            // The local logout waits for the server's answer, since it clears the token the request
            // carries.
            settingModel.logOutResult.observe(activity as LifecycleOwner) { resultState ->
                if (resultState != null && resultState !is ResultState.Loading) {
                    MyApplication.instance.loginOut()
                }
            }
            settingModel.logOut()
        }

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        // A transparent window background lets the layout's own background show at the dialog's
        // edges.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        window?.let { window ->
            val layoutParams = window.attributes
            // The size is fixed in dp, converted to pixels, and applied after setContentView.
            layoutParams.width = Utils.dpToPx(220)  // 宽度220dp
            layoutParams.height = Utils.dpToPx(160)  // 高度160dp
            window.attributes = layoutParams
        }
    }
}
