/*
 * Shows a centered toast from any thread. When the caller is not on the main looper, the toast is
 * posted to the main dispatcher. A null message is ignored, and a null context shows nothing.
 */
package com.zm.common.util

import android.content.Context
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import com.zm.common.BaseActivity
import com.zm.common.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ToastUtils {


    /**
     * The default context is read at each call, so the current activity is used when set and the
     * application otherwise.
     */
    fun toast(message: String? = "", duration: Int = Toast.LENGTH_SHORT, activity: Context? = BaseActivity.context ?: BaseApplication.app) {
        if (message == null) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doToast(message, duration, activity)
        } else {
            // GlobalScope ties the posted toast to no lifecycle, so it runs even if the caller has
            // finished.
            GlobalScope.launch(Dispatchers.Main) {
                doToast(message, duration, activity)
            }

        }
    }

    private fun doToast(message: String? = "", duration: Int = Toast.LENGTH_SHORT, activity: Context? = BaseActivity.context ?: BaseApplication.app) {
        activity?.let {
            val toastView = Toast.makeText(it, "", duration)
            toastView.setText(message)
            toastView.setGravity(Gravity.CENTER, 0, 0)
            toastView.show()
        }
    }
}
