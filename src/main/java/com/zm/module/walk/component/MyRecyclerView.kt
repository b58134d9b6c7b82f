/*
 * A RecyclerView that remembers where each touch went down and, on vertical drags, lets its parent
 * intercept upward drags while its top edge sits lower on screen than a fixed dimension offset.
 */
package com.zm.module.walk.component

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import com.zm.module.walk.R

import kotlin.math.abs
import kotlin.math.ceil

class MyRecyclerView : RecyclerView {

    private var downX = 0f

    /**
     * Y of the last ACTION_DOWN in view coordinates; each ACTION_MOVE measures its vertical travel
     * from it.
     */
    private var downY = 0f

    constructor(context: Context) : super(context)

    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes)

    constructor(context: Context, attributes: AttributeSet?, defStyle: Int) : super(context, attributes, defStyle)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return super.dispatchTouchEvent(ev)
        }

        // Recomputed on every event and rounded up to whole pixels before it is compared with the
        // view's top edge.
        val offset = ceil(context.resources.getDimension(R.dimen.dp_98).toDouble()).toFloat()

        val location = IntArray(2)
        // location[1] is the view's top edge in screen pixels; with an offset of 294 and a top of
        // 300, the branch below runs.
        getLocationOnScreen(location)


        when (ev.action) {
            //记录滑动的初始X和Y坐标值
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val moveY = ev.y - downY
                // Drags under 10 px skip the parent check, e.g. a move to downY - 8 gives moveY -8
                // and returns here.
                if (abs(moveY) < 10) {
                    return super.onTouchEvent(ev)
                }

                when {
                    offset < location[1] -> {
                        //上滑时允许父级控件拦截事件
                        when {
                            moveY < 0 -> //向上
                                parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
        }

        // Other actions, and moves past the threshold, go through normal dispatch.
        return super.dispatchTouchEvent(ev)
    }


}
