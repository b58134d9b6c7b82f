/*
 * Reports game and task results to the server over HTTP and returns what it sends back. Every
 * method builds its request through `Kue.kue.http` with `synch = true` and uses the response value
 * directly. Results reach callers in one of three forms: an entity parsed with the `get`
 * extension, the raw `data` string, or a Boolean taken from `errorCode`. The object keeps no state
 * of its own.
 */
package com.zm.module.task.repository

import com.zm.common.Kue
import com.zm.module.task.data.GameCoinEntity
import com.zm.module.task.data.ShareQrcodeEntity
import configs.get
import configs.errorCode
import configs.http

object GameRepository {
    /**
     * 获得游戏中胜利的金币
     * @param level 第几关
     * @return GameCoinEntity
     */
    fun winCoin(level: Int): GameCoinEntity? {
        // The response may be null, and the safe call then returns null rather than an entity. The
        // other level-based methods follow the same pattern.
        val apiResponse = Kue.kue.http.post {
            url = "/plane/win"
            data = mapOf("level" to level)
            synch = true
        }
        return apiResponse?.get(GameCoinEntity::class.java)
    }

    /**
     * 广告翻倍 游戏中胜利的金币
     * @param level 第几关
     * @return GameCoinEntity
     */
    fun winDoubleCoin(level: Int): GameCoinEntity? {
        val apiResponse = Kue.kue.http.post {
            url = "/plane/ad_view"
            data = mapOf("level" to level)
            synch = true
        }
        return apiResponse?.get(GameCoinEntity::class.java)
    }

    /**
     * 获得跳一跳游戏中胜利的金币
     * @param level 第几关
     * @return GameCoinEntity
     */
    fun jumpCoin(level: Int): GameCoinEntity? {
        val apiResponse = Kue.kue.http.post {
            url = "/jump/win"
            data = mapOf("level" to level)
            synch = true
        }
        return apiResponse?.get(GameCoinEntity::class.java)
    }

    /**
     * 广告翻倍 跳一跳游戏中胜利的金币
     * @param level 第几关
     * @return GameCoinEntity
     */
    fun jumpDoubleCoin(level: Int): GameCoinEntity? {
        val apiResponse = Kue.kue.http.post {
            url = "/jump/ad_view"
            data = mapOf("level" to level)
            synch = true
        }
        return apiResponse?.get(GameCoinEntity::class.java)
    }

    /**
     * 获取分享二维码数据
     * @return ShareQrcodeEntity
     */
    fun getShareQrcode(): ShareQrcodeEntity? {
        // Sends a GET request with no parameters, unlike the POST requests elsewhere in this
        // object.
        val apiResponse = Kue.kue.http.get {
            url = "/shareQrcode/getData"
            synch = true
        }
        return apiResponse?.get(ShareQrcodeEntity::class.java)
    }

    /**
     * 翻纸牌的金币
     * @param level 第几关
     * @return String
     */
    fun fankuaiWin(level: Int): String? {
        val apiResponse = Kue.kue.http.post {
            url = "/fankuai/win"
            data = mapOf("level" to level)
            synch = true
        }
        // Returns the response body unparsed, so the caller must read the string itself. A null
        // response gives null.
        return apiResponse?.data
    }

    /**
     * 翻倍翻纸牌的金币
     * @param level 第几关
     * @return String
     */
    fun fankuaiAdView(level: Int): String? {
        val apiResponse = Kue.kue.http.post {
            url = "/fankuai/ad_view"
            data = mapOf("level" to level)
            synch = true
        }
        return apiResponse?.data
    }

    /**
     * 将桌面小部件设置到桌面 成功回调
     * @return true：成功；false：失败
     */
    fun setWidgetToHome() : Boolean {
        val apiResponse = Kue.kue.http.post {
            url = "/bddTask/finishTask"
            // Sends a fixed task id instead of a level.
            data = mapOf("id" to 43)
            synch = true
        }
        // Returns true only when `errorCode` equals 0. A null response, a missing code, or a code
        // such as 1 all give false.
        return apiResponse?.errorCode?.equals(0) == true
    }
}
