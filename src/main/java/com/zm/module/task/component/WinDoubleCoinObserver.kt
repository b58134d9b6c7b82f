package com.zm.module.task.component

import androidx.lifecycle.Observer
import com.zm.module.task.data.GameCoinEntity
import livedata.CoinInfoLiveData

object WinDoubleCoinObserver : Observer<GameCoinEntity>{
    override fun onChanged(entity: GameCoinEntity?) {
        CoinInfoLiveData.refresh()
    }
}
