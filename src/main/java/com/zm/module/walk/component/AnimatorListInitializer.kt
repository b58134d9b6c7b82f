package com.zm.module.walk.component

import android.animation.Animator

/** Initializer of [WalkFragment.btnAnimatorList]. */
internal object AnimatorListInitializer : () -> MutableList<Animator> {
  override fun invoke(): MutableList<Animator> = mutableListOf()
}
