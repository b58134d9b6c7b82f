package com.zm.sport_zy.fragment.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import com.zm.sport_zy.R

class RecommendStepDialog : DialogFragment() {

    /**
     * Step count shown in the dialog and passed to onConfirm; 0 leaves the layout's own step text
     * in place.
     */
    var recommendStepCount = 0

    /**
     * Called only from the confirm button, with the step count at the time of the tap.
     */
    var onConfirm: (step: Int) -> Unit = {}

    /**
     * -1 means no icon was set, so the image view keeps its layout background.
     */
    var foodIconResId: Int = -1
    var foodName = ""

    companion object {
        fun newInstance() = RecommendStepDialog()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.review_dialog_show_step, container, false)
    }

    /**
     * The fields are read once here, so they must be set before the dialog's view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (foodIconResId != -1) {
            requireView().findViewById<ImageView>(R.id.rdss_iv_foodImg).setBackgroundResource(
                foodIconResId
            )
        }
        if (foodName.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.rdsstv_foodName).text = foodName
        }

        if (recommendStepCount != 0) {
            // For example, a count of 3000 shows "增加运动步数 3000 步".
            requireView().findViewById<TextView>(R.id.rdss_tv_step).text = "增加运动步数 $recommendStepCount 步"
        }

        // Tapping the background or the close icon dismisses without calling onConfirm.
        requireView().findViewById<ConstraintLayout>(R.id.rdss_cl_root).setOnClickListener {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<ImageView>(R.id.rdss_iv_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.rdsstv_tv_confirm).setOnClickListener {
            // This runs before the dismiss, because the dismiss sets onConfirm to a no-op and the
            // count to 0.
            onConfirm(recommendStepCount)
            dismissAllowingStateLoss()
        }
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        // Reset the shown data so the instance can be reused
        foodIconResId = -1
        foodName = ""
        recommendStepCount = 0
        onConfirm = {}
    }
}
