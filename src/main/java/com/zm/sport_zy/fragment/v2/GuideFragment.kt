/*
 * Entry screen of the v2 flow. When the view is created it starts the dialog pool named "main",
 * and its next button routes to the gender step. The first time the fragment becomes visible, the
 * user agreement dialog is queued into that pool, unless the preference "isShowedUserZyAgreement"
 * is already true. In FLAVOR_IS_YUNKONG builds, the dialog is queued again whenever
 * UserAgreementLiveData emits true. The dialog's decline path and the back button both finish the
 * activity and end the process after 300 ms.
 */
package com.zm.sport_zy.fragment.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.module.walk.component.UserAgreementDialog
import com.zm.sport_zy.R
import configs.Constants
import configs.H5
import configs.getSp
import kotlinx.android.synthetic.main.review_frag_guide.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import livedata.UserAgreementLiveData
import timber.log.Timber
import kotlin.system.exitProcess

@Route(path = "/sport_zy/zy_index_v2")
class GuideFragment : BaseFragment() {

    /**
     * A single dialog instance is shared by every call to showUserAgreementDialog, so its
     * callbacks are set again on each call.
     */
    private var agreementDialog: UserAgreementDialog = UserAgreementDialog.newInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.review_frag_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        DialogPoolManager.create("main").start()

        rfg_tv_next.setOnClickListener {
            router.push("/sport_zy/zy_index_v2/gender")
        }
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        showUserAgreementDialog()

        if (Constants.FLAVOR_IS_YUNKONG) {
            // The observer is tied to this fragment's lifecycle and reacts only to true values. A
            // false value does nothing.
            UserAgreementLiveData.liveData.observe(this, Observer { showAgain ->
                if (showAgain) showUserAgreementDialog()
            })
        }

    }

    private fun showUserAgreementDialog() {
        // Once this preference is true, the method returns at once and neither the first-visible
        // call nor the LiveData call shows the dialog.
        if (getSp(Kue.kue).getBoolean("isShowedUserZyAgreement", false)) {
            return
        }

        val isYunkongChannel = Constants.FLAVOR_IS_YUNKONG

        try {
            // The instance may still be attached from an earlier showing. It is dismissed first so
            // that the same fragment is not added twice, which the fragment manager rejects.
            if (agreementDialog.isAdded) {
                agreementDialog.dismissAllowingStateLoss()
            }
            // Finishing the activity first and waiting 300 ms gives it time to close before
            // exitProcess(0) ends the process.
            agreementDialog.setOnNotAgreeAndInYunkongChannel {
                MainScope().launch {
                    activity?.finish()
                    delay(300)
                    exitProcess(0)
                }
            }
            agreementDialog.setUserAgreementCallback {
                // In the Yunkong flavor the dialog is dismissed before the agreement page opens,
                // and a true value from the LiveData can bring it back. In other builds it is only
                // hidden, so it stays attached.
                if (isYunkongChannel) {
                    agreementDialog.dismissAllowingStateLoss()
                } else {
                    agreementDialog.dialog?.hide()
                }
                //用户协议
                router.push("/module_mine/index/secrets", params = mapOf("url" to H5.HW_USER_AGREEMENT))
            }
            agreementDialog.setPrivacyPolicyCallback {
                if (isYunkongChannel) {
                    agreementDialog.dismissAllowingStateLoss()
                } else {
                    agreementDialog.dialog?.hide()
                }
                //隐私政策
                router.push("/module_mine/index/secrets", params = mapOf("url" to H5.HW_PRIVACE_POLICY))
            }

            // The pool is requested by the same name "main" as in onViewCreated, and the dialog is
            // queued with this fragment's child manager.
            childFragmentManager?.let {
                val pool = DialogPoolManager.create("main")
                pool.put(
                    DialogPool.PriorityDialog(
                        agreementDialog,
                        "ZyHealthFragment",
                        it
                    )
                )
            }
        } catch (t: Throwable) {
            // Any failure while setting up or queuing the dialog is logged at debug level, and the
            // dialog is then not shown.
            Timber.tag("ZyHealthFragment").d(t)
        }
    }

    /**
     * Back never pops to an earlier screen here. It returns true to mark the press as handled and
     * ends the process the same way as declining the agreement.
     */
    override fun onBackPressed(): Boolean {
        MainScope().launch {
            activity?.finish()
            delay(300)
            exitProcess(0)
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
