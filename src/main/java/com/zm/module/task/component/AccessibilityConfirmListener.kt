/*
 * Confirming the accessibility dialog opens the system accessibility settings from the activity
 * given at construction.
 */
package com.zm.module.task.component

import androidx.appcompat.app.AppCompatActivity
import component.AccessibilityDialog
import utils.download.install.AutoInstallChecker

class AccessibilityConfirmListener(private val activity: AppCompatActivity): AccessibilityDialog.OnConfirmListener {
    override fun onConfirm() {
        AutoInstallChecker.openAccessibilitySettings(activity)
    }
}
