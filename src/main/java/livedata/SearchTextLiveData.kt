/*
 * Keeps the default search suggestions: creating the object starts a background request, and
 * observers see a value only once that request returns a list.
 */
package livedata

import androidx.lifecycle.MutableLiveData
import com.zm.common.Kue
import configs.get
import configs.http
import data.DefaultSearchEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SearchTextLiveData : MutableLiveData<List<String>>() {
    init {
        requestSearchText()
    }

    private fun requestSearchText() {
        GlobalScope.launch {
            val json = Kue.kue.http.post {
                url = "/search/default/list"
                synch = true
            }
            val searchDefaultEntity = json?.get(DefaultSearchEntity::class.java)
            // postValue is used because the coroutine runs off the main thread; a null reply or a
            // missing list leaves the value unset.
            searchDefaultEntity?.searchDefaultList?.let { postValue(it) }
        }
    }
}
