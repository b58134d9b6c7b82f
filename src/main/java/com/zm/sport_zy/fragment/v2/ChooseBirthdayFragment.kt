/*
 * Birthday step of the onboarding flow. The screen shows a date picker that starts at 1 December
 * 2020 and copies every picked date into a label. The next button needs a non-empty weight field.
 * It then writes false for "review_first_open" into the preferences returned by getSp(Kue.kue) and
 * routes to "/sport_zy/zy_index". The toolbar's navigation icon goes back through the router.
 */
package com.zm.sport_zy.fragment.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.util.ToastUtils
import com.zm.sport_zy.R
import configs.getSp
import kotlinx.android.synthetic.main.review_frag_birthday.*

@Route(path = "/sport_zy/zy_index_v2/birthday")
class ChooseBirthdayFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.review_frag_birthday, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bf_toolbar.setNavigationOnClickListener {
            router.back()
        }

        frb_tv_next.setOnClickListener {
            val weight = frb_et_weight.text.toString()
            if (weight.isEmpty()) {
                ToastUtils.toast("亲，你还未填写体重哦～")
            } else {
                //、  记录第一次进入；
                getSp(Kue.kue).edit {
                    putBoolean("review_first_open", false)
                }
                router.push("/sport_zy/zy_index")
            }
        }

        //DatePicker
        val y = 2020
        val m = 12
        val d = 1

        rfb_tv_birthday.text = String.format("%d年%d月%d日", y, m, d)
        // DatePicker months are zero-based, so m - 1 passes 11 for December. The listener adds 1
        // back, so a picked month of 11 is shown as 12.
        rfb_datePicker.init(y, m - 1, d) { _, year, month, day ->
            println("rfb_datePicker on picker $year $m $day")
            rfb_tv_birthday.text = String.format("%d年%d月%d日", year, month + 1, day)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
