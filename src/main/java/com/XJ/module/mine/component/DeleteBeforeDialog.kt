package com.XJ.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.XJ.module.mine.R

// 注销账号前的二次确认
class DeleteBeforeDialog : DialogFragment() {

    private var tips: String = ""

    private var deleteClick: () -> Unit = {}

    companion object {
        fun newInstance(): DeleteBeforeDialog {
            return DeleteBeforeDialog()
        }
    }

    fun setTips(tips: String) {
        this.tips = tips
    }

    fun setDeleteClick(click: () -> Unit) {
        deleteClick = click
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_delete_before, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_delete_before_tips).text = tips
        view.findViewById<TextView>(R.id.tv_delete_before_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.tv_delete_before_sure).setOnClickListener {
            dismissAllowingStateLoss()
            deleteClick()
        }
    }
}
