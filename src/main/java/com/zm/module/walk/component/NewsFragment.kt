/*
 * Registers a tab page under a router path whose layout holds an empty container; the first time
 * the tab becomes visible it fills that container with a child fragment, and every time it is
 * shown it logs a show event.
 */
package com.zm.module.walk.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.TabFragment
import com.zm.module.walk.R

import helpers.EventTracker

@Route(path = "/module_news/index")
class NewsFragment : TabFragment()  {

    override fun getPageName() = "kk_page"


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    /**
     * Child creation waits for first visibility, so a tab that is never opened never builds its
     * child.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initView()
    }

    private fun initView() {
        var fragment: Fragment = NewsChildFragment.getInstance(0, 0, "kk")
        childFragmentManager.beginTransaction().apply {
            // Using the child manager ties the child to this fragment's lifecycle, and replace
            // swaps out anything already in the container.
            replace(R.id.news_fragment, fragment)
        }.commit()
    }

    override fun onVisible() {
        super.onVisible()
        // Unlike initView, this runs on each show, so one event is logged per appearance.
        EventTracker.track("user_action", listOf("null", "kk_show", "null", "null"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
