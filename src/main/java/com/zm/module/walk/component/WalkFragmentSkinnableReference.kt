package com.zm.module.walk.component

import com.zm.lib.skinmanager.skinitem.Skinnable
import kotlin.reflect.KMutableProperty0

/** Bound reference to the fragment's skinnable property. */
internal class WalkFragmentSkinnableReference(fragment: WalkFragment) :
  KMutableProperty0<Skinnable> by fragment::svSkinnable
