/*
 * Asks the user to confirm clearing the cache. On confirmation it shows the fragment's loading
 * spinner, clears the cache on a background coroutine and then runs CacheClearedCallback on the
 * main thread. The dialog and the cache call both use BaseActivity.activity, so that activity must
 * be set when the click happens.
 */
package com.XJ.module.mine.component

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.XJ.module.mine.R
import com.XJ.module.mine.helper.FileSizeUtils
import com.zm.common.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ClearCacheClickListener(val fragment: SystemSettingFragment) : View.OnClickListener {
    override fun onClick(clickedView: View?) {
        val dialog = AlertDialog.Builder(BaseActivity.activity)
        dialog.setPositiveButton("确认") { _, _ ->
            fragment.apply {
                // Showing the spinner is skipped when the fragment has no view yet or its layout
                // lacks one.
                if (view?.findViewById<ProgressBar>(R.id.progressbar_loading) != null) {
                    view?.findViewById<ProgressBar>(R.id.progressbar_loading)?.visibility =
                        View.VISIBLE
                }
                // Clear the cache off the main thread, then continue on the main thread
                GlobalScope.launch {
                    FileSizeUtils.clearCache(BaseActivity.activity)
                    GlobalScope.launch(Dispatchers.Main, block = CacheClearedCallback(fragment))
                }
            }
        }
        dialog.setNegativeButton("取消", null)
        dialog.setTitle("确定要删除所有缓存？")
        dialog.show()
    }
}
