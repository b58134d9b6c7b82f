package com.zm.sport_zy.fragment.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.sport_zy.R
import com.zm.sport_zy.adapter.ZyHealthAdapter
import com.zm.sport_zy.adapter.ZyRecordAdapter
import com.zm.sport_zy.bean.HealthEntity
import com.zm.sport_zy.fragment.ZyAddMealRecordDialog
import com.zm.sport_zy.modle.SportModel
import com.zm.sport_zy.util.DateUtil
import configs.Constants
import configs.getSp
import java.util.Date

/**
 * Tab 0 of ZyMainFragment: the diet assistant (SportAssistantFragment) and today's meal records;
 * a food or the add button opens ZyAddMealRecordDialog, and the meal confirmed there is kept for the day.
 */
class FoodRecordFragment : BaseFragment() {

    private val records = mutableListOf<HealthEntity>()
    private val recordAdapter = ZyRecordAdapter(records)
    private var addMealDialog = ZyAddMealRecordDialog.newInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hw_food_record_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentById(R.id.hw_food_assistant) == null) {
            childFragmentManager.beginTransaction().replace(R.id.hw_food_assistant, SportAssistantFragment()).commit()
        }
        view.findViewById<RecyclerView>(R.id.hw_meal_record_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = recordAdapter
        }
        val foodAdapter = ZyHealthAdapter(SportModel.foodList.map { HealthEntity(it.first, it.second) })
        foodAdapter.itemClickListener = { showAddMealDialog(it) }
        view.findViewById<RecyclerView>(R.id.hw_food_list).apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = foodAdapter
        }
        view.findViewById<View>(R.id.hw_meal_add).setOnClickListener { showAddMealDialog(null) }

        records.clear()
        records.addAll(loadRecords())
        recordAdapter.notifyDataSetChanged()
    }

    private fun showAddMealDialog(food: HealthEntity?) {
        if (addMealDialog.isAdded) return
        addMealDialog = ZyAddMealRecordDialog.newInstance()
        addMealDialog.mealName = food?.name ?: ""
        addMealDialog.setPositiveClickListener(object : ZyAddMealRecordDialog.PositiveClickListener {
            override fun onConfirm(mealName: String, mealKcal: Float) {
                val img = if (food != null && food.name == mealName) food.img else 0
                records.clear()
                records.addAll(loadRecords())
                records.add(HealthEntity(mealName, img, mealKcal, DateUtil.formatDate(Date(), "HH:mm")))
                recordAdapter.notifyDataSetChanged()
                getSp(Kue.kue).edit { putString(recordKey(), Constants.gson.toJson(records)) }
            }

            override fun onDismiss() {}
        })
        addMealDialog.show(childFragmentManager, ZyAddMealRecordDialog::class.java.name)
    }

    private fun loadRecords(): List<HealthEntity> {
        val json = getSp(Kue.kue).getString(recordKey(), "")
        if (json.isNullOrEmpty()) return emptyList()
        return Constants.gson.fromJson(json, object : TypeToken<List<HealthEntity>>() {}.type)
    }

    // the meals of one day are kept under that day's key
    private fun recordKey() = "SP_MEAL_RECORD_" + DateUtil.formatDate(Date(), "yyyy-MM-dd")
}
