/*
 * Draws a square ring-shaped progress indicator. It first strokes a full background circle in
 * bgColor, then strokes an arc that starts at the top and sweeps clockwise by the stored percent
 * times 3.6 degrees. The two-argument constructor reads colors from XML attributes, falling back
 * to skin resources. apply() later replaces the colors from a new skin and redraws. setPercentage
 * stores the value and invalidates, and onDraw reads it back. When isGradient is set, the arc uses
 * a vertical gradient built in onSizeChanged from startColor and endColor.
 */
package com.zm.module.walk.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import androidx.annotation.Keep

import com.zm.lib.skinmanager.SkinManager as ZMSkinManager
import com.zm.lib.skinmanager.resources.SkinResources
import com.zm.lib.skinmanager.skinitem.Skinnable
import com.zm.module.walk.R

class CirclePercentView : View, Skinnable {
    /**
     * 进度背景颜色
     */
    var bgColor: Int = 0
    /**
     * 进度颜色
     */
    var progressColor: Int = 0
    /**
     * One paint draws both the background circle and the arc, so onDraw resets its shader and
     * color on every pass.
     */
    private var mPaint: Paint? = null
    /**
     * Built on the first onDraw from the size and stroke at that moment, and reused by every later
     * draw.
     */
    private var rectF: RectF? = null
    /**
     * 进度条半径占比 默认 12
     */
    var radius = WIDTH_RADIUS_RATIO
    /**
     * 进度完成百分比
     */
    private var progressPercent = 0f

    var isGradient: Boolean = false
    var startColor: Int = 0
    var endColor: Int = 0
    /**
     * Stays null until the first size change, and is rebuilt only there.
     */
    private var gradient: LinearGradient? = null

    /**
     * Only the four colors change here, while radius and isGradient are kept. The gradient object
     * keeps its old colors until the next onSizeChanged.
     */
    override fun apply(skinResources: SkinResources) {
        startColor = skinResources.getColor2(context,R.color.skin_code_10000_start_color)
        endColor = skinResources.getColor2(context,R.color.skin_code_10000_end_color)
        progressColor = skinResources.getColor2(context,R.color.skin_code_10000_progress_color)
        bgColor = skinResources.getColor2(context,R.color.skin_code_10000_circle_bg)
        invalidate()

    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CircleBarView)
        // Each color falls back in order: the XML attribute, then the current skin's color if the
        // skin manager has resources, then the app's own color resource.
        bgColor = a.getColor(
            R.styleable.CircleBarView_circle_bg_color,
            ZMSkinManager.getInstance().resources?.getColor2(context,R.color.skin_code_10000_circle_bg) ?: resources.getColor(
                R.color.skin_code_10000_circle_bg
            )
        )
        progressColor = a.getColor(
            R.styleable.CircleBarView_circle_progress_color,
            ZMSkinManager.getInstance().resources?.getColor2(context,R.color.skin_code_10000_progress_color) ?: resources.getColor(
                R.color.skin_code_10000_progress_color
            )
        )
        radius = a.getInt(R.styleable.CircleBarView_circle_radius, WIDTH_RADIUS_RATIO)
        isGradient = a.getBoolean(R.styleable.CircleBarView_circle_is_gradient, false)
        startColor = a.getColor(
            R.styleable.CircleBarView_circle_start_color,
            ZMSkinManager.getInstance().resources?.getColor2(context,R.color.skin_code_10000_start_color) ?: resources.getColor(
                R.color.skin_code_10000_start_color
            )
        )
        endColor = a.getColor(
            R.styleable.CircleBarView_circle_end_color,
            ZMSkinManager.getInstance().resources?.getColor2(context,R.color.skin_code_10000_end_color) ?: resources.getColor(
                R.color.skin_code_10000_end_color
            )
        )

        a.recycle()
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Forces the height to equal the measured width, because onDraw uses centerX as both the x
        // and y of the center.
        setMeasuredDimension(measuredWidth, measuredWidth)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Runs from (width, 0) to (width, height), so the colors blend top to bottom, and MIRROR
        // repeats the blend beyond that span.
        gradient = LinearGradient(
            width.toFloat(),
            0f,
            width.toFloat(),
            height.toFloat(),
            startColor,
            endColor,
            Shader.TileMode.MIRROR
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerX = width / 2 //取控件宽度的一半，即圆心的x坐标
        // Uses integer division; for example, a width of 240 gives centerX 120 and, with radius
        // 12, a stroke of 10.
        val strokeWidth: Int = centerX / radius //圆弧的宽度
        // Clears the shader so the background circle draws in the solid bgColor even after a
        // gradient arc.
        mPaint!!.shader = null
        mPaint!!.strokeWidth = strokeWidth.toFloat()
        mPaint!!.color = bgColor


        // A radius of centerX minus half the stroke puts the stroke's outer edge on the view edge;
        // for example, 120 − 5 gives 115.
        canvas.drawCircle(
            centerX.toFloat(),
            centerX.toFloat(),
            (centerX - strokeWidth / 2).toFloat(),
            mPaint!!
        ) //画整个背景圆

        if (rectF == null) {
            // The oval is inset by half the stroke, matching the background circle; with a stroke
            // of 10 and width 240, it spans 5 to 235.
            rectF = RectF(
                (strokeWidth / 2).toFloat(), (strokeWidth / 2).toFloat(),
                (centerX * 2 - strokeWidth / 2).toFloat(),
                (centerX * 2 - strokeWidth / 2).toFloat()
            )
        }

        if (isGradient) {
            mPaint!!.shader = gradient
        } else {
            mPaint!!.color = this.progressColor
        }

        // −90 degrees is twelve o'clock; for example, a percent of 25 sweeps 90 degrees clockwise.
        canvas.drawArc(rectF!!, -90f, progressPercent * 3.6f, false, mPaint!!)//画弧形
    }

    /**
     * Must run before onDraw, which dereferences mPaint; rounded caps give the arc rounded ends.
     */
    private fun init() {
        mPaint = Paint()
        mPaint!!.style = Paint.Style.STROKE
        mPaint!!.strokeCap = Paint.Cap.ROUND
        mPaint!!.isAntiAlias = true
    }


    @Keep
    fun setPercentage(percent: Float) {
        this.progressPercent = percent
        invalidate()
    }

    companion object {

        val WIDTH_RADIUS_RATIO = 12

        val MAX = 100
    }

}
