/*
 * Shows a dialog asking the user to accept the user agreement and privacy policy, saves the choice
 * in shared preferences, and reports taps and dismissal to the host through replaceable callback
 * lambdas. onCreate sets the style, onCreateView inflates the layout, and onViewCreated wires the
 * buttons. When Constants.FLAVOR_IS_YUNKONG is set, tapping the background does nothing and "not
 * agree" hands control to a callback instead of closing.
 */
package com.zm.module.walk.component

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.common.util.LogUtils
import com.zm.module.walk.R
import configs.Constants
import configs.getSp
import timber.log.Timber

class UserAgreementDialog : DialogFragment() {

    companion object {
        fun newInstance() =
            UserAgreementDialog()
    }

    /**
     * Set in onStop from the window's visibility and read in onStart, so a window that was GONE is
     * hidden again after a restart.
     */
    private var gone: Boolean = false

    private val TAG = "ShoesTipsDialog"

    var userAgreementCallback: () -> Unit = {} // 用户协议

    var privacyPolicyCallback: () -> Unit = {} // 隐私政策

    var dismissCallback: () -> Unit = {}

    var agreeCallback: () -> Unit = {}

    var onNotAgreeAndInYunkongChannel: () -> Unit = {}

    @JvmName("userAgreementCallback")
    fun setUserAgreementCallback(callback: () -> Unit) { userAgreementCallback = callback }

    @JvmName("privacyPolicyCallback")
    fun setPrivacyPolicyCallback(callback: () -> Unit) { privacyPolicyCallback = callback }

    @JvmName("dismissCallback")
    fun setDismissCallback(callback: () -> Unit) { dismissCallback = callback }

    @JvmName("onNotAgreeAndInYunkongChannel")
    fun setOnNotAgreeAndInYunkongChannel(callback: () -> Unit) { onNotAgreeAndInYunkongChannel = callback }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.tag(TAG).d("onViewCreated")

        // Outside that flavor, a tap anywhere on the root view closes the dialog.
        if (!Constants.FLAVOR_IS_YUNKONG) {
            view.setOnClickListener {
                dismissAllowingStateLoss()
            }
        }

        // Blocks the back button and outside-touch cancel, so the dialog closes only through the
        // handlers below.
        isCancelable = false


        requireView().findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            // 标记已显示过用户协议
            getSp(Kue.kue).edit {
                putBoolean(
                    "isShowedUserAgreement",
                    true
                )
                putBoolean(
                    "isShowedUserZyAgreement",
                    true
                )
            }
            if(agreeCallback != {}) agreeCallback.invoke()
            // SDK initialisation happens only on agree, after agreeCallback and before dismissal,
            // and is skipped when base is null.
            BaseApplication.base?.initSDK()
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.tv_not_agree).setOnClickListener {
            // In this flavor, refusing leaves the dialog open, and the host's callback decides
            // what follows.
            if(Constants.FLAVOR_IS_YUNKONG){
                // 云控不能取消
                onNotAgreeAndInYunkongChannel.invoke()
            }else {
                getSp(Kue.kue).edit {
                    putBoolean(
                        "isShowedUserAgreement",
                        true
                    )
                    putBoolean(
                        "isShowedUserZyAgreement",
                        true
                    )
                }
                dismissAllowingStateLoss()
            }

        }

        requireView().findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
            if(userAgreementCallback != {}){
                userAgreementCallback.invoke()
            }
        }

        requireView().findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener {
            if(privacyPolicyCallback != {}){
                privacyPolicyCallback.invoke()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle only takes effect before the dialog is created, which is why it is called here.
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
    }


    /**
     * The agree, not-agree and background-tap handlers all close the dialog through this override,
     * so dismissCallback runs for each of them.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        LogUtils.tag("dialog-lifecycle").i("${this::class.java.simpleName}:dismissAllowingStateLoss")
        if(dismissCallback != {}){
            dismissCallback.invoke()
        }
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtils.tag("dialog-lifecycle").i("${this::class.java.simpleName} onDismiss")
    }


    override fun onStop() {
        // Visibility is read before super.onStop, while the dialog window is still available.
        gone = dialog?.window?.decorView?.visibility == View.GONE
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        if (gone) {
            dialog?.hide()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because DialogFragment adds the returned view to its dialog
        // itself.
        return inflater.inflate(R.layout.dialog_user_agreement, container, false)
    }

}
