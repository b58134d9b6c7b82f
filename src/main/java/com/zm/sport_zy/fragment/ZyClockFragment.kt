/*
 * Shows a list of daily check-in entries and lets the user check in by tapping an entry's marker.
 * The fragment shares a HwClockViewModel with its host activity. On first visibility it sets up
 * the list, observes the view model's clock LiveData, and then asks the view model to load the
 * entries. Each emission replaces the list's adapter with a newly built KotlinDataAdapter. A tap
 * on an item's marker sends that entry's index back to the view model's clockIn.
 */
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
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseFragment
import com.zm.sport_zy.R
import com.zm.sport_zy.adapter.KotlinDataAdapter
import com.zm.sport_zy.bean.ClockEntity
import com.zm.sport_zy.modle.HwClockViewModel

@Route(path = "/sport_zy/zy_clock")
class ZyClockFragment : BaseFragment() {

    /**
     * Lazy, so the activity is looked up only on first use, and activity!! throws if the fragment
     * is detached then. Scoping to the activity means its other fragments get the same view model
     * instance.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(activity!!).get(HwClockViewModel::class.java)
    }

    val items: List<ClockEntity> = emptyList()

    /**
     * Indexed directly by clock.index, so an index outside 0..6 throws IndexOutOfBoundsException.
     */
    val clockImages = listOf<Int>(
        R.drawable.hw_clock_img0, R.drawable.hw_clock_img1,
        R.drawable.hw_clock_img2, R.drawable.hw_clock_img3,
        R.drawable.hw_clock_img4, R.drawable.hw_clock_img5,
        R.drawable.hw_clock_img6
    )

    /**
     * Cycled through with index % 3, so for example index 4 takes the second shape.
     */
    val clockBackgrounds = listOf<Int>(
        R.drawable.hw_dd_shape_clock0,
        R.drawable.hw_dd_shape_clock1, R.drawable.hw_dd_shape_clock2
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.hw_clock_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            router.back()
        }
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        val manager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.hw_clock_list).layoutManager = manager
        // The observer is bound to this fragment's lifecycle, and every emission builds a fresh
        // adapter instead of updating the old one.
        viewModel.getClocks().observe(this, Observer {
            val adapter = KotlinDataAdapter.Builder<ClockEntity>()
                .setLists(it)
                .setLayoutIdValue(R.layout.item_clock)
                .setItemBind { view, clock ->
                    if (clock.checked) {
                        view.findViewById<ImageView>(R.id.hw_clock_img)
                            .setImageResource(R.drawable.shape_select_solid)
                    } else {
                        view.findViewById<ImageView>(R.id.hw_clock_img)
                            .setImageResource(R.drawable.shape_select_white)
                    }
                    view.findViewById<TextView>(R.id.hw_clock_item_title).text = clock.name
                    // A count of 5 gives "连续5天", meaning five days in a row.
                    view.findViewById<TextView>(R.id.hw_clock_item_text).text =
                        "连续" + clock.count + "天"
                    view.findViewById<ImageView>(R.id.hw_clock_img2)
                        .setImageResource(clockImages[clock.index])
                    view.setBackgroundResource(clockBackgrounds[clock.index % 3])
                    view.findViewById<ImageView>(R.id.hw_clock_img).setOnClickListener {
                        viewModel.clockIn(clock.index)
                    }
                }.build()
            requireView().findViewById<RecyclerView>(R.id.hw_clock_list).adapter = adapter
        })

        // The load is requested only after the layout manager and observer are in place.
        viewModel.loadClocks()
    }

    companion object {
        fun newInstance(): ZyClockFragment {
            return ZyClockFragment()
        }
    }
}
