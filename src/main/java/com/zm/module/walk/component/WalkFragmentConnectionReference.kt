package com.zm.module.walk.component

import android.content.ServiceConnection
import kotlin.reflect.KMutableProperty0

/** Bound reference to the fragment's service connection property. */
internal class WalkFragmentConnectionReference(fragment: WalkFragment) :
  KMutableProperty0<ServiceConnection> by fragment::connection
