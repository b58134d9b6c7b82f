package component

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zm.common.util.HtmlUtils
import com.zm.module.walk.R

/**
 * 获得金币弹窗：显示金币数；设置了翻倍回调时按钮为"金币翻倍"，
 * 点击后先回调 onDoubleClick，再播放激励视频（广告为替身，直接播完）后回调 onDoubleReward；
 * 点关闭时回调 onClose
 */
class ExchangeDialog : DialogFragment() {

    interface DismissListener {
        fun onDismiss()
    }

    companion object {
        fun newInstance() = ExchangeDialog()

        /** 看视频中 */
        const val STATE_LOADING = 0
        const val STATE_NORMAL = 1
    }

    private var coin = 0
    private var type = 0
    private var titleText = ""
    private var buttonText = ""
    private var headerHtml = ""
    private var state = STATE_NORMAL
    private var dismissListener: DismissListener? = null
    private var onDoubleClick: (() -> Unit)? = null
    private var onDoubleReward: (() -> Unit)? = null
    private var onClose: (() -> Unit)? = null

    fun setCoin(coin: Int) {
        this.coin = coin
        view?.let { bind(it) }
    }

    /** 奖励类型，4 为悬浮红包 */
    fun setType(type: Int) {
        this.type = type
    }

    fun setTitleText(title: String) {
        titleText = title
    }

    fun setButtonText(text: String) {
        buttonText = text
    }

    fun setHeaderHtml(html: String) {
        headerHtml = html
    }

    fun setState(state: Int) {
        this.state = state
        view?.let { bind(it) }
    }

    fun setDismissListener(listener: DismissListener) {
        dismissListener = listener
    }

    fun setOnDoubleClickListener(listener: () -> Unit) {
        onDoubleClick = listener
    }

    fun setOnDoubleRewardListener(listener: () -> Unit) {
        onDoubleReward = listener
    }

    fun setCallback(callback: () -> Unit) = setOnDoubleClickListener(callback)

    fun setCloseCallback(callback: () -> Unit) {
        onClose = callback
    }

    fun setAction(action: () -> Unit) = setOnDoubleRewardListener(action)

    fun setConfirmCallback(callback: () -> Unit) = setOnDoubleRewardListener(callback)

    fun showExchangeAd(type: Int) = setType(type)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_exchange, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind(view)
        view.findViewById<View>(R.id.exchange_close).setOnClickListener {
            onClose?.invoke()
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.exchange_button).setOnClickListener {
            val doubleClick = onDoubleClick
            if (doubleClick == null) {
                dismissAllowingStateLoss()
                return@setOnClickListener
            }
            doubleClick.invoke()
            // 激励视频播放完成
            onDoubleReward?.invoke()
        }
    }

    private fun bind(view: View) {
        view.findViewById<TextView>(R.id.exchange_title).text =
            if (titleText.isNotEmpty()) titleText else "恭喜获得"
        view.findViewById<TextView>(R.id.exchange_coin).text = "+$coin 金币"
        view.findViewById<TextView>(R.id.exchange_header).apply {
            visibility = if (headerHtml.isEmpty()) View.GONE else View.VISIBLE
            text = HtmlUtils.fromHtml(headerHtml)
        }
        view.findViewById<TextView>(R.id.exchange_button).apply {
            isEnabled = state != STATE_LOADING
            text = when {
                state == STATE_LOADING -> "视频加载中"
                buttonText.isNotEmpty() -> buttonText
                onDoubleClick != null -> "金币翻倍"
                else -> "开心收下"
            }
        }
    }

    override fun dismissAllowingStateLoss() {
        // 弹窗复用，关闭时清掉本次的设置
        titleText = ""
        buttonText = ""
        headerHtml = ""
        state = STATE_NORMAL
        onDoubleClick = null
        onDoubleReward = null
        onClose = null
        super.dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss()
    }
}
