package com.XJ.healthytreasure

import android.content.Intent
import android.os.Bundle
import com.XJ.healthytreasure.repository.MainRepository
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.BaseActivity
import com.zm.common.Kue
import configs.APP_MAIN
import configs.Constants
import configs.getSp
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The launcher: asks the server for the review state, then puts the main page in place (the sport guide, then the sport
 * home, while the app is in review mode), and hands each new intent (push, widget, notification) to it.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) GlobalScope.launch {
            Constants.DYNAMIC_REVIEW_STATE = MainRepository.getReviewState()?.state == 1
            runOnUiThread {
                if (!isDestroyed) mRouter.replace(
                    when {
                        !Constants.DYNAMIC_REVIEW_STATE -> APP_MAIN
                        getSp(Kue.kue).getBoolean("review_first_open", true) -> "/sport_zy/zy_index_v2"
                        else -> "/sport_zy/zy_index"
                    }
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { LiveEventBus.get("PUSHGO", Intent::class.java).post(it) }
    }
}
