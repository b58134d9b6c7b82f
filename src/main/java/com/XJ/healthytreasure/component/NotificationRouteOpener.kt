package com.XJ.healthytreasure.component

import android.net.Uri
import android.widget.FrameLayout
import app.SysNotifyReceiver
import com.XJ.healthytreasure.R
import com.zm.common.router.KueRouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import repository.SysNotifyRepository
import service.OnBottomNavigationSelected
import utils.NormalAdDialogUtils

internal class NotificationRouteOpener(private val fragment: MainFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(1000)
        GlobalScope.launch(Dispatchers.Main) {
            var path: String = SysNotifyReceiver.pendingRoute
            if (path.isEmpty()) {
                return@launch
            } else {
                val uri = Uri.parse(path)
                var coin = 0
                var adType = 0
                var notifyId = 0
                var notifyShowId = 0
                val coinParam: String? = uri.getQueryParameter("coin_int")
                val adTypeParam: String? = uri.getQueryParameter("adtype_int")
                val notifyIdParam = uri.getQueryParameter("notify_id_int")
                val notifyShowIdParam = uri.getQueryParameter("notify_show_id_int")
                if ((coinParam != null) && (adTypeParam != null)) {
                    coin = coinParam.toIntOrNull() ?: 0
                    adType = adTypeParam.toIntOrNull() ?: 0
                    notifyId = notifyIdParam?.toIntOrNull() ?: 0
                    notifyShowId = notifyShowIdParam?.toIntOrNull() ?: 0
                    path = path.substring(0, path.indexOf("coin_int") - 1)
                }
                try {
                    if (path.startsWith("/index")) {
                        val navigationService = KueRouter.service("/main/service") as? OnBottomNavigationSelected
                        navigationService?.switchFragment(path)
                    } else {
                        KueRouter.pushUri(path)
                    }
                    if (coin > 0 && adType > 0) {
                        val rewardType = when (adType) {
                            1 -> 0
                            2 -> 1
                            3 -> -1
                            else -> 0
                        }
                        if (rewardType == -1) {
                            val mainPager = fragment.requireView().findViewById<FrameLayout>(R.id.main_pager)
                            NormalAdDialogUtils.showVideoAd(fragment, mainPager, "in_notice_video") {
                                SysNotifyRepository.requestReward(notifyId, notifyShowId, 0) {
                                    if (it != null && it > 0) {
                                        NormalAdDialogUtils.showNormalAdDialog(fragment, it, dialogAdName = "in_notice_dialog")
                                    }
                                }
                            }
                        } else {
                            NormalAdDialogUtils.showNormalAdDialog(
                                    fragment,
                                    coin,
                                    rewardType,
                                    "",
                                    "金币翻倍",
                                    "in_notice_video",
                                    "in_notice_dialog"
                            ) {
                                //金币翻倍
                                SysNotifyRepository.requestRewardDouble(notifyId, notifyShowId) { rewardCoin: Int? ->
                                    if (rewardCoin != null && rewardCoin > 0) {
                                        NormalAdDialogUtils.showNormalAdDialog(fragment, rewardCoin, dialogAdName = "in_notice_dialog")
                                    }
                                }
                            }
                        }
                    }
                } catch (ex: Exception) {
                    SysNotifyReceiver.pendingRoute = ""
                }
                //不用再判断是否启动成功 直接统一置为空屏蔽
                SysNotifyReceiver.pendingRoute = ""
            }
        }
    }
}
