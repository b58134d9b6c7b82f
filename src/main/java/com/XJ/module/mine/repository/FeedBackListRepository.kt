package com.XJ.module.mine.repository

import androidx.lifecycle.MutableLiveData
import com.XJ.module.mine.model.FeedBackListEntity
import com.zm.common.Kue
import configs.get
import configs.http

class FeedBackListRepository(
    internal val feedBackList: MutableLiveData<FeedBackListEntity>
) {
    fun getList() {
        Kue.kue.http.post {
            url = "/user/feedback/list"
            then {
                try {
                    val list = it.get(FeedBackListEntity::class.java)
                    feedBackList.postValue(list)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
    }
}
