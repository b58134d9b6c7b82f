package com.zm.common.livedata

import androidx.lifecycle.MutableLiveData

/** The last result the BaseActivity received in onActivityResult, for the fragments and web views that wait for it. */
object OnActivityResultLiveData : MutableLiveData<ActivityResult>()
