/*
 * Publishes whether the device has a connected active network as LiveData. A main-thread coroutine
 * sets the first value, and a connectivity broadcast receiver updates it later. The receiver is
 * registered on BaseActivity.activity only while the LiveData has active observers. Each broadcast
 * re-reads the state through isNetWorkAvailable.
 */
package com.zm.common.livedata

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData
import com.zm.common.BaseActivity
import com.zm.common.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object NetWorkStateLiveData : MutableLiveData<Boolean>() {

    init {
        // The first value is set on the main thread, because setting value from another thread is
        // not allowed.
        GlobalScope.launch(Dispatchers.Main) {
            value = isNetWorkAvailable()
        }
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val netWorkState = isNetWorkAvailable()
            // Observers are only notified when the state actually changes, so repeated broadcasts
            // with the same state stay silent.
            if (netWorkState != value) {
                value = netWorkState
            }
        }
    }

    override fun onInactive() {
        super.onInactive()
        // If BaseActivity.activity is null, no unregister call is made.
        BaseActivity.activity?.unregisterReceiver(broadcastReceiver)
    }

    override fun onActive() {
        super.onActive()

        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)

        // If BaseActivity.activity is null, nothing is registered and only the initial value is
        // published.
        BaseActivity.activity?.registerReceiver(broadcastReceiver, filter)
    }

    /**
     * Returns false when BaseApplication.app is null or there is no active network.
     */
    fun isNetWorkAvailable(): Boolean {
        BaseApplication.app?.let {
            val manager = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = manager.activeNetworkInfo
            if (info != null) {
                return info.isConnected
            }
        }
        return false
    }
}
