package com.XJ.module.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.XJ.module.mine.R
import com.XJ.module.mine.model.MinelistEntity
import com.zm.common.adapter.OnItemClickListener
import com.zm.common.router.KueRouter
import com.zm.common.util.WidgetProviderUtils
import configs.H5
import configs.load
import utils.ROMUtil

// 我的/个人中心 菜单列表
class MinelistAdapter(private val list: List<MinelistEntity>, private val router: KueRouter) :
    RecyclerView.Adapter<MinelistAdapter.ViewHolder>() {

    private var onItemClickListener: OnItemClickListener<MinelistEntity>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<MinelistEntity>) {
        onItemClickListener = listener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.img_menu_icon)
        val title: TextView = view.findViewById(R.id.txt_menu_title)
        val rightText: TextView = view.findViewById(R.id.txt_menu_right)
        val rightImg: ImageView = view.findViewById(R.id.img_menu_right)
        val arrow: ImageView = view.findViewById(R.id.img_menu_arrow)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mine_list, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list[position]
        holder.title.text = bean.title
        holder.rightText.text = bean.rightText
        if (bean.icon != 0) {
            holder.icon.visibility = View.VISIBLE
            holder.icon.setImageResource(bean.icon)
        } else {
            holder.icon.visibility = View.GONE
        }
        when {
            bean.rightImg.isNotEmpty() -> {
                holder.rightImg.visibility = View.VISIBLE
                holder.rightImg.load(bean.rightImg)
            }
            bean.rightImgResId != 0 -> {
                holder.rightImg.visibility = View.VISIBLE
                holder.rightImg.setImageResource(bean.rightImgResId)
            }
            else -> holder.rightImg.visibility = View.GONE
        }
        holder.arrow.visibility = if (bean.showImgArrow) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            if (bean.router.isNotEmpty()) {
                router.push(bean.router, bean.map ?: mapOf())
            } else if (bean.title == "记步小工具" && !(ROMUtil.isEmui() && WidgetProviderUtils.setWidgetToHome(it.context))) {
                router.push("/module_task/page", mapOf("url" to H5.WIDGEGUIDE_URL))
            }
            onItemClickListener?.onItemClick(bean, it, position)
        }
    }
}
