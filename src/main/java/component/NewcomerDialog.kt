package component

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import com.zm.common.Kue
import com.zm.common.util.ToastUtils
import com.zm.module.walk.R
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp
import configs.getSp
import helpers.EventTracker
import livedata.CoinInfoLiveData

/**
 * 新手红包弹窗：领取新手任务（id 11）的金币，领取成功后用子弹窗显示获得的金币
 */
class NewcomerDialog : DialogFragment() {

    companion object {
        fun newInstance() = NewcomerDialog()

        const val NEWCOMER_TASK_ID = 11
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private val subDialog = ExchangeDialog.newInstance()

    /** 打开弹窗的入口，用于打点 */
    var taskid = ""
    var coin = ""

    @JvmName("taskid")
    fun setTaskid(taskid: String) {
        this.taskid = taskid
    }

    @JvmName("coin")
    fun setCoin(coin: String) {
        this.coin = coin
    }

    fun getSubDialog(): ExchangeDialog = subDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_newcomer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventTracker.track("user_action", listOf("newred", "newred_${taskid}_show", "null", "null"))
        view.findViewById<TextView>(R.id.newcomer_coin).text = coin
        view.findViewById<View>(R.id.newcomer_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.newcomer_receive).setOnClickListener { button ->
            button.isEnabled = false
            EventTracker.track("user_action", listOf("newred", "newred_${taskid}_click", "null", "null"))
            receive(button)
        }
    }

    private fun receive(button: View) {
        getHttp(Kue.kue).post {
            url = "/bddTask/finishTask"
            data = mapOf("id" to NEWCOMER_TASK_ID)
            then {
                val errorCode = getErrorCode(it)
                val message = getErrorMessage(it)
                mainHandler.post {
                    button.isEnabled = true
                    if (errorCode != 0) {
                        ToastUtils.toast(message)
                        return@post
                    }
                    getSp(Kue.kue).edit { putBoolean("NEWCOMER", false) }
                    CoinInfoLiveData.refresh()
                    val fm = fragmentManager
                    if (isAdded) dismissAllowingStateLoss()
                    fm?.let { manager ->
                        subDialog.setCoin(coin.toIntOrNull() ?: 0)
                        subDialog.show(manager, "newcomerReward")
                    }
                }
            }
            catch {
                mainHandler.post {
                    button.isEnabled = true
                    ToastUtils.toast("网络请求错误，请稍后重试")
                }
            }
        }
    }
}
