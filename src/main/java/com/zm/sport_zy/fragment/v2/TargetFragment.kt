/*
 * Lets the user adjust three daily targets (step_num, mi_num, ka_num) and saves them to shared
 * preferences. When the fragment first becomes visible, the stored values are loaded into the
 * fields and shown. The minus and plus buttons change only the in-memory fields and their labels.
 * Only the confirm button writes the values back, so changes that are not confirmed are lost when
 * the fragment goes away.
 */
package com.zm.sport_zy.fragment.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.util.ToastUtils
import com.zm.sport_zy.R
import com.zm.sport_zy.modle.HwRunViewModel
import configs.getSp
import kotlinx.android.synthetic.main.fragment_target.*
import java.text.DecimalFormat

class TargetFragment : BaseFragment() {
    /**
     * Scoped to the host activity, so it is shared with other fragments of that activity;
     * accessing it while detached throws because of activity!!.
     */
    private val viewModel: HwRunViewModel by lazy {
        ViewModelProviders.of(activity!!)[HwRunViewModel::class.java]
    }
    /**
     * Working copies of the targets; they reach preferences only when the user confirms.
     */
    var stepNum = 0
    var miNum = 0
    var kaNum = 0
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_target, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Runs once on first visibility, so the click listeners are bound only once.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initView()
    }

    private fun initView() {
        // Groups thousands, e.g. 10000 shows as "10,000" (the separator follows the locale).
        val decimalFormat = DecimalFormat(",###")

        // Defaults apply when a key was never saved.
        stepNum = getSp(Kue.kue).getInt("step_num", 10000)
        miNum = getSp(Kue.kue).getInt("mi_num", 5000)
        kaNum = getSp(Kue.kue).getInt("ka_num", 500)

        step_num.text = decimalFormat.format(stepNum)
        mi_num.text = decimalFormat.format(miNum)
        ka_num.text = decimalFormat.format(kaNum)

        step_del.setOnClickListener {
            stepNum -= 100
            // Clamps at zero, e.g. 50 - 100 = -50 becomes 0.
            if (stepNum <= 0) stepNum = 0
            step_num.text = decimalFormat.format(stepNum)
        }
        step_add.setOnClickListener {
            stepNum += 100
            step_num.text = decimalFormat.format(stepNum)
        }
        mi_del.setOnClickListener {
            miNum -= 10
            if (miNum <= 0) miNum = 0
            mi_num.text = decimalFormat.format(miNum)
        }
        mi_add.setOnClickListener {
            miNum += 10
            mi_num.text = decimalFormat.format(miNum)
        }
        ka_del.setOnClickListener {
            kaNum -= 100
            if (kaNum <= 0) kaNum = 0
            ka_num.text = decimalFormat.format(kaNum)
        }
        ka_add.setOnClickListener {
            kaNum += 100
            ka_num.text = decimalFormat.format(kaNum)
        }

        // Each target is saved in its own edit, and apply() commits it asynchronously.
        sure.setOnClickListener {
            getSp(Kue.kue).edit().apply {
                putInt("step_num", stepNum)
                apply()
            }
            getSp(Kue.kue).edit().apply {
                putInt("mi_num", miNum)
                apply()
            }
            getSp(Kue.kue).edit().apply {
                putInt("ka_num", kaNum)
                apply()
            }
            ToastUtils.toast("目标设定成功！")
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
