package com.XJ.healthytreasure.component

import com.XJ.healthytreasure.data.NavTabEntity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zm.lib.skinmanager.resources.SkinResources
import com.zm.lib.skinmanager.skinitem.Skinnable

/**
 * 自定义皮肤
 */
class MainMenuSkinnable(private val navigationView: BottomNavigationView,
                        private val items: List<NavTabEntity>?,
                        private val menuIndexs: List<Int>,
                        private val menuIcons: Map<String, Int>) : Skinnable {

    override fun apply(skinResources: SkinResources) {
        val context = navigationView.context
        items?.forEachIndexed { index, item ->
            val (path) = item.path.split("?")
            val menuItem = navigationView.menu.findItem(menuIndexs[index])
            menuItem.title = item.name
            val namedRes = menuIcons[path]
            if (namedRes != null) {
                menuItem.icon = skinResources.getDrawable2(context, namedRes)
            }
        }
    }

}
