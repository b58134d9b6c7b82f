/*
 * Shows the mine layout in a fragment reachable by route path, with no extra setup after view
 * creation.
 */
package com.XJ.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.XJ.module.mine.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseFragment

@Route(path = "/module_mine/index/message")
class MessageFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // False defers attaching the view to the fragment host instead of adding it to container.
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }
}
