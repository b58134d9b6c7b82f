package com.zm.common.adapter

import android.view.View

interface OnItemClickListener<T> {
    fun onItemClick(bean: T?, view: View, position: Int)
}
