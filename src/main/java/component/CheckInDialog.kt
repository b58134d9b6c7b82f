package component

import android.content.DialogInterface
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
 * 签到弹窗：显示签到金币，"金币翻倍"看激励视频后翻倍
 */
class CheckInDialog : DialogFragment() {

    companion object {
        fun newInstance() = CheckInDialog()
    }

    private var coin = 0
    private var buttonText = ""
    private var dismissListener: ExchangeDialog.DismissListener? = null
    private var callback: (() -> Unit)? = null
    private var action: (() -> Unit)? = null

    fun setDismissListener(listener: ExchangeDialog.DismissListener) {
        dismissListener = listener
    }

    fun setCoin(coin: Int) {
        this.coin = coin
    }

    fun setButtonText(text: String) {
        buttonText = text
    }

    /** 点击翻倍按钮 */
    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    /** 激励视频看完后 */
    fun setAction(action: () -> Unit) {
        this.action = action
    }

    /** 翻倍：播放激励视频(广告为替身，即刻播完)，看完发放奖励 */
    fun onDoubleClick(type: Int) {
        LogUtils.tag("CheckInDialog").d("double video ad, type=$type")
        action?.invoke()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_task_reward, container, false)
        ViewCompat.requireViewById<TextView>(view, R.id.task_dialog_title).setText(R.string.task_check_in_title)
        ViewCompat.requireViewById<TextView>(view, R.id.task_dialog_coin).text = getString(R.string.task_dialog_coin, coin)
        ViewCompat.requireViewById<TextView>(view, R.id.task_dialog_button).apply {
            text = if (buttonText.isNotEmpty()) buttonText else getString(R.string.task_dialog_ok)
            setOnClickListener { callback?.invoke() ?: dismissAllowingStateLoss() }
        }
        ViewCompat.requireViewById<View>(view, R.id.task_dialog_close).setOnClickListener { dismissAllowingStateLoss() }
        return view
    }

    override fun dismissAllowingStateLoss() {
        // 弹窗复用，关闭时清掉本次的回调
        callback = null
        action = null
        super.dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss()
    }
}
