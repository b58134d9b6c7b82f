/*
 * Pages through a list of strings in a ViewPager, with one plain TextView per string showing its
 * text.
 */
package com.zm.sport_zy.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

class ManyPictureAdapter constructor(private val context: Context, private val list: List<String>) : PagerAdapter() {

    override fun getCount(): Int {
        return list.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The TextView returned from instantiateItem is the page key, so a view matches only
        // itself.
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val textView = TextView(context)
        textView.text = list[position]
        container.addView(textView)
        return textView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Removes the same view that instantiateItem added.
        container.removeView(`object` as View)
    }


}
