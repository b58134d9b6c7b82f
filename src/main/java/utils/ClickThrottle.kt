package utils

/**
 * 点击事件节流工具类
 * 用于防止按钮快速重复点击
 */
object ClickThrottle {
    // 上次点击时间（毫秒）
    private var lastClickTime: Long = 0

    // 点击间隔阈值（毫秒） 默认1s 可以进行更改
    private var clickIntervalMillis: Int = 1000

    /**
     * 检查当前点击是否被允许（不在节流时间内）
     * @return 返回 true 表示允许点击，false 表示在节流期内
     */
    fun isClickAllowed(): Boolean {
        val curClickTime = System.currentTimeMillis()
        // The throttle is shared by every caller, and the first call always passes because
        // lastClickTime starts at 0.
        val allowClick = curClickTime - lastClickTime >= clickIntervalMillis
        // Only accepted clicks move the window, so repeated rejected taps never push the next
        // allowed click further out.
        if (allowClick) lastClickTime = curClickTime
        return allowClick
    }
}
