/*
 * Single app-wide Boolean LiveData; it holds no value until one is set.
 */
package com.XJ.module.mine.livadata

import androidx.lifecycle.MutableLiveData

object PhoneLoginFailLiveData:MutableLiveData<Boolean>()
