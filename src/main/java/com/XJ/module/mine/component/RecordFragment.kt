/*
 * Shows the layout for the record route. Its view lifecycle overrides only call through to
 * BaseFragment, so all behavior comes from the inflated layout and the base class.
 */
package com.XJ.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.XJ.module.mine.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseFragment

@Route(path = "/module_mine/index/record")
class RecordFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_record, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
