/*
 * Adapts a fixed HealthEntity list for a RecyclerView. Each row inflates item_food, shows the
 * entity's name and image, and reports taps through a callback that can be replaced.
 */
package com.zm.sport_zy.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zm.common.adapter.ItemViewHolder
import com.zm.sport_zy.R
import com.zm.sport_zy.bean.HealthEntity

class ZyHealthAdapter(
        private val dataList: List<HealthEntity>
) : RecyclerView.Adapter<ZyHealthAdapter.ZyHealthAdapterViewHolder>() {

    /**
     * The property is read when a tap happens, not when the row is bound, so a listener assigned
     * after binding still gets clicks. The default ignores taps.
     */
    var itemClickListener: (HealthEntity) -> Unit = { }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZyHealthAdapterViewHolder {
        return ZyHealthAdapterViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_food, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ZyHealthAdapterViewHolder, position: Int) {
        val healthEntity = dataList[position]
        holder.titleView.text = healthEntity.name
        // img is passed to setImageResource, so it must be a drawable resource id.
        holder.iconView.setImageResource(healthEntity.img)
        holder.itemView.setOnClickListener { itemClickListener(healthEntity) }
    }

    override fun getItemCount(): Int = dataList.size

    class ZyHealthAdapterViewHolder(itemView: View) : ItemViewHolder<HealthEntity>(itemView) {
        /**
         * Both views are found once per holder and reused on every bind.
         */
        var titleView = itemView.findViewById(R.id.food_item_text) as TextView
        var iconView = itemView.findViewById(R.id.food_item_img) as ImageView
    }
}
