package com.zm.sport_zy.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseFragment
import com.zm.sport_zy.R
import com.zm.sport_zy.adapter.KotlinDataAdapter
import com.zm.sport_zy.bean.RankEntity
import com.zm.sport_zy.modle.HwRunViewModel

/** `/sport_zy/zy_rank`, pushed by ZyRunFragment and ZyJZFragment (param "title"): today's walking rank. */
@Route(path = "/sport_zy/zy_rank")
class ZyRankFragment : BaseFragment() {

    private val viewModel by lazy { ViewModelProviders.of(activity!!).get(HwRunViewModel::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hw_rank_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        arguments?.getString("title")?.let { toolbar.title = it }
        toolbar.setNavigationOnClickListener { router.back() }
        val list = requireView().findViewById<RecyclerView>(R.id.hw_rank_list)
        list.layoutManager = LinearLayoutManager(activity)
        viewModel.getRankList().observe(this, Observer { ranks ->
            list.adapter = KotlinDataAdapter.Builder<RankEntity>()
                .setLists(ranks)
                .setLayoutIdValue(R.layout.item_rank)
                .setItemBind { itemView, rank ->
                    itemView.findViewById<TextView>(R.id.hw_rank_index).text = (ranks.indexOf(rank) + 1).toString()
                    itemView.findViewById<TextView>(R.id.hw_rank_name).text = rank.nickname
                    itemView.findViewById<TextView>(R.id.hw_rank_step).text = rank.step.toString() + "步"
                    Glide.with(itemView).load(rank.headimgurl).into(itemView.findViewById<ImageView>(R.id.hw_rank_img))
                }
                .build()
        })
        viewModel.fetchRankList()
    }
}
