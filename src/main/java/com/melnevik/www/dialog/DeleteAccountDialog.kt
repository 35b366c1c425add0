/*
 * Shows a confirmation dialog for deleting an account, with confirm and cancel buttons, at a fixed
 * 220 by 160 dp on a transparent window. Confirm only calls the listener given to
 * setOnOkButtonClickListener and leaves closing to it. Cancel dismisses directly.
 */
package com.melnevik.www.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.melnevik.www.R
import com.melnevik.www.databinding.DialogDeleteAccountBinding
import com.melnevik.www.utils.Utils

/**
 * 删除账号确认弹窗
 *
 * 弹窗包含提示文本和两个按钮：确认、取消
 */
class DeleteAccountDialog(mContext: Activity) : Dialog(mContext) {
    var activity: Activity

    init {
        this.activity = mContext
    }

    /**
     * Stays null until a listener is set; while null, tapping confirm does nothing and the dialog
     * stays open.
     */
    private var okButtonClickListener: OnOkButtonClickListener? = null

    /**
     * 确认按钮点击监听器
     * @param dialog 当前弹窗实例
     */
    interface OnOkButtonClickListener {
        fun onOkButtonClicked(dialog: DeleteAccountDialog)
    }

    /**
     * 设置确认按钮点击监听器
     * @param listener 监听器实现
     */
    fun setOnOkButtonClickListener(listener: OnOkButtonClickListener) {
        this.okButtonClickListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a null parent, the root's own layout params are not applied, so the size is set on
        // the window below.
        val binding = DataBindingUtil.inflate<DialogDeleteAccountBinding>(
            LayoutInflater.from(context),
            R.layout.dialog_delete_account, null, false
        )
        setContentView(binding.getRoot())


        // 点击确认按钮：调用监听器（由调用者决定何时关闭弹窗）
        binding.tvConfirm.setOnClickListener {
            okButtonClickListener?.onOkButtonClicked(this)
            // 注意：不在这里 dismiss，由调用者决定何时关闭
        }

        // 点击取消按钮：直接关闭弹窗
        binding.tvCancel.setOnClickListener {
            dismiss()
        }

        // A transparent window background lets the layout's own background show without the
        // default dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        window?.let { window ->
            val layoutParams = window.attributes
            // The fixed pixel size applies whatever the content needs, and the attributes are
            // assigned back to the window so the change takes effect.
            layoutParams.width = Utils.dpToPx(220)  // 宽度220dp
            layoutParams.height = Utils.dpToPx(160)  // 高度160dp
            window.attributes = layoutParams
        }
    }
}
