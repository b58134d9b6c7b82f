/*
 * Lists HealthEntity records as rows that show name, kcal and add time from the item_meal_record
 * layout, and passes a tapped row's record to itemClickListener. The view holder looks up its
 * three text views once, and each bind refreshes those views and the click handler.
 */
package com.zm.sport_zy.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zm.common.adapter.ItemViewHolder
import com.zm.sport_zy.R
import com.zm.sport_zy.bean.HealthEntity

class ZyRecordAdapter(dataList: List<HealthEntity>) : RecyclerView.Adapter<ZyRecordAdapter.ZyRecordAdapterViewHolder>() {

    var items: List<HealthEntity> = dataList

    /**
     * Does nothing by default, so taps are ignored until a listener is set.
     */
    var itemClickListener: (HealthEntity) -> Unit = { }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZyRecordAdapterViewHolder {
        return ZyRecordAdapterViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_meal_record, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ZyRecordAdapterViewHolder, position: Int) {
        val healthEntity = items[position]
        holder.nameView.text = healthEntity.name
        holder.kcalView.text = healthEntity.kcal.toString()
        holder.timeView.text = healthEntity.addTime
        // The click handler is reset on every bind, because a recycled holder would otherwise
        // report the record of a previous row.
        holder.itemView.setOnClickListener { itemClickListener(healthEntity) }
    }

    override fun getItemCount(): Int = items.size

    class ZyRecordAdapterViewHolder(itemView: View) : ItemViewHolder<HealthEntity>(itemView) {
        var nameView = itemView.findViewById(R.id.hw_rank_name) as TextView
        var kcalView = itemView.findViewById(R.id.hw_rank_kcal) as TextView
        var timeView = itemView.findViewById(R.id.hw_add_time) as TextView
    }
}
