package com.zm.module.walk.core

import android.content.BroadcastReceiver

/**
 * 计步通知栏点击广播的基类，TodayStepService 的通知点击时发送给它的子类
 */
abstract class BaseClickBroadcast : BroadcastReceiver()
