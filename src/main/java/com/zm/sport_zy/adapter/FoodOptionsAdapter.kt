/*
 * Binds a mixed list of FoodEntity rows, drawing each one as either a title row or an option row
 * according to its itemType.
 */
package com.zm.sport_zy.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.sport_zy.R
import com.zm.sport_zy.bean.FoodEntity

class FoodOptionsAdapter : BaseMultiItemQuickAdapter<FoodEntity, BaseViewHolder>() {
    companion object {
        var titleType = 0x01
        var optionsType = 0x02
    }

    init {
        addItemType(titleType, R.layout.item_food_title)
        addItemType(optionsType, R.layout.item_food_options)
    }

    override fun convert(helper: BaseViewHolder, item: FoodEntity) {
        // An entity whose itemType matches neither value gets no text or image set here.
        when (item.itemType) {
            titleType -> {
                helper.setText(R.id.ift_tv_name, item.name)
            }
            optionsType -> {
                helper.setText(R.id.ifo_tv_name, item.name)
                // The option image is set as a background, and it stays unchanged when iconResId
                // is null.
                item.iconResId?.let { helper.setBackgroundResource(R.id.ifo_iv_img, it) }
            }
        }
    }
}
