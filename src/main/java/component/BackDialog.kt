package component

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.libSettings.R
import configs.Constants
import configs.getSp
import helpers.EventTracker
import java.util.Calendar
import kotlinx.android.synthetic.main.dialog_back.*
import service.OnBottomNavigationSelected

/**
 * 返回键挽留弹窗：每个用户每天弹一次，可继续去赚金币或退出
 */
class BackDialog : DialogFragment() {

    companion object {
        fun newInstance() = BackDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_back, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        back_dialog_stay.setOnClickListener {
            EventTracker.track("user_action", listOf("mysterious_box", "back_stay", "null", "null"))
            dismissAllowingStateLoss()
            (KueRouter.service("/main/service") as? OnBottomNavigationSelected)?.switchFragment("/module_task/index")
        }
        back_dialog_exit.setOnClickListener {
            EventTracker.track("user_action", listOf("mysterious_box", "back_exit", "null", "null"))
            dismissAllowingStateLoss()
            startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
        }
    }

    override fun onStart() {
        super.onStart()
        // 今天不再弹出：记录下次可弹出的时间(明天零点)，MainFragment.isShowDialog 读取
        val tomorrow = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        getSp(Kue.kue).edit { putLong("onBackPress_" + Constants.UID, tomorrow.timeInMillis) }
    }
}
