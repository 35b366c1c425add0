/*
 * Shows a short toast through the application instance, so callers need no Context of their own.
 */
package com.melnevik.www.utils

import android.widget.Toast
import com.melnevik.www.app.MyApplication

object ToastUtils {

    fun showShortToast(msg: String?) {
        Toast.makeText(MyApplication.instance, msg, Toast.LENGTH_SHORT).show()
    }
}
