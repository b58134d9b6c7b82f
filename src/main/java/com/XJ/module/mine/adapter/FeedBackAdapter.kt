package com.XJ.module.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.XJ.module.mine.R
import com.XJ.module.mine.model.FeedBackMessageEntity
import configs.load

// 意见反馈记录
class FeedBackAdapter : RecyclerView.Adapter<FeedBackAdapter.ViewHolder>() {

    private var data: ArrayList<FeedBackMessageEntity> = ArrayList()

    fun setData(list: ArrayList<FeedBackMessageEntity>) {
        data = list
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.txt_feedback_time)
        val content: TextView = view.findViewById(R.id.txt_feedback_content)
        val image: ImageView = view.findViewById(R.id.img_feedback)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_feedback, parent, false))
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.time.text = item.created_at
        holder.content.text = item.content
        if (item.img_url.isNotEmpty()) {
            holder.image.visibility = View.VISIBLE
            holder.image.load(item.img_url, R.drawable.default_image, R.drawable.default_image)
        } else {
            holder.image.visibility = View.GONE
        }
    }
}
