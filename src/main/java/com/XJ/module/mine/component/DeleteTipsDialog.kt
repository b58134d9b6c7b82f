package com.XJ.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.XJ.module.mine.R

// 账号已注销提示
class DeleteTipsDialog : DialogFragment() {

    private var tips: String = ""

    companion object {
        fun newInstance(): DeleteTipsDialog {
            return DeleteTipsDialog()
        }
    }

    fun setTips(tips: String) {
        this.tips = tips
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_delete_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_delete_tips).text = tips
        view.findViewById<TextView>(R.id.tv_delete_know).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
}
