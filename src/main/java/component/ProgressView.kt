/*
 * A plain view that fills a horizontal bar from the left edge in one paint colour. onSizeChanged
 * records the size, setProgress stores a percentage and asks for a redraw, and onDraw scales the
 * width by it.
 */
package component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.zm.common.BaseActivity
import com.zm.libSettings.R

class ProgressView : View {
    private var viewWidth = 0
    private var viewHeight = 0

    private var progress = 0

    private lateinit var paint: Paint

    constructor(context: Context) : super(context) {
        initPaint()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaint()
    }


    /**
     * Reads the colour through BaseActivity.activity, which must be set before this view is
     * constructed.
     */
    private fun initPaint() {
        paint = Paint()
        paint.isDither = true
        paint.isAntiAlias = true
        paint.strokeWidth = 10f
        paint.color =
            ContextCompat.getColor(BaseActivity.activity, R.color.colorPrimary)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        viewWidth = w
        viewHeight = h
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * The integer product is divided before conversion to float. For example, width 300 and
     * progress 45 give 135.
     */
    override fun onDraw(canvas: Canvas) {
        var realWidth = (viewWidth * progress / 100).toFloat()
        var realHeight = viewHeight.toFloat()
        canvas.drawRect(0f, 0f, realWidth, realHeight, paint)

        super.onDraw(canvas)
    }


    fun setProgress(newProgress: Int) {
        progress = newProgress
        invalidate()
    }

    /**
     * Does not request a redraw, so the new colour shows on the next draw.
     */
    fun setColor(color: Int) {
        paint.color = color
    }


}
