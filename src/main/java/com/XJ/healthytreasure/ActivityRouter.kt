package com.XJ.healthytreasure

import android.content.Context
import android.content.Intent
import com.android.sdk.AppActivity
import com.baidu.searchbox.ResultActivity
import com.baidu.searchbox.TagActivity
import com.netease.cloudmusic.AlbumActivity
import com.netease.cloudmusic.PersonalFMActivity
import com.qq.reader.CardActivity
import com.qq.reader.ZoneActivity
import com.sankuai.meituan.AddressActivity
import com.sankuai.meituan.FoodChooseActivity
import com.shuqi.controller.HomeActivity
import com.shuqi.controller.SearchActivity
import com.sina.weibo.DetailActivity
import com.sina.weibo.UserActivity
import com.taobao.taobao.FeedActivity
import com.taobao.taobao.MessageActivity
import com.tencent.qqlive.LiveActivity
import com.tencent.qqlive.VideoFeedActivity
import com.vivo.email.PhoneCallActivity
import com.vivo.email.SettingActivity

object ActivityRouter {

    private val activities = mutableListOf<Class<*>>()

    init {
        activities.add(AppActivity::class.java)
        activities.add(com.android.sdk.MainActivity::class.java)

        activities.add(ResultActivity::class.java)
        activities.add(TagActivity::class.java)

        activities.add(AlbumActivity::class.java)
        activities.add(PersonalFMActivity::class.java)

        activities.add(ZoneActivity::class.java)
        activities.add(CardActivity::class.java)

        activities.add(AddressActivity::class.java)
        activities.add(FoodChooseActivity::class.java)

        activities.add(SearchActivity::class.java)
        activities.add(HomeActivity::class.java)

        activities.add(UserActivity::class.java)
        activities.add(DetailActivity::class.java)

        activities.add(FeedActivity::class.java)
        activities.add(MessageActivity::class.java)

        activities.add(LiveActivity::class.java)
        activities.add(VideoFeedActivity::class.java)

        activities.add(PhoneCallActivity::class.java)
        activities.add(SettingActivity::class.java)
    }


    fun printActivityUris(context: Context) {
        activities.forEach { cls ->
            val intent = Intent(context, cls)
            val uri = intent.toUri(0)
            println(uri)
        }
    }

    fun openDeepLink(context: Context, uri: String) {
        val intent = Intent.parseUri("android-app://com.zm.sport/$uri", 0)
        context.startActivity(intent)
    }
}
