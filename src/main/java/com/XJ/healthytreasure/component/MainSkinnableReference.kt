package com.XJ.healthytreasure.component

import com.zm.lib.skinmanager.skinitem.Skinnable
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Reference to MainFragment.mainSkinnable
internal class MainSkinnableReference(fragment: MainFragment) : MutablePropertyReference0(fragment) {

    override fun get(): Any? {
        return (receiver as MainFragment).mainSkinnable
    }

    override fun set(value: Any?) {
        (receiver as MainFragment).mainSkinnable = value as Skinnable
    }

    override val name: String
        get() = "mainSkinnable"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(MainFragment::class.java)
    }

    override fun getSignature(): String {
        return "getMainSkinnable()Lcom/zm/lib/skinmanager/skinitem/Skinnable;"
    }
}
