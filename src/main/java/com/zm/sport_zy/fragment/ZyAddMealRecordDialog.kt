/*
 * A full-screen dialog that collects a meal name and a calorie value, with both fields prefilled
 * from mealName and mealKcal. The back button and outside taps cannot cancel it. The confirm
 * button rejects empty input, dismisses the dialog and then calls the listener's onDismiss and
 * onConfirm in that order, passing the calorie text parsed as a Float. The close icon only
 * dismisses the dialog and calls onDismiss. Set the listener and the prefill fields before show(),
 * because the view reads the fields once when it is created and dismissAllowingStateLoss clears
 * them.
 */
package com.zm.sport_zy.fragment

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zm.common.util.LayoutUtils
import com.zm.common.util.LogUtils
import com.zm.common.util.ScreenUtils
import com.zm.common.util.ToastUtils
import com.zm.sport_zy.R

class ZyAddMealRecordDialog : DialogFragment() {

    /**
     * Prefill text for the name field, read only in onViewCreated, so a change made after the view
     * exists is not shown; dismissAllowingStateLoss resets it to "".
     */
    var mealName = ""

    /**
     * Prefill for the calorie field, kept as text; it is parsed only when the user confirms.
     */
    var mealKcal = ""

    private val logTag = "ZyAddMealRecordDialog"

    /**
     * dialog dismiss after clear all data
     */
    override fun dismissAllowingStateLoss() {
        mealName = ""
        mealKcal = ""
        super.dismissAllowingStateLoss()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            // 状态已保存时改用允许丢失状态的提交方式
            LogUtils.tag(logTag).e(e)
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }

        // These are safe calls, so nothing happens while the dialog is still null; onCreateView
        // sets the same flags again.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    private fun dismissDialog() {
        dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        LogUtils.tag(logTag).d("onCreateView")

        // 去除标题栏
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // 获取dialog的window对象
        dialog?.window?.let { dialogWindow ->
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // ColorDrawable(0) is fully transparent, so only the inflated layout's clipped card is
            // visible.
            dialogWindow.setBackgroundDrawable(ColorDrawable(0))
        }

        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        // The flags are ORed onto the current value so that existing flags survive, giving
        // immersive full screen with the status and navigation bars hidden; onCreate and onStart
        // apply them again.
        dialog?.window?.decorView?.apply {
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_IMMERSIVE
        }

        return inflater.inflate(R.layout.hw_dialog_health, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismissDialog()

            // Checking the lateinit property avoids UninitializedPropertyAccessException when no
            // listener was set.
            if (::positiveClickListener.isInitialized) {
                positiveClickListener.onDismiss()
            }
        }

        view.findViewById<EditText>(R.id.edit_meal_name).setText(mealName)
        view.findViewById<EditText>(R.id.edit_meal_kcal).setText(mealKcal)
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Without a listener, confirm does nothing and the dialog stays open.
            if (::positiveClickListener.isInitialized) {
                val nameText = view.findViewById<EditText>(R.id.edit_meal_name).text
                val kcalText = view.findViewById<EditText>(R.id.edit_meal_kcal).text

                if (nameText != null && kcalText != null) {
                    // These locals shadow the class properties, which are not updated from the
                    // edited text.
                    val mealName = nameText.toString()
                    val mealKcal = kcalText.toString()

                    if (mealName.isEmpty()) {
                        ToastUtils.toast("请输入食品名称")
                        return@setOnClickListener
                    }

                    if (mealKcal.isEmpty()) {
                        ToastUtils.toast("请输入热量kcal")
                        return@setOnClickListener
                    }

                    // The order matters: dismissAllowingStateLoss clears the prefill fields first,
                    // then onDismiss runs, then onConfirm receives the local values.
                    dismissDialog()

                    positiveClickListener.onDismiss()

                    // The calorie text is parsed with toFloat, so "250" arrives as 250.0.
                    positiveClickListener.onConfirm(mealName, mealKcal.toFloat())
                }
            }
        }

        // Clips the root card to a 6dp corner radius, converted to pixels for the current screen.
        LayoutUtils.setClipViewCornerRadius(view.findViewById<ConstraintLayout>(R.id.root_accessibility),
            ScreenUtils.dpToPx(6f).toInt())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        LogUtils.tag(logTag).d("onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.tag(logTag).d("onCreate")

        // The same immersive flags as in onCreateView; onStart repeats them once the window is
        // shown.
        dialog?.window?.decorView?.apply {
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    override fun onStart() {
        super.onStart()
        LogUtils.tag(logTag).d("onStart")

        dialog?.window?.decorView?.apply {
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtils.tag(logTag).d("onActivityCreated")
    }

    override fun onResume() {
        super.onResume()
        LogUtils.tag(logTag).d("onResume")
    }

    override fun onPause() {
        super.onPause()
        LogUtils.tag(logTag).d("onPause")
    }

    override fun onDetach() {
        super.onDetach()
        LogUtils.tag(logTag).d("onDetach")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.tag(logTag).d("onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.tag(logTag).d("onDestroy")
    }

    /**
     * Stays unset until setPositiveClickListener is called; every use is guarded by isInitialized.
     */
    private lateinit var positiveClickListener: PositiveClickListener

    fun setPositiveClickListener(listener: PositiveClickListener) {
        positiveClickListener = listener
    }

    /**
     * onDismiss fires on both the close path and the confirm path, so callers should not treat it
     * as a cancel signal.
     */
    interface PositiveClickListener {
        fun onConfirm(mealName: String, mealKcal: Float)

        // 关闭
        fun onDismiss()
    }

    companion object {
        /**
         * Takes no arguments bundle; the caller sets mealName and mealKcal directly on the
         * returned instance.
         */
        fun newInstance(): ZyAddMealRecordDialog {
            return ZyAddMealRecordDialog()
        }
    }
}
