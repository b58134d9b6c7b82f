package utils.download.install

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

/**
 * 无障碍自动安装：在系统安装器界面依次点击"下一步/安装/完成"
 */
class AutoInstallService : AccessibilityService() {

    private val buttons = listOf("下一步", "继续安装", "安装", "完成", "Next", "Install", "Done")

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        val packageName = event?.packageName?.toString() ?: return
        if (!packageName.contains("packageinstaller")) return
        val root = rootInActiveWindow ?: return
        for (text in buttons) {
            val node = root.findAccessibilityNodeInfosByText(text)
                .firstOrNull { it.isEnabled && it.text?.toString() == text }
            if (node != null) {
                click(node)
                return
            }
        }
    }

    private fun click(node: AccessibilityNodeInfo) {
        var target: AccessibilityNodeInfo? = node
        while (target != null && !target.isClickable) {
            target = target.parent
        }
        target?.performAction(AccessibilityNodeInfo.ACTION_CLICK)
    }

    override fun onInterrupt() {
    }
}
