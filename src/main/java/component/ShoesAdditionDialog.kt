package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.zm.module.walk.R

/**
 * 鞋子加成弹窗：当前鞋子等级与本次加成的金币
 */
class ShoesAdditionDialog : DialogFragment() {

    companion object {
        fun newInstance() = ShoesAdditionDialog()
    }

    private var amount = 0
    private var level = 0
    var imgUrl = ""

    fun setAmount(amount: Int) {
        this.amount = amount
    }

    fun setLevel(level: Int) {
        this.level = level
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_shoes_addition, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.shoes_addition_level).text = "Lv.$level 鞋子加成"
        view.findViewById<TextView>(R.id.shoes_addition_amount).text = "+$amount 金币"
        if (imgUrl.isNotEmpty()) {
            Glide.with(this).load(imgUrl).into(view.findViewById<ImageView>(R.id.shoes_addition_img))
        }
        view.findViewById<View>(R.id.shoes_addition_button).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
}
