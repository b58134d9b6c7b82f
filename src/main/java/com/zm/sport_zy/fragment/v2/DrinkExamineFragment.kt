package com.zm.sport_zy.fragment.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zm.common.BaseFragment
import com.zm.sport_zy.R
import com.zm.sport_zy.fragment.ZyJZFragment

/** Tab 2 of ZyMainFragment, which SportAssistantFragment's step button opens: the step page (ZyJZFragment). */
class DrinkExamineFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hw_drink_examine_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentById(R.id.hw_drink_content) == null) {
            childFragmentManager.beginTransaction().replace(R.id.hw_drink_content, ZyJZFragment.newInstance()).commit()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        childFragmentManager.findFragmentById(R.id.hw_drink_content)?.onHiddenChanged(hidden)
    }
}
