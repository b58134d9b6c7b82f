package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import com.zm.module.task.R

/**
 * 抽奖未中奖弹窗：显示安慰金币
 */
class LotteryFailAdDialog : DialogFragment() {

    companion object {
        fun newInstance() = LotteryFailAdDialog()
    }

    private var coin = 0

    fun setCoin(coin: Int) {
        this.coin = coin
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_task_reward, container, false)
        ViewCompat.requireViewById<TextView>(view, R.id.task_dialog_title).setText(R.string.task_lottery_fail)
        ViewCompat.requireViewById<TextView>(view, R.id.task_dialog_coin).text = getString(R.string.task_dialog_coin, coin)
        ViewCompat.requireViewById<TextView>(view, R.id.task_dialog_button).apply {
            setText(R.string.task_dialog_ok)
            setOnClickListener { dismissAllowingStateLoss() }
        }
        ViewCompat.requireViewById<View>(view, R.id.task_dialog_close).setOnClickListener { dismissAllowingStateLoss() }
        return view
    }
}
