package utils

import android.media.AudioManager
import android.media.ToneGenerator
import com.zm.common.Kue
import configs.getSp

/**
 * 提示音：领金币、按钮、运营弹窗、活动点击；设置里关闭“铃声”时不响，关闭“震动”时不震
 */
object RingUtils {
    private var tone: ToneGenerator? = null

    private fun play(toneType: Int, duration: Int) {
        if (!getSp(Kue.kue).getBoolean("ring_open", true)) return
        try {
            stopRing()
            tone = ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME).apply { startTone(toneType, duration) }
        } catch (e: RuntimeException) {
            tone = null
        }
    }

    /** 领取金币 */
    fun startRing() {
        play(ToneGenerator.TONE_PROP_ACK, 300)
        if (getSp(Kue.kue).getBoolean("vibrate_open", true)) VibratorHelper.vibrateOnce(200)
    }

    fun startBtnRing() = play(ToneGenerator.TONE_PROP_BEEP, 100)

    fun startOperate() = play(ToneGenerator.TONE_PROP_PROMPT, 300)

    fun startActivitiesClick() = play(ToneGenerator.TONE_PROP_BEEP2, 150)

    fun stopRing() {
        tone?.release()
        tone = null
    }
}
