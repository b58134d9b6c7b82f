/*
 * Shows a list in a RecyclerView by inflating one item layout per row and handing each row's view
 * and item to a binding function supplied by the caller. The constructor is private, so instances
 * come only from Builder, whose setters write straight into the single adapter that build()
 * returns.
 */
package com.zm.sport_zy.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class KotlinDataAdapter<T> private constructor() : RecyclerView.Adapter<KotlinDataAdapter<T>.MyViewHolder>() {

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    //数据源
    private var items: List<T>? = null

    //item的布局id
    private var layoutId: Int? = null

    //绑定数据的方法
    private var itemBinder: ((View, T) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // setLayoutIdValue must be called before the list is shown, because a null layout id
        // throws here.
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(layoutId!!, parent, false))
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // If no binder was set, rows are inflated but left unfilled.
        itemBinder?.let { it(holder.itemView, items?.get(position)!!) }
    }


    //提供构建器，用于传入数据源，布局以及Item绑定
    class Builder<B>() {
        private var adapter: KotlinDataAdapter<B> = KotlinDataAdapter()

        fun setLists(lists: List<B>): Builder<B> {
            adapter.items = lists
            return this
        }

        fun setLayoutIdValue(layoutId: Int): Builder<B> {
            adapter.layoutId = layoutId
            return this
        }

        fun setItemBind(itemBind: (View, B) -> Unit): Builder<B> {
            this.adapter.itemBinder = itemBind
            return this
        }

        fun build(): KotlinDataAdapter<B> {
            return adapter
        }
    }

}
