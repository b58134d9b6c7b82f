package com.zm.common

import android.os.CountDownTimer

/** A countdown ticking every interval until the time runs out; start again after cancel to go on. */
abstract class BestCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval)
