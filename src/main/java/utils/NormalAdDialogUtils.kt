/*
 * Reuses one process-wide ad dialog: each show dismisses it if attached, rewrites every setting
 * and listener, then shows it again. The video entry points add a click-spacing guard before
 * invoking the caller's callback.
 */
package utils

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zm.common.router.KueRouter
import com.zm.common.util.ToastUtils
import component.NormalAdDialog
import kotlin.math.abs

/**
 *通用广告框工具类
 */
object NormalAdDialogUtils {
    /**
     * Created once and shared by every call, so a new show replaces the state of any earlier one.
     */
    private var dialog = NormalAdDialog.create()
    fun showNormalAdDialog(
        fragment: Fragment?,
        coin: Int,
        type: Int = 0,
        activityId: String = "",
        buttonText: String = "",
        vedioAdName: String = "",
        dialogAdName: String,
        starNum: Int = 0,
        callback: () -> Unit = {}
    ) {
        if (dialog.isAdded)
            dialog.dismissAllowingStateLoss()
        dialog.setCoin(coin)
        dialog.setType(type)
        dialog.setActivityId(activityId)
        dialog.setButtonText(buttonText)
        dialog.setVideoAdName(vedioAdName)
        dialog.setDialogAdName(dialogAdName)
        dialog.setStarNum(starNum)
        dialog.setOnConfirm {
            dialog.reward()
        }
        // The caller's callback runs before the dismiss.
        dialog.setOnStarChanged {
            callback()
            if (dialog.isAdded)
                dialog.dismissAllowingStateLoss()
        }
        // Back press and outside taps cannot close it.
        dialog.isCancelable = false
        // With a null fragment or fragmentManager nothing is shown, though the dialog keeps the
        // new settings.
        fragment?.fragmentManager?.let { dialog.show(it, "normalad") }
    }


    /**
     *
     * @param vedioAdName String  视频stat name
     * @param rawCallback Function0<Unit>   回调
     */
    fun videoAd(
        fragment: Fragment?,
        view: ViewGroup,
        vedioAdName: String,
        rawCallback: () -> Unit = {}
    ) {
        // Calls within 500 ms of KueRouter's last click, either direction, are dropped silently;
        // 300 ms apart returns here.
        if (abs(System.currentTimeMillis() - KueRouter.mLastClickTime) < 500L) return
        showVideoAd(fragment, view, vedioAdName, rawCallback)
    }

    /** Plays the video ad (the ad SDK is a stand-in here: nothing to watch) and calls back at its end, with no click guard. */
    fun showVideoAd(
        fragment: Fragment?,
        view: ViewGroup,
        vedioAdName: String,
        rawCallback: () -> Unit = {}
    ) {
        ToastUtils.toast("正在加载视频")
        rawCallback()
    }
}
