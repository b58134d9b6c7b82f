/*
 * Fetches a pop-up configuration over HTTP, pre-downloads its picture with Glide, saves it, and
 * posts a Boolean on a LiveEventBus channel named after this object: the result of saving, or
 * false if the request fails. Fragments that called observeConfigChanges react to each post by
 * reading the stored config and starting OperateStrategy with it.
 */
package com.zm.module.walk.operate

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.module.walk.data.OperateConfig
import com.zm.module.walk.operate.checker.OperateChecker
import com.zm.module.walk.operate.strategy.OperateStrategy
import configs.Constants
import configs.get
import configs.getHttp
import java.util.concurrent.TimeUnit
import timber.log.Timber

object OperateManager {
    fun loadConfig() {
        Kue.kue.getHttp().get {
            url = "/pop/configs"
            then { response ->
                val config = response.get(OperateConfig::class.java)
                // Only a positive uid replaces Constants.UID, so a zero keeps the previous id,
                // which also keys the saved config.
                if (config.uid>0) {
                    Constants.UID = config.uid
                }
                // Blocks for up to 10 seconds while caching the picture; a failure or timeout is
                // swallowed so the config is still saved and posted.
                runCatching {
                    Glide.with(BaseApplication.app).downloadOnly().load(config.pic).submit().get(10, TimeUnit.SECONDS)
                }
                LiveEventBus.get(OperateManager.javaClass.simpleName, Boolean::class.java).postOrderly(
                    OperateConfigStore.saveConfigIfChanged(Constants.UID, config, BaseApplication.app)
                )
            }
            catch {
                LiveEventBus.get(OperateManager.javaClass.simpleName, Boolean::class.java).postOrderly(false)
            }
        }
    }

    fun observeConfigChanges(fragment: Fragment, checker: OperateChecker) {
        // The observer is tied to the fragment's lifecycle, so it stops with the fragment.
        LiveEventBus.get(javaClass.simpleName, Boolean::class.java).observe(fragment, ConfigChangeObserver(fragment,checker))
    }

    private class ConfigChangeObserver(
        private val fragment: Fragment, private val checker: OperateChecker
    ) : Observer<Boolean> {
        override fun onChanged(update: Boolean) {
            // Uses the application context when the fragment is detached; with no stored config,
            // nothing starts.
            val config = OperateConfigStore.getConfig(
                Constants.UID, fragment.activity ?: BaseApplication.app
            ) ?: return
            Timber.tag("OperateManager").d("update : $update")
            OperateStrategy.startStrategy(
                config,
                fragment,
                checker,
                update
            )
        }
    }
}
