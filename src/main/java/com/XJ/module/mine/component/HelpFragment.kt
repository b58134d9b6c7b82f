/*
 * Hosts the help screen: a toolbar, two tab headers and a two-page ViewPager whose pages come from
 * HelpViewpagerAdapter. Tapping a header moves the pager, and the page-change listener then
 * restyles both headers, so the headers and the pager stay in step. It holds the same
 * activity-scoped FeedBackListViewModel as FeedBackFragment and asks it to reload whenever this
 * fragment is shown again after being hidden.
 */
package com.XJ.module.mine.component

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.XJ.module.mine.R
import com.XJ.module.mine.adapter.HelpViewpagerAdapter
import com.XJ.module.mine.viewmodel.FeedBackListViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment

//帮助主页面
@Route(path = "/module_mine/index/help")
class HelpFragment: BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_help, container, false)
    }
    /**
     * Assigned in initView, which runs from onViewCreated. onHiddenChanged reads it, so any
     * hide/show toggle must come after the view exists.
     */
    lateinit var viewModel : FeedBackListViewModel
    /**
     * Only the transition to visible does anything: it triggers a reload, and the shared view
     * model pushes the result to the feedback list page.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        when(hidden){
            true->{}
            false->{
                viewModel.loadList()
            }

        }
    }
    override fun onViewCreated(view : View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Must run after the view is inflated, because every lookup goes through requireView().
     */
    private fun initView(){
        requireView().findViewById<TextView>(R.id.name_toolbar).text = "帮助与反馈"
        // Tapping the toolbar title opens the same send-feedback route that FeedBackFragment's
        // edit button uses.
        requireView().findViewById<TextView>(R.id.name_toolbar).setOnClickListener {
            router.push("/module_mine/index/feedback_send")
        }
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { router.back() }
        // Fetched from the activity's store, so this is the same instance FeedBackFragment
        // observes.
        viewModel = ViewModelProviders.of(BaseActivity.activity).get(FeedBackListViewModel::class.java)
        // Uses childFragmentManager because the pager's pages are fragments nested inside this
        // one.
        requireView().findViewById<ViewPager>(R.id.viewpager_content).adapter = HelpViewpagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.viewpager_content).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Page 0 highlights the help header (block visible, primary colour); any other
            // position highlights the problem header. The unselected header becomes INVISIBLE and
            // takes the normal title colour.
            override fun onPageSelected(position: Int) {
                // Context.getColor only exists from API 23. Older devices read the colour through
                // Resources.getColor, while both branches apply the same styling.
                when (Build.VERSION.SDK_INT){
                    in 1..22->{
                        if(position == 0){
                            requireView().findViewById<TextView>(R.id.help_block).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.problem_block).visibility = View.INVISIBLE
                            requireView().findViewById<TextView>(R.id.help_text).setTextColor(resources.getColor(R.color.colorPrimary))
                            requireView().findViewById<TextView>(R.id.problem_text).setTextColor(resources.getColor(
                                R.color.feedback_title_normal))
                        }else{
                            requireView().findViewById<TextView>(R.id.problem_block).visibility  =  View.VISIBLE
                            requireView().findViewById<TextView>(R.id.help_block).visibility  =  View.INVISIBLE
                            requireView().findViewById<TextView>(R.id.problem_text).setTextColor(resources.getColor(
                                R.color.colorPrimary))
                            requireView().findViewById<TextView>(R.id.help_text).setTextColor(resources.getColor(
                                R.color.feedback_title_normal))
                        }
                    }
                    in 23..Integer.MAX_VALUE->{
                        if(position == 0){
                            requireView().findViewById<TextView>(R.id.help_block).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.problem_block).visibility = View.INVISIBLE
                            requireView().findViewById<TextView>(R.id.help_text).setTextColor(context!!.getColor(R.color.colorPrimary))
                            requireView().findViewById<TextView>(R.id.problem_text).setTextColor(context!!.getColor(
                                R.color.feedback_title_normal))
                        }else{
                            requireView().findViewById<TextView>(R.id.problem_block).visibility  =  View.VISIBLE
                            requireView().findViewById<TextView>(R.id.help_block).visibility  =  View.INVISIBLE
                            requireView().findViewById<TextView>(R.id.problem_text).setTextColor(context!!.getColor(
                                R.color.colorPrimary))
                            requireView().findViewById<TextView>(R.id.help_text).setTextColor(context!!.getColor(
                                R.color.feedback_title_normal))
                        }
                    }
                }
            }
        })
        // Setting currentItem moves the pager, and the listener above then updates the header
        // styling.
        requireView().findViewById<LinearLayout>(R.id.layout_helper).setOnClickListener {
            requireView().findViewById<ViewPager>(R.id.viewpager_content).currentItem = 0
        }
        // Selects page 1, so the selection branch for any non-zero position restyles the problem
        // header as active.
        requireView().findViewById<LinearLayout>(R.id.layout_problem).setOnClickListener {
            requireView().findViewById<ViewPager>(R.id.viewpager_content).currentItem = 1
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
