package com.zm.module.task.component.x5

import androidx.lifecycle.Observer
import com.zm.module.task.data.GameCoinEntity
import livedata.CoinInfoLiveData

object WinDoubleCoinObserver : Observer<GameCoinEntity> {
    override fun onChanged(coins: GameCoinEntity?) {
        CoinInfoLiveData.refreshState()
    }
}
