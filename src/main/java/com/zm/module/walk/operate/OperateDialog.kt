/*
 * Shows a full-screen promotional pop-up whose image, close button and click behavior come from
 * public properties set before the dialog is shown. A tap anywhere on the root view runs one of
 * three branches chosen by action: a reward request that queues a follow-up NormalAdDialog, an
 * ACTION_VIEW intent for target, or an in-app route. Show and click events are tracked with popId
 * through EventTracker and DataReporter. show starts a ring through RingUtils, and
 * dismissAllowingStateLoss stops it and resets type, index and subtitle. onViewCreated reads the
 * properties once, so they must be assigned before the view is created.
 */
package com.zm.module.walk.operate

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.ToastUtils
import com.zm.module.walk.R

import component.NormalAdDialog

import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp

import datareport.DataReporter

import helpers.EventTracker

import kotlinx.android.synthetic.main.dialog_operate.*

import service.OnBottomNavigationSelected

import timber.log.Timber

import utils.RingUtils

/**
 * The configuration lives only in fields, not in fragment arguments, so an instance the system
 * recreates starts with the default values below.
 */
class OperateDialog : DialogFragment(), DialogInterface.OnShowListener {
    private val tag = "OperateDialog"
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * type and index are copied into the NormalAdDialog after a successful claim, and type is also
     * copied into its coin.
     */
    var type: Int = 0
    var index: Int = 0
    var buttonText = ""
    var subtitle = ""
    var imageUrl = ""
    /**
     * 0 hides the close button and any other value shows it.
     */
    var closeMode = 0
    /**
     * Chooses the branch in the root click listener, and target is the URI or route path used by
     * the non-claim branches.
     */
    var action = 0
    var target = ""
    /**
     * showListener is forwarded from onShow, which onCreateDialog registers on the dialog.
     */
    var showListener: DialogInterface.OnShowListener? = null
    var dismissListener: DialogInterface.OnDismissListener? = null
    var popId = ""

    /**
     * Every click branch and the close button end here, so the ring started in show stops on each
     * of those paths. Only type, index and subtitle are cleared; buttonText, imageUrl, target and
     * popId keep their values on a reused instance.
     */
    override fun dismissAllowingStateLoss() {
        subtitle = ""
        index = 0
        type = 0
        super.dismissAllowingStateLoss()
        Timber.tag(tag).d("dismissAllowingStateLoss")
        RingUtils.stopRing()
    }

    override fun onShow(dialog: DialogInterface?) {
        showListener?.onShow(dialog)
    }

    /**
     * super.show commits normally and throws IllegalStateException once the manager's state is
     * saved. The fallback adds the fragment with commitAllowingStateLoss instead, and the ring
     * starts on both paths.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            Timber.tag(this.tag).e(e)
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
        RingUtils.startOperate()
        Timber.tag(this.tag).d("show")
    }


    /**
     * The external dismissListener runs after the fragment's own dismissal. This path does not
     * stop the ring.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        this.dismissListener?.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.tag(tag).d("onViewCreated")
        operate_close
                .apply {
                    visibility = if (closeMode == 0) View.GONE else View.VISIBLE
                    setOnClickListener {
                        EventTracker.track("user_action",
                                listOf("campaign_pop", "campaign_pop_close_$popId", "null", "null"))
                        dismissAllowingStateLoss()
                    }
                }

        // Glide is bound to this fragment's lifecycle, so the image load follows the dialog's
        // lifetime.
        operate_dialog_image.apply {
            Glide.with(this@OperateDialog)
                    .load(imageUrl)
                    .into(this)
        }
        this.view?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener removes itself so repeated taps can't start a second request or a
                // second navigation. Only the failure paths of the claim request put it back.
                v?.setOnClickListener(null)
                // 1: claim the pop reward, 2: open the target externally, otherwise: in-app route
                when (action) {
                    1 -> {
                        ToastUtils.toast("网络加载中，请稍后")
                        // restored on the clicked view when the request fails
                        val listener = this
                        getHttp(Kue.kue).post {
                            url = "/pop/send_coin"
                            data = mapOf("pop_id" to popId)
                            then { response ->
                                if (getErrorCode(response) != 0) {
                                    mainHandler.post {
                                        v?.setOnClickListener(listener)
                                        ToastUtils.toast(getErrorMessage(response) ?: "未知的错误原因，请稍后重试")
                                        dismissAllowingStateLoss()
                                    }
                                } else {
                                    mainHandler.post {
                                        // On success the ad dialog is not shown directly. It is
                                        // queued in the "main" DialogPool with priority argument
                                        // 1, and nothing is queued when fragmentManager is null.
                                        NormalAdDialog.newInstance().apply {
                                            type = this@OperateDialog.type
                                            coin = this@OperateDialog.type
                                            index = this@OperateDialog.index
                                            buttonText = this@OperateDialog.buttonText
                                            source = "yunkongpop"
                                            isCancelable = false
                                            this@OperateDialog.fragmentManager?.let {
                                                DialogPoolManager.create("main")
                                                        .put(DialogPool.PriorityDialog(
                                                                this,
                                                                "NormalAdDialog",
                                                                it,
                                                                1))
                                            }
                                        }
                                        // This dismissal runs after the queueing, so the reward
                                        // dialog is already handed to the pool.
                                        dismissAllowingStateLoss()
                                    }
                                }
                            }
                            catch {
                                ToastUtils.toast("网络请求错误，请稍后重试")
                                v?.setOnClickListener(listener)
                                dismissAllowingStateLoss()
                            }
                        }
                    }
                    2 -> {
                        try {
                            // If parsing or starting the activity throws, a toast names the bad
                            // target. If KueRouter.context is null, nothing starts and no toast is
                            // shown. The dismissal below runs in every case.
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(target))
                            KueRouter.context?.startActivity(intent)
                        } catch (e: Exception) {
                            ToastUtils.toast("非法的url：$target")
                        }
                        dismissAllowingStateLoss()
                    }
                    else -> {
                        KueRouter.apply {
                            // The five listed paths switch a bottom-navigation tab through the
                            // main service, and any other target is pushed as a route. For
                            // example, "/module_walk/index" switches tabs, while
                            // "/module_walk/detail" would go to pushUri.
                            val mainService = service("/main/service") as OnBottomNavigationSelected
                            when (target) {
                                "/module_mine/index",
                                "/module_task/active",
                                "/module_news/index",
                                "/module_task/index",
                                "/module_walk/index" -> {
                                    mainService.switchFragment(target)
                                }
                                else -> pushUri(target)
                            }
                        }
                        dismissAllowingStateLoss()
                    }
                }
                // Click tracking runs right after the branch starts, so for action 1 it is
                // recorded before the reward request returns.
                EventTracker.track("user_action",
                        listOf("campaign_pop", "campaign_pop_click_$popId", "null", "null"))
                DataReporter.reportPop("c", popId)
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.tag(tag).d("onActivityCreated")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag(tag).d("onCreate")
        // The same style is also returned by getTheme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoBackGroundDialog)
        // The same full-screen layout and immersive flags are applied again in onCreateView and
        // onStart. The onStart pass runs after the dialog's window exists.
        dialog?.apply {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window?.decorView?.apply {
                systemUiVisibility =
                        systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.tag(tag).d("onCreateView")
        dialog?.apply {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window?.decorView?.apply {
                systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
            }
        }
        // The show event is recorded at inflation, so each view creation counts one show even if
        // the dialog is later refused.
        return inflater.inflate(R.layout.dialog_operate, container, false).apply {
            EventTracker.track("user_action",
                    listOf("campaign_pop", "campaign_pop_show_$popId", "null", "null"))
            DataReporter.reportPop("s", popId)
        }
    }

    override fun getTheme(): Int = R.style.NoBackGroundDialog

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.tag(tag).d("onAttach")
    }

    override fun onStart() {
        super.onStart()
        Timber.tag(tag).d("onStart")
        dialog?.apply {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window?.decorView?.apply {
                systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
            }
        }
    }

    /**
     * Registering the fragment as the show listener is what lets onShow forward to showListener.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener(this@OperateDialog)
        }
    }

    override fun onResume() {
        super.onResume()
        Timber.tag(tag).d("onResume")
    }

    override fun onPause() {
        super.onPause()
        Timber.tag(tag).d("onPause")
    }

    override fun onStop() {
        super.onStop()
        Timber.tag(tag).d("onStop")
    }

    override fun onDetach() {
        super.onDetach()
        Timber.tag(tag).d("onDetach")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.tag(tag).d("onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.tag(tag).d("onDestroy")
    }


    /**
     * create returns a bare instance, and the caller then sets the properties and calls show.
     */
    companion object FACTORY {
        fun create(): OperateDialog {
            return OperateDialog()
        }
    }
}
