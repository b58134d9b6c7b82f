package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import com.zm.common.util.LogUtils
import com.zm.module.task.R

/**
 * 跳一跳过关弹窗：显示金币，看激励视频翻倍
 */
class JumpDialog : DialogFragment() {

    companion object {
        fun newInstance() = JumpDialog()
    }

    private var coin = 0
    private var type = 0
    private var activityId = ""
    private var buttonText = ""
    private var vedioAdName = ""
    private var dialogAdName = ""
    private var callback: (() -> Unit)? = null
    private var action: (() -> Unit)? = null

    fun setCoin(coin: Int) {
        this.coin = coin
    }

    fun setType(type: Int) {
        this.type = type
    }

    fun setActivityId(activityId: String) {
        this.activityId = activityId
    }

    fun setButtonText(buttonText: String) {
        this.buttonText = buttonText
    }

    fun setVedioAdName(vedioAdName: String) {
        this.vedioAdName = vedioAdName
    }

    fun setDialogAdName(dialogAdName: String) {
        this.dialogAdName = dialogAdName
    }

    /** 点击看视频按钮 */
    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    /** 激励视频看完后 */
    fun setAction(action: () -> Unit) {
        this.action = action
    }

    /** 激励视频(广告位 vedioAdName，广告为替身，即刻播完)，看完发放奖励 */
    fun loadAd() {
        LogUtils.tag("JumpDialog").d("video ad $vedioAdName of $activityId, type=$type")
        action?.invoke()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_task_reward, container, false)
        ViewCompat.requireViewById<TextView>(view, R.id.task_dialog_title).setText(R.string.task_game_success)
        ViewCompat.requireViewById<TextView>(view, R.id.task_dialog_coin).text = getString(R.string.task_dialog_coin, coin)
        ViewCompat.requireViewById<TextView>(view, R.id.task_dialog_button).apply {
            text = if (buttonText.isNotEmpty()) buttonText else getString(R.string.task_dialog_double)
            setOnClickListener { callback?.invoke() ?: dismissAllowingStateLoss() }
        }
        ViewCompat.requireViewById<View>(view, R.id.task_dialog_close).setOnClickListener { dismissAllowingStateLoss() }
        return view
    }
}
