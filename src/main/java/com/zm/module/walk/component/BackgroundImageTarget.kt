/*
 * Glide target that sets one loaded drawable as the background of every given view; the transition
 * argument is ignored.
 */
package com.zm.module.walk.component

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class BackgroundImageTarget internal constructor(
  private val views: Array<out View>
) : SimpleTarget<Drawable>() {
  override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
    // Each view gets the same Drawable object.
    views.forEach { it.background = resource }
  }
}
