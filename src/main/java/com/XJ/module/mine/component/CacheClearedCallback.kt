/*
 * Resets the settings screen once the cache is cleared by hiding the loading spinner, showing a
 * zero cache size and toasting a completion message.
 */
package com.XJ.module.mine.component

import android.view.View
import kotlinx.android.synthetic.main.fragment_system_setting.*
import kotlinx.coroutines.CoroutineScope

// 缓存清理完成后更新界面
internal class CacheClearedCallback(
    private val fragment: SystemSettingFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.progressbar_loading?.visibility = View.GONE
        fragment.number_cache?.text="0.00 KB"
        fragment.toast("缓存清理完成")
    }
}
