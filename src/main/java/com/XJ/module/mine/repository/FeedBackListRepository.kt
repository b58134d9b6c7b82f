/*
 * Posts to the feedback-list endpoint and publishes the parsed entity through the caller's
 * LiveData, or shows a toast when parsing yields nothing.
 */
package com.XJ.module.mine.repository

import androidx.lifecycle.MutableLiveData
import com.XJ.module.mine.model.FeedBackListEntity
import com.zm.common.Kue
import com.zm.common.util.ToastUtils
import configs.get
import configs.getErrorMessage
import configs.http

class FeedBackListRepository(
    internal val feedBackList: MutableLiveData<FeedBackListEntity>
) {
    fun getList() {
        Kue.kue.http.post {
            url = "/user/feedback/list"
            then {
                try {
                    val list: FeedBackListEntity? = it.get(FeedBackListEntity::class.java)
                    // A null result leaves the LiveData unchanged, so observers keep their last
                    // list; exceptions thrown while parsing are only printed.
                    if (list != null) feedBackList.postValue(list)
                    else ToastUtils.toast("加载失败，${getErrorMessage(it) ?: "数据解析失败"}")
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
    }
}
