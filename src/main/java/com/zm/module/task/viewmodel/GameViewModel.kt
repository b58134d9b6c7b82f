/*
 * Each request method starts a coroutine that calls the matching GameRepository function and posts
 * its result to the matching LiveData field, which the UI observes. The four coin requests pass
 * the level through unchanged. The fields share no other state, and the methods may be called in
 * any order. Overlapping calls deliver results in the order they finish, not the order they were
 * made.
 */
package com.zm.module.task.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zm.module.task.data.GameCoinEntity
import com.zm.module.task.data.ShareQrcodeEntity
import com.zm.module.task.repository.GameRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 小游戏部分的viewModel
 */
class GameViewModel: ViewModel() {
    /**
     * 获得游戏中胜利的金币
     */
    val winCoinResult = MutableLiveData<GameCoinEntity>()
    /**
     * 广告翻倍 游戏中胜利的金币
     */
    val winDoubleCoinResult = MutableLiveData<GameCoinEntity>()

    /**
     * 获得跳一跳游戏中胜利的金币
     */
    val jumpCoinResult = MutableLiveData<GameCoinEntity>()

    /**
     * 广告翻倍 跳一跳游戏中胜利的金币
     */
    val jumpDoubleCoinResult = MutableLiveData<GameCoinEntity>()

    /**
     * 获取分享二维码数据
     */
    val shareQrcodeResult = MutableLiveData<ShareQrcodeEntity>()

    /**
     * 将桌面小部件设置到桌面 成功回调
     */
    val setWidgetToHomeResult = MutableLiveData<Boolean>()

    fun requestWinCoin(level: Int) {
        // The coroutine runs off the caller's thread, so this method returns before the repository
        // call completes.
        GlobalScope.launch {
            val result = GameRepository.winCoin(level)
            // postValue is needed off the main thread; if several posts arrive before the main
            // thread handles them, observers receive only the last.
            winCoinResult.postValue(result)
        }
    }

    fun requestWinDoubleCoin(level: Int) {
        GlobalScope.launch {
            val result = GameRepository.winDoubleCoin(level)
            winDoubleCoinResult.postValue(result)
        }
    }

    fun requestJumpCoin(level: Int) {
        GlobalScope.launch {
            val result = GameRepository.jumpCoin(level)
            jumpCoinResult.postValue(result)
        }
    }

    fun requestJumpDoubleCoin(level: Int) {
        GlobalScope.launch {
            val result = GameRepository.jumpDoubleCoin(level)
            jumpDoubleCoinResult.postValue(result)
        }
    }

    fun requestShareQrcode() {
        GlobalScope.launch {
            // Unlike the coin requests, this takes no level argument.
            val result = GameRepository.getShareQrcode()
            shareQrcodeResult.postValue(result)
        }
    }

    fun requestSetWidgetToHome() {
        GlobalScope.launch {
            val result = GameRepository.setWidgetToHome()
            // The Boolean from the repository reaches observers unchanged.
            setWidgetToHomeResult.postValue(result)
        }
    }
}
