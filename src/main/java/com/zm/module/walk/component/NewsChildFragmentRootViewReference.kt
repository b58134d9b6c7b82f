/*
 * Bound mutable property reference to NewsChildFragment.root_view that reads and writes the field
 * on the fragment given to the constructor. Its name, owner and JVM getter signature describe that
 * property to Kotlin reflection.
 */
package com.zm.module.walk.component

import android.view.View
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to [NewsChildFragment.root_view].
 */
internal class NewsChildFragmentRootViewReference(fragment: NewsChildFragment) : MutablePropertyReference0(fragment) {

    override fun get(): Any? {
        return (receiver as NewsChildFragment).root_view
    }

    /**
     * The value is cast to View, so anything else throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as NewsChildFragment).root_view = value as View
    }

    override val name: String
        get() = "root_view"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(NewsChildFragment::class.java)
    }

    override fun getSignature(): String {
        return "getRoot_view()Landroid/view/View;"
    }
}
