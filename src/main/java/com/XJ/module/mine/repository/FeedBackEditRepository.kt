/*
 * Runs feedback-screen network calls through Kue's http client and reports each success by posting
 * a FeedBackEditEntity to the shared LiveData. A finished upload posts the server's returned
 * string, the local path and 1, while a finished feedback posts empty strings and 2, so observers
 * tell the two results apart by the third value.
 */
package com.XJ.module.mine.repository

import androidx.lifecycle.MutableLiveData
import com.XJ.module.mine.model.FeedBackEditEntity
import com.zm.common.Kue
import configs.http
import org.json.JSONObject
import java.io.File

class FeedBackEditRepository(
    val liveData: MutableLiveData<FeedBackEditEntity>
) {
    fun uploadPic(path: String) {
        try {
            val file = File(path)
            Kue.kue.http.post {
                url = "/upload"
                headers = mutableMapOf<String, String>("Content-Type" to "multipart/form-data")
                data = mapOf<String, Any?>("file" to file)
                then {
                    try {
                        val data = it.data
                        // The response body is parsed as JSON and its "data" string is taken as
                        // the image; a malformed body is caught below, so nothing is posted.
                        val jsonObject = JSONObject(data)
                        val img = jsonObject.getString("data")
                        val entity = FeedBackEditEntity(img, path, 1)
                        liveData.postValue(entity)
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
                // Upload failures are ignored.
                this.catch {
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun sendFeedBack(content: String, way: String, imgUrl: String) {
        Kue.kue.http.post {
            url = "/user/feedback/add"
            data = mapOf<String, Any?>(
                "content" to content,
                "contact_way" to way,
                "url" to imgUrl
            )
            // Only success reaches the LiveData here, since no failure handler is set.
            then {
                val entity = FeedBackEditEntity("", "", 2)
                liveData.postValue(entity)
            }
        }
    }
}
