package com.zm.module.task.component

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.zm.module.task.data.GameCoinEntity
import com.zm.module.task.viewmodel.GameViewModel
import livedata.CoinInfoLiveData
import wendu.webviewjavascriptbridge.WVJBWebView

class JumpCoinObserver constructor(
        private val fragment: Fragment,
        private val viewModel:Lazy<GameViewModel>,
        private val webview:WVJBWebView
):Observer<GameCoinEntity> {
    override fun onChanged(entity: GameCoinEntity?) {
        WVJBWebViewHelper.showJumpAdDialog(fragment, entity, viewModel.value, webview)
        CoinInfoLiveData.refresh()
    }
}
