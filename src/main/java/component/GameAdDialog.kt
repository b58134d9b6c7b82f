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
 * 小游戏过关弹窗：显示金币和体力，看激励视频领 3 倍
 */
class GameAdDialog : DialogFragment() {

    companion object {
        fun newInstance() = GameAdDialog()
    }

    private var coin = 0
    private var energy = ""
    private var success = false
    private var callback: (() -> Unit)? = null
    private var action: (() -> Unit)? = null

    fun setCoin(coin: Int) {
        this.coin = coin
    }

    fun setEnergy(energy: String) {
        this.energy = energy
    }

    fun setSuccess(success: Boolean) {
        this.success = success
    }

    /** 点击看视频按钮 */
    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    /** 激励视频看完后 */
    fun setAction(action: () -> Unit) {
        this.action = action
    }

    /** 激励视频(广告为替身，即刻播完)，看完发放奖励 */
    fun loadAd() {
        LogUtils.tag("GameAdDialog").d("game video ad, success=$success")
        action?.invoke()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_task_reward, container, false)
        ViewCompat.requireViewById<TextView>(view, R.id.task_dialog_title)
            .setText(if (success) R.string.task_game_success else R.string.task_game_fail)
        ViewCompat.requireViewById<TextView>(view, R.id.task_dialog_coin).text = getString(R.string.task_dialog_coin, coin)
        ViewCompat.requireViewById<TextView>(view, R.id.task_dialog_desc).text = getString(R.string.task_game_energy, energy)
        ViewCompat.requireViewById<TextView>(view, R.id.task_dialog_button).apply {
            setText(if (success) R.string.task_game_triple else R.string.task_game_energy_video)
            setOnClickListener { callback?.invoke() ?: dismissAllowingStateLoss() }
        }
        ViewCompat.requireViewById<View>(view, R.id.task_dialog_close).setOnClickListener { dismissAllowingStateLoss() }
        return view
    }
}
