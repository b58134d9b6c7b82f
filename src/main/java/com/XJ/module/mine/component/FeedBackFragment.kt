/*
 * Shows the user's feedback history as a scrolling list and offers a button that opens the send
 * page. On first visibility it takes the list view model scoped to BaseActivity.activity and
 * observes its result, then asks that view model to load. Each loaded result refills the adapter,
 * and the list then scrolls to its newest entry.
 */
package com.XJ.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.XJ.module.mine.R
import com.XJ.module.mine.adapter.FeedBackAdapter
import com.XJ.module.mine.model.FeedBackListEntity
import com.XJ.module.mine.viewmodel.FeedBackListViewModel
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter

//意见反馈
class FeedBackFragment: BaseFragment() {
    /**
     * Reassigned in onFragmentFirstVisible to the activity-scoped instance. HelpFragment fetches
     * that same instance, so both fragments share one listResult.
     */
    var viewmodel = FeedBackListViewModel()
    val adapter = FeedBackAdapter()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_feedback, container, false)
    }
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Scoping to BaseActivity.activity rather than this fragment means HelpFragment's loadList
        // calls also reach this observer.
        viewmodel = ViewModelProviders.of(BaseActivity.activity).get(FeedBackListViewModel::class.java)
        // Runs on every emission, including reloads started by HelpFragment. It swaps the
        // adapter's data and re-attaches the adapter and a new LinearLayoutManager each time.
        viewmodel.listResult.observe(this, Observer<FeedBackListEntity>{
            adapter.setData(it.list)
            requireView().findViewById<RecyclerView>(R.id.recycler_feedback).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.recycler_feedback).layoutManager =
                LinearLayoutManager(context)
            adapter.notifyDataSetChanged()
            // Jumps to the last entry, so a list of 5 entries scrolls to position 4.
            requireView().findViewById<RecyclerView>(R.id.recycler_feedback).scrollToPosition(it.list.size - 1)
        })
        // Called after the observer is registered, so the first loaded result fills the list.
        viewmodel.loadList()
        requireView().findViewById<ImageView>(R.id.img_edit).setOnClickListener{
            KueRouter.push("/module_mine/index/feedback_send")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
