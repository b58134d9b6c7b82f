/*
 * Gender and height step of the onboarding flow. Tapping the boy or girl row swaps light and dark
 * icons and text colours to mark the choice. The next button routes to the birthday step only when
 * the height field has text. The chosen gender is shown only in these views and is not stored or
 * passed on.
 */
package com.zm.sport_zy.fragment.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseFragment
import com.zm.common.util.ToastUtils
import com.zm.sport_zy.R
import kotlinx.android.synthetic.main.review_frag_gender.*

@Route(path = "/sport_zy/zy_index_v2/gender")
class ChooseGenderFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.review_frag_gender, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rfgender_tv_next.setOnClickListener {
            // Only an empty string is rejected, so whitespace-only input moves on to the next
            // step.
            val height = rfg_et_height.text.toString()
            if (height.isEmpty()) {
                ToastUtils.toast("亲，你还未填写身高哦～")
            } else {
                router.push("/sport_zy/zy_index_v2/birthday")
            }
        }

        // Neither helper runs during setup, so no gender looks selected until the first tap. After
        // that, the last row tapped decides the look.
        rfg_ll_boy.setOnClickListener {
            showBoySelected()
        }

        rfg_ll_girl.setOnClickListener {
            showGirlSelected()
        }

        gf_toolbar.setNavigationOnClickListener {
            router.back()
        }
    }

    // Each helper sets both icons and both text colours, so the result never depends on which row
    // was tapped before. The boy row gets the light icon and boy colour, and the girl row gets the
    // dark icon and dark colour.
    private fun showBoySelected() {
        rfg_iv_boy.setBackgroundResource(R.drawable.icon_gender_boy_light)
        rfg_tv_boy.setTextColor(findColorResInt(R.color.txt_color_boy_light))
        rfg_iv_girl.setBackgroundResource(R.drawable.icon_gender_girl_dark)
        rfg_tv_girl.setTextColor(findColorResInt(R.color.txt_color_dark))
    }

    // This mirrors showBoySelected, with the light icon and girl colour on the girl row and dark
    // styling on the boy row.
    private fun showGirlSelected() {
        rfg_iv_boy.setBackgroundResource(R.drawable.icon_gender_boy_dark)
        rfg_tv_boy.setTextColor(findColorResInt(R.color.txt_color_dark))
        rfg_iv_girl.setBackgroundResource(R.drawable.icon_gender_girl_light)
        rfg_tv_girl.setTextColor(findColorResInt(R.color.txt_color_girl_light))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
