/*
 * Runs a two-phase scale animation on a view: a grow from 0 to full size over 1000 ms, then, if
 * that finishes without being cancelled, an endless pulse between 100% and 90%. Both animator sets
 * are stored per view in a weak map so that stopAnim can later cancel them.
 */
package utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import java.util.WeakHashMap

/**
 * 先从0放大到100%，再在100%与90%之间往复缩放的按钮动画
 * */
object ReverseButtonAnimUtils {
    // 各按钮正在播放的动画，供 stopAnim 取消
    private val runningAnims = WeakHashMap<View, MutableList<Animator>>()

    fun startAnim(view: View?, duration: Long = 750L): MutableList<Animator> {

        val animList = ArrayList<Animator>(4)

        val startAnimatorSet = AnimatorSet()
        val startx: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f)
        val starty: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f)
        starty.addPauseListener(object : Animator.AnimatorPauseListener {
            override fun onAnimationPause(animation: Animator) {}

            override fun onAnimationResume(animation: Animator) {}
        })
        // An AnimatorSet duration is applied to each child, so each axis grows over 1000 ms.
        startAnimatorSet.duration = 1000L

        val relayAnimatorSet = AnimatorSet()
        val endx: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.9f)
        val endy: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.9f)
        // Each pass lasts duration, so with the default 750 ms one full shrink-and-back pulse
        // takes 1500 ms.
        relayAnimatorSet.duration = duration

        endx.repeatMode = ObjectAnimator.REVERSE
        endy.repeatMode = ObjectAnimator.REVERSE
        endx.repeatCount = ObjectAnimator.INFINITE
        endy.repeatCount = ObjectAnimator.INFINITE

        animList.add(relayAnimatorSet)
        startAnimatorSet.addListener(object : Animator.AnimatorListener {
            // AnimatorSet reports end after cancel as well, so without this flag a cancelled grow
            // would still start the pulse.
            private var canceled = false

            override fun onAnimationStart(animation: Animator) {
                canceled = false
            }

            override fun onAnimationEnd(animation: Animator) {
                if (canceled) return
                relayAnimatorSet.play(endx).with(endy)
                relayAnimatorSet.start()
            }

            override fun onAnimationCancel(animation: Animator) {
                canceled = true
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })

        startAnimatorSet.play(startx).with(starty)
        startAnimatorSet.start()
        animList.add(startAnimatorSet)
        view?.let { runningAnims[it] = animList }
        return animList
    }

    fun stopAnim(view: View?) {
        view?.clearAnimation()
        // Cancelling the grow set stops the pulse from starting, and cancelling the pulse set
        // stops the loop; a view with no entry is left as it is.
        runningAnims.remove(view)?.forEach { it.cancel() }
    }

}
