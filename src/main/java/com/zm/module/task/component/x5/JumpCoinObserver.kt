package com.zm.module.task.component.x5

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.zm.module.task.data.GameCoinEntity
import com.zm.module.task.viewmodel.GameViewModel
import livedata.CoinInfoLiveData

class JumpCoinObserver(
        private val fragment: Fragment
        , private val viewModel: GameViewModel,
        private val webview: ZmX5WebView
) : Observer<GameCoinEntity> {
    override fun onChanged(coins: GameCoinEntity?) {

        //展示广告
        ZmX5WebViewHelper.showJumpAdDialog(fragment, coins, viewModel, webview)
        CoinInfoLiveData.refreshState()
    }
}
