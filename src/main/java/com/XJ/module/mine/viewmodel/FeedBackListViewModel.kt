/*
 * The repository shares listResult, so calling loadList delivers the feedback list to observers of
 * that LiveData.
 */
package com.XJ.module.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.XJ.module.mine.model.FeedBackListEntity
import com.XJ.module.mine.repository.FeedBackListRepository

class FeedBackListViewModel : ViewModel() {

    val listResult = MutableLiveData<FeedBackListEntity>()
    private val repository = FeedBackListRepository(listResult)

    fun loadList(){
        repository.getList()
    }
}
