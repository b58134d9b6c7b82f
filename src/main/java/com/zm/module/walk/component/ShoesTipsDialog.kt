/*
 * A full-screen dialog fragment that shows the text in tips with a single button that closes it.
 * Showing and closing each send a DataReportHelper event. Closing also calls an optional
 * DismissListener first and empties tips. Callers set tips and the listener before show, because
 * onViewCreated copies tips into the view only once. show falls back to a commit that tolerates
 * state loss when the normal path throws.
 */
package com.zm.module.walk.component

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.zm.module.walk.R

import helpers.DataReportHelper

import timber.log.Timber

class ShoesTipsDialog : DialogFragment() {
    private val TAG = "ShoesTipsDialog"


    /**
     * This is read only in onViewCreated, so changing it after the view exists does not update the
     * text.
     */
    var tips: String = ""
    var entrance: Boolean = true

    companion object {
        fun newInstance(
        ): ShoesTipsDialog {
            return ShoesTipsDialog()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.tag(TAG).d("onViewCreated")
        view.findViewById<TextView>(R.id.tv_tips).text = tips
        view.findViewById<TextView>(R.id.tv_know).setOnClickListener {
            // This goes through the overridden dismissAllowingStateLoss, so the listener, the
            // reset of tips and the close report all run.
            dismissAllowingStateLoss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.tag(TAG).d("onActivityCreated")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag(TAG).d("onCreate")
        // setStyle must run before the dialog is built for the style to apply; getTheme returns
        // the same style.
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
        // The same window size and immersive flags are applied here, in onCreateView and in
        // onStart; each step acts only if the dialog already exists at that point.
        if (dialog != null) {
            dialog!!.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            dialog!!.window!!.decorView.systemUiVisibility =
                dialog!!.window!!.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Timber.tag(TAG).d("onCreateView")
        if (dialog != null) {
            dialog!!.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            dialog!!.window!!.decorView.systemUiVisibility =
                dialog!!.window!!.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
        }

        return inflater.inflate(R.layout.dialog_shoes_tips, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.tag(TAG).d("onAttach")
    }

    override fun onStart() {
        super.onStart()
        Timber.tag(TAG).d("onStart")
        if (dialog != null) {
            dialog!!.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            // The flags are or-ed into the existing visibility, so bits already set stay on.
            dialog!!.window!!.decorView.systemUiVisibility =
                dialog!!.window!!.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    override fun onResume() {
        super.onResume()
        // This is reported on every resume, so returning to the screen while the dialog is shown
        // reports it again.
        DataReportHelper.report(
            event = "dd_Runningshoes_tipshow",
            params = mapOf("campaign_id" to "Runningshoes")
        )
        Timber.tag(TAG).d("onResume")
    }

    override fun onPause() {
        super.onPause()
        Timber.tag(TAG).d("onPause")
    }

    override fun onStop() {
        super.onStop()
        Timber.tag(TAG).d("onStop")
    }

    override fun onDetach() {
        super.onDetach()
        Timber.tag(TAG).d("onDetach")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.tag(TAG).d("onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.tag(TAG).d("onDestroy")

    }

    override fun dismissAllowingStateLoss() {
        // The listener fires before the fragment is removed, and tips is cleared so a reused
        // instance shows empty text unless it is set again.
        dismissListener?.onDismiss()
        tips = ""
        DataReportHelper.report(
            event = "dd_Runningshoes_tipclose",
            params = mapOf("campaign_id" to "Runningshoes")
        )
        super.dismissAllowingStateLoss()
        Timber.tag(TAG).d("dismissAllowingStateLoss")
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            Timber.tag(TAG).e(e)
            // If the normal show throws IllegalStateException, the fragment is added with
            // commitAllowingStateLoss, which does not throw when state has already been saved.
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
        Timber.tag(TAG).d("show")
    }

    fun setDismissListener(listener: DismissListener) {
        dismissListener = listener
    }

    interface DismissListener {
        fun onDismiss()
    }

    /**
     * This is null until setDismissListener is called; only one listener is kept, the last one
     * set.
     */
    private var dismissListener: DismissListener? = null
}
