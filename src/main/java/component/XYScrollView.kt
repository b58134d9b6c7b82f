package component

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ScrollView
import kotlin.math.abs

/**
 * 可上报点击坐标的 ScrollView：一次点击(按下抬起之间未滑动)时回调点击位置
 */
class XYScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    interface OnClickXYListener {
        fun onClickXY(x: Int, y: Int)
    }

    private var onClickXYListener: OnClickXYListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f

    fun setOnClickXYListener(listener: OnClickXYListener) {
        onClickXYListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
            }
            MotionEvent.ACTION_UP -> {
                if (abs(ev.rawX - downX) < touchSlop && abs(ev.rawY - downY) < touchSlop) {
                    onClickXYListener?.onClickXY(ev.rawX.toInt(), ev.rawY.toInt())
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
