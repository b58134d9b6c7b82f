/*
 * Both picture upload and feedback submission go through a repository built around editResult, so
 * their results reach observers of the LiveData returned by getEditResultLive.
 */
package com.XJ.module.mine.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.XJ.module.mine.model.FeedBackEditEntity
import com.XJ.module.mine.repository.FeedBackEditRepository
import com.lzy.imagepicker.bean.ImageItem

class FeedBackEditViewModel  : ViewModel(){

    var editResult : MutableLiveData<FeedBackEditEntity> = MutableLiveData()
    private val repository = FeedBackEditRepository(editResult)
    fun getEditResultLive() : LiveData<FeedBackEditEntity>{
        return editResult
    }

    fun uploadPic(item: ImageItem){
        // An item with a null or empty path is ignored, and the repository is not called.
        if (!TextUtils.isEmpty(item.path)) {
            repository.uploadPic(item.path)
        }
    }

    fun submitFeedBack(content: String, way: String, imgUrl: String){
        repository.sendFeedBack(content, way, imgUrl)
    }
}
