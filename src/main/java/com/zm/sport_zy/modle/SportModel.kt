/*
 * Supplies the data for a weekly sport and meal screen: a Monday-to-Sunday strip of dates with
 * lunar labels, a randomly filled meal list, a random step target and the index of today. The
 * weekday number of today is worked out once, when the object is first touched, and stored in
 * currentDay. getWeekDates and getSelectedIndex both depend on it, so the two results stay in
 * step. A single shared Random serves both the meal picks and the step target.
 */
package com.zm.sport_zy.modle

import com.zm.sport_zy.R
import com.zm.sport_zy.adapter.FoodOptionsAdapter
import com.zm.sport_zy.bean.FoodEntity
import com.zm.sport_zy.bean.WeekDateEntity
import com.zm.sport_zy.util.CalendarUtil
import java.util.Calendar
import java.util.Random

object SportModel {
    //{1：一，2：二，3：三，4：四，5：五，6：六，7：日}
    val weekNames = mapOf(
        1 to "一", 2 to "二", 3 to "三", 4 to "四",
        5 to "五", 6 to "六", 7 to "日"
    )

    //饭名\饭图
    val foodList = arrayListOf(
        Pair("甜甜圈", R.drawable.food_1),
        Pair("蛋糕", R.drawable.food_2),
        Pair("切块蛋糕", R.drawable.food_3),
        Pair("饼干", R.drawable.food_4),
        Pair("面包", R.drawable.food_5),
        Pair("三明治", R.drawable.food_6),
        Pair("火腿包", R.drawable.food_7),
        Pair("披萨", R.drawable.food_8),
        Pair("果汁", R.drawable.food_9),
        Pair("棉花糖", R.drawable.food_10),
        Pair("小蛋糕", R.drawable.food_11),
        Pair("小蛋糕", R.drawable.food_12),
        Pair("蛋挞", R.drawable.food_13),
        Pair("橙汁", R.drawable.food_15),
        Pair("曲奇饼干", R.drawable.food_16),
        Pair("西瓜", R.drawable.food_17),
        Pair("薯条", R.drawable.food_18),
        Pair("煎蛋", R.drawable.food_19),
        Pair("咖啡", R.drawable.food_20),
        Pair("吐司", R.drawable.food_21)
    )
    /**
     * Must stay between 1 and foodList.size, because getFoodList draws indices from 0 until this
     * count.
     */
    var foodCount = foodList.size

    /**
     * Today as 1 for Monday through 7 for Sunday, the same numbering as the keys of weekNames.
     */
    var currentDay = 0

    val random = Random()

    /**
     * Calendar.DAY_OF_WEEK counts Sunday as 1 and Saturday as 7. Subtracting 1 makes Monday 1, and
     * Sunday falls to 0 and is moved to 7.
     */
    init {
        val calendar = Calendar.getInstance()
        currentDay = calendar.get(Calendar.DAY_OF_WEEK)
        currentDay -= 1
        if (currentDay == 0)
            currentDay = 7
    }


    /**
     * mapOf keeps insertion order, so the entries run Monday to Sunday. Each key is turned into a
     * day offset from today. For example, when today is Wednesday (3), Monday gives -2 and Sunday
     * gives 4.
     */
    fun getWeekDates(): MutableList<WeekDateEntity> {
        var liWeek = mutableListOf<WeekDateEntity>()
        weekNames.keys.forEach {
            var entity = WeekDateEntity()
            entity.weekName = weekNames[it] ?: error("")
            entity.day = CalendarUtil.getFormatDay(it - currentDay, "dd")
            entity.lunarDay = getLunarDay(it - currentDay)
            entity.isToday = currentDay == it
            liWeek.add(entity)
        }

        return liWeek
    }

    /**
     * Builds 12 rows. Positions 0, 4 and 8 are breakfast, lunch and dinner headers, and each
     * header is followed by three random food options.
     */
    fun getFoodList(day: Int): MutableList<FoodEntity> {
        var liFoodItems = mutableListOf<FoodEntity>()
        for (i in 0..11) {
            var entity :FoodEntity
            when(i){
                0 ->{
                    entity = FoodEntity(FoodOptionsAdapter.titleType)
                    entity.name = "早餐推荐"
                }
                4 ->{
                    entity = FoodEntity(FoodOptionsAdapter.titleType)
                    entity.name = "午餐推荐"
                }
                8 ->{
                    entity = FoodEntity(FoodOptionsAdapter.titleType)
                    entity.name = "晚餐推荐"
                }
                else -> {
                    entity = FoodEntity(FoodOptionsAdapter.optionsType)
                    // Picks are independent draws, so the same food can appear more than once in
                    // one list.
                    var index = random.nextInt(foodCount)
                    var food = foodList[index]
                    entity.name = food.first
                    entity.iconResId = food.second
                }
            }
            liFoodItems.add(entity)
        }
        return liFoodItems
    }

    fun getRecommendSteps(): Int {
        // nextInt(400) yields 0 to 399, so the result falls between 400 and 799.
        return random.nextInt(400) + 400
    }


    /**
     * Converts today's number to its 0-based position in the list from getWeekDates, for example
     * Monday to 0 and Sunday to 6.
     */
    fun getSelectedIndex(): Int = currentDay - 1

    /**
     * Uses getLunarDate first. If that returns an empty string, it falls back to element 1 of
     * getLunarInfos, and then to element 0 if element 1 is also empty.
     */
    private fun getLunarDay(indexGap: Int): String {
        var result = ""
        var calendar = CalendarUtil.getCalendar(indexGap)
        result = CalendarUtil.getLunarDate(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        if (result.isEmpty()) {
            var liDate = CalendarUtil.getLunarInfos(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
            )
            result = liDate[1]
            if (result.isEmpty())
                result = liDate[0]
        }
        return result
    }


}
