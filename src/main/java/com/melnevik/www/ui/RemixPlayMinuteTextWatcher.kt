/*
 * Keeps the minute field within 0 to 59 and mirrors it into a shared IntRef: values above 59 are
 * replaced by 59, a lone digit from 6 to 9 is padded, and an empty field stores 0.
 */
package com.melnevik.www.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import kotlin.jvm.internal.Ref

/**
 * 分钟输入框文本监听器 - 自动补零
 */
class RemixPlayMinuteTextWatcher(
    private val etMinute: EditText,
    private val currentMinute: Ref.IntRef
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        val text = s.toString()
        if (text.isNotEmpty()) {
            val num = text.toIntOrNull() ?: 0
            if (num > 59) {
                // setText re-enters afterTextChanged with "59", and that call stores 59; typing
                // "75" leaves both the field and the ref at 59.
                etMinute.setText("59")
                etMinute.setSelection(2)
            } else {
                currentMinute.element = num
                // 如果输入了一位数字，自动补零 (only 6 to 9, which start no two-digit minute)
                if (text.length == 1 && num > 5) {
                    // "7" becomes "07"; the re-entered call sees two characters and stops.
                    etMinute.setText(String.format("%02d", num))
                    etMinute.setSelection(2)
                }
            }
        } else {
            currentMinute.element = 0
        }
    }
}
