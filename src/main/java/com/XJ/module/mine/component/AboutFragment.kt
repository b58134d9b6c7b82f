package com.XJ.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.XJ.module.mine.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseFragment
import configs.Constants

/**
 * 关于我们
 */
@Route(path = "/module_mine/index/about")
class AboutFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { router.back() }
        view.findViewById<TextView>(R.id.txt_about_version).text = "版本号 " + Constants.VERSION
    }
}
