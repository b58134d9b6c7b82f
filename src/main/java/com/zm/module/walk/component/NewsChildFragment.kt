/*
 * Shows a paged news feed in a RecyclerView inside a SmartRefreshLayout and mixes ad placeholders
 * (AdViewEntity) in among the news items. onFragmentFirstVisible reads the arguments and runs
 * initView then initData. initData asks WalkViewModel for a page, and the news observer inserts
 * placeholders, then replaces the data on refresh or appends it on load more. When scrolling
 * stops, the listener works out which items are at least half visible and passes that range to
 * loadAdView. loadAdView records the placeholders it has handled and rotates the slot name. The
 * refresh flag lives in the companion object, so every instance of this fragment shares it.
 */
package com.zm.module.walk.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zm.common.BaseFragment
import com.zm.common.util.LogUtils
import com.zm.module.walk.R
import com.zm.module.walk.adapter.NewsAdapter
import com.zm.module.walk.data.AdViewEntity
import com.zm.module.walk.data.NewsAdBaseEntity
import com.zm.module.walk.data.PostBody
import com.zm.module.walk.viewmodeule.WalkViewModel
import configs.Constants
import helpers.EventTracker

/**
 * 新闻列表子页面，列表中按位置插入广告占位
 */
class NewsChildFragment : BaseFragment(){
    /**
     * Created once. The null check in onFragmentFirstVisible relies on it so that listeners and
     * observers are not registered twice.
     */
    internal var mAdapter: NewsAdapter?=null
    /**
     * Reset to 0 on refresh and incremented on load more, but only sent when postBody is null.
     */
    private var page=0
    /**
     * Taken from the latest response. Once set, initData sends it instead of the default
     * parameters.
     */
    internal var postBody: PostBody? = null
    var viewType:String ="kk"
    /**
     * Only the fragment with position 0 and an index that matches the "refreshNews" event reloads.
     */
    internal var position=0
    internal var index=0

    /**
     * Inflated once and returned again when the view is recreated.
     */
    internal lateinit var root_view: View
    /**
     * Number of items from the last page that have not yet been followed by a placeholder, used to
     * keep the one-ad-per-three-items spacing across pages.
     */
    var restIndex=0

    companion object {
        /**
         * Packs the arguments into a Bundle, which onFragmentFirstVisible reads back.
         */
        fun getInstance(position: Int, index:Int, viewType: String): Fragment {
            val fragment = NewsChildFragment()
            val bundle = Bundle()
            bundle.putInt("position",position)
            bundle.putInt("index",index)
            bundle.putString("viewType",viewType)
            fragment.arguments = bundle
            return fragment
        }


       /**
        * Shared by all instances. The observer reads it to choose between replacing and appending,
        * so a load more in one instance affects how another instance treats its next response.
        */
       private var isRefresh=true

        public fun isRefresh(): Boolean{
            return isRefresh
        }

        public fun setRefresh(refresh:Boolean){
            isRefresh = refresh
        }

    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!this::root_view.isInitialized) {
            root_view = inflater.inflate(R.layout.fragment_news_child, container, false)
        }

        return root_view
    }

    /**
     * Sets the flag to true so that the first response replaces the list rather than appending to
     * it.
     */
    public override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        isRefresh=true
        if(mAdapter==null) {
            position = arguments?.getInt("position",0)?:0
            index  = arguments?.getInt("index",0)?:0
            viewType = arguments?.getString("viewType","kk")?:"kk"
            page = 0
            initView()
            initData()
        }
    }

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(WalkViewModel::class.java)
    }

    /**
     * Fallback half-height, in pixels, used when item 0 has no laid-out view.
     */
    private val itemHalfHeightDefault=250
    /**
     * Zero until the first idle scroll. It is measured again while it is still 0 or the fallback.
     */
    private var itemHalfHeight=0

    internal var manager = LinearLayoutManager(context)
    var sspName="";
    /**
     * Adapter indices of placeholders already handled. It is cleared on refresh because indices
     * start again from 0.
     */
    private val loadingList = ArrayList<Int>()
    @SuppressLint("FragmentLiveDataObserve")
    private fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableRefresh(true)
        requireView().findViewById<MyRecyclerView>(R.id.recyclerView).apply {
            setHasFixedSize(true)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            layoutManager = manager
        }
        if(mAdapter == null){
            mAdapter = NewsAdapter(viewType)
        }
        requireView().findViewById<MyRecyclerView>(R.id.recyclerView).adapter = mAdapter

        //新闻数据
        viewModel.news.observe(this, Observer {
            if (it == null) return@Observer
            var newsList = it.list
            postBody = it.post_body

            var tempList = ArrayList<NewsAdBaseEntity>()
            newsList?.forEachIndexed { index, newsListEntity ->
                tempList.add(newsListEntity)
                // While this flag is set, no placeholders are inserted, but restIndex is still
                // updated.
                if(!Constants.DYNAMIC_REVIEW_STATE) {
                    if (isRefresh) {//刷新
                        // On refresh a placeholder follows indices 0, 3, 6 and 9 of a 10-item
                        // page, so the first placeholder sits at adapter position 1.
                        if(index==0 || index % 3 == 0){
                            tempList.add(AdViewEntity())
                        }
                    } else {//加载更多
                        // On load more with restIndex 0, placeholders follow indices 2, 5 and 8.
                        // With restIndex 1 they follow indices 1, 4 and 7.
                        if ((restIndex+index +1) % 3 == 0) {
                            tempList.add(AdViewEntity())
                        }
                    }
                }
            }

            //零头可拼接
            restIndex =
                    if (isRefresh)
                        (newsList.size-1) % 3
                    else
                        (newsList.size + restIndex) % 3


            if (isRefresh) {
                loadingList.clear()
                mAdapter?.setNewData(tempList)

                // Only when the list is on screen. The range 1..1 targets the placeholder that a
                // refresh puts at position 1.
                if (requireView().findViewById<MyRecyclerView>(R.id.recyclerView).getGlobalVisibleRect(Rect())){
                    context?.let {
                        loadAdView(it,1,1)
                    }
                }

            } else {
                mAdapter?.addData(tempList)
            }

            // The scroll-to-top button becomes visible after any non-null response.
            requireView().findViewById<ImageView>(R.id.refresh_layout).visibility = View.VISIBLE
        })


        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setOnRefreshListener {
            // Closes the header after 500 ms, whatever the result of the request.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishRefresh(500)
            // 清空
            isRefresh = true
            page = 0
            initData()

            EventTracker.track("user_action", listOf("null", "${viewType}_news_freshen_down", "null", "null"))
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setOnLoadMoreListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).finishLoadMore(500)

            // 加载更多
            isRefresh = false
            page += 1
            initData()

            //上拉加载事件统计
            EventTracker.track("user_action", listOf("null", "${viewType}_news_freshen_up", "null", "null"))
        }

        // Scrolls to the top, and autoRefresh then triggers the refresh listener above.
        requireView().findViewById<ImageView>(R.id.refresh_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
              EventTracker.track("user_action", listOf("null", "${viewType}_news_up_button", "null", "null"))
              requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableRefresh(true)
              requireView().findViewById<MyRecyclerView>(R.id.recyclerView).scrollToPosition(0)
              requireView().findViewById<SmartRefreshLayout>(R.id.refreshView).autoRefresh()
            }
        })


        requireView().findViewById<MyRecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Visibility is only computed once scrolling has stopped, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    var firstShowPosition = manager.findFirstVisibleItemPosition()
                    var lastShowPosition = manager.findLastVisibleItemPosition()

                    if(itemHalfHeight == 0 || itemHalfHeight == itemHalfHeightDefault){
                        // Half the height of item 0 serves as the threshold for "half visible".
                        itemHalfHeight = manager.findViewByPosition(0)?.let { it.height/2 }?: itemHalfHeightDefault
                    }

                    val firstview = manager.findViewByPosition(firstShowPosition)
                    val lastview = manager.findViewByPosition(lastShowPosition)
                    // If less than half of the first item shows, it is skipped, together with a
                    // placeholder right after it. A missing view counts as a bottom of
                    // -recyclerView.top.
                    if((firstview?.bottom ?: (0-recyclerView.top)) < itemHalfHeight){
                        firstShowPosition++
                        if(mAdapter?.data?.get(firstShowPosition) is AdViewEntity){
                            firstShowPosition++
                        }
                        Log.i("zmloadadviewtag","(firstview.bottom=${firstview?.bottom},"+
                                " recyclerView.top=${recyclerView.top},"+
                                "$viewType 第一个item=$firstShowPosition"+
                                "不足一半,itemHalfHeight=$itemHalfHeight")
                    }else{
                        Log.i("zmloadadviewtag","(firstview.bottom=${firstview?.bottom},"+
                                " recyclerView.top=${recyclerView.top},"+
                                "$viewType 第一个item=$firstShowPosition"+
                                "超过一半,itemHalfHeight=$itemHalfHeight")
                    }

                    // Here the visible part of the last item is recyclerView.bottom minus its top.
                    // If that is below the threshold, the item is dropped, along with a
                    // placeholder just before it.
                    if(recyclerView.bottom-(lastview?.top?:0) < itemHalfHeight){
                        Log.i("zmloadadviewtag","(recyclerView.bottom=${recyclerView.bottom},"+
                                " lastview.top=${lastview?.top},"+
                                "$viewType 最后一个item=$lastShowPosition"+
                                "不足一半,itemHalfHeight=$itemHalfHeight")
                        lastShowPosition--
                        if(mAdapter?.data?.get(lastShowPosition) is AdViewEntity){
                            lastShowPosition--
                        }
                    }else{
                        Log.i("zmloadadviewtag","(recyclerView.bottom=${recyclerView.bottom},"+
                                " lastview.top=${lastview?.top},"+
                                "$viewType 最后一个item=$lastShowPosition"+
                                "超过一半,itemHalfHeight=$itemHalfHeight")
                    }

                    // Skips an empty range, which can happen after both ends have been trimmed.
                    if (lastShowPosition-firstShowPosition >= 0){
                        context?.let { loadAdView(it, firstShowPosition, lastShowPosition) }
                    }
                }

                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        // Reloads only when this fragment's list is still empty.
        LiveEventBus.get("refreshNews", Int::class.java).observe(this, Observer {
            if(position == 0 && index == it){
                if(mAdapter?.data == null || mAdapter?.data!!.isEmpty()){
                    initData()
                }
            }
        })

    }



    /**
     * Positions of 0 or less are dropped, so item 0 is never checked. Each placeholder without an
     * adView that is not yet in loadingList moves the slot on through "" or in_news4 to in_news2,
     * then in_news3, then in_news4, and is added to loadingList.
     */
    private fun loadAdView(context: Context, firstPosition: Int, lastPosition: Int) {

        val viewRange = ArrayList<Int>()
        for (i in firstPosition..lastPosition) {
            if (i > 0) {
                viewRange.add(i)
            }
        }

        for (i in viewRange) {
            val tempData = mAdapter?.data?.get(i)
            if (tempData is AdViewEntity) {
                //加载过的直接跳过
                if (loadingList.contains(i))
                    continue
                //未加载广告视图
                if (tempData != null && tempData.adView == null) {
                    //轮换广告位
                    var position =
                        if (sspName == "in_news4_dialog" ||
                            sspName == "") {
                            "in_news2_dialog"
                        } else if (sspName == "in_news2_dialog") {
                            "in_news3_dialog"
                        } else {
                            "in_news4_dialog"
                        }
                    sspName=position;

                    loadingList.add(i)
                    LogUtils.tag("zmloadadviewtag")
                        .i("firstPosition=$firstPosition,lastPosition=$lastPosition,adshowposition=$i,sspName=$sspName")

                }
            }
        }
    }


    /**
     * With no postBody, fixed parameters are sent together with the current page. Otherwise
     * postBody is turned into JSON and read back as a map, so the server's own paging fields are
     * sent instead of page.
     */
    private fun initData() {
        if (postBody == null) {
            viewModel.loadNewsData(mapOf("page" to page, "last_news_id" to 0, "column_id" to 6, "column" to "yangsheng", "qid" to "z00999", "size" to 10))
        } else {
            val postBodyJson = gson.toJson(postBody)
            val data = gson.fromJson(postBodyJson, Map::class.java) as Map<String, String>
            viewModel.loadNewsData(data)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    private val gson = Gson()

}
