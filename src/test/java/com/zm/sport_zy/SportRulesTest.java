package com.zm.sport_zy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;
import com.zm.sport_zy.bean.ClockEntity;
import com.zm.sport_zy.modle.HwClockViewModel;
import com.zm.sport_zy.modle.HwRunViewModel;
import com.zm.sport_zy.util.CalendarUtil;
import com.zm.sport_zy.util.DateUtil;
import com.zm.sport_zy.util.SpSaveModel;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the sport screens rest on: lunar dates of the week strip, habit and step resets at the day's end. */
@RunWith(RobolectricTestRunner.class)
public class SportRulesTest {
    private static final long DAY = 86400000L;

    @Test
    public void lunarDatesNameFestivalsLeapMonthsAndNewYearsEve() {
        assertEquals("春节", CalendarUtil.INSTANCE.getLunarDate(2026, 2, 17));
        assertEquals("除夕", CalendarUtil.INSTANCE.getLunarDate(2026, 2, 16));
        assertEquals("中秋", CalendarUtil.INSTANCE.getLunarDate(2024, 9, 17));
        assertEquals("", CalendarUtil.INSTANCE.getLunarDate(2023, 3, 22));
        assertArrayEquals(new String[] {"闰二月", "初一"}, CalendarUtil.INSTANCE.getLunarInfos(2023, 3, 22));
        assertArrayEquals(new String[] {"腊月", "廿九"}, CalendarUtil.INSTANCE.getLunarInfos(2026, 2, 16));
    }

    private static List<ClockEntity> reload(ClockEntity stored) {
        HwClockViewModel model = new HwClockViewModel();
        Sport.sp().edit().putString(model.getSpKey(), new Gson().toJson(Arrays.asList(stored))).commit();
        model.loadClocks();
        Sport.idle();
        return model.getClocks().getValue();
    }

    @Test
    public void aHabitClockedYesterdayIsOpenAgainButKeepsItsDaysInARow() {
        long yesterdayEnd = DateUtil.INSTANCE.getDayLastTime(new Date(System.currentTimeMillis() - DAY)).getTime();
        ClockEntity clock = reload(new ClockEntity(0, "吃早饭", true, yesterdayEnd, 3)).get(0);
        assertFalse(clock.getChecked());
        assertEquals(3, clock.getCount());
    }

    @Test
    public void aHabitMissedForADayStartsCountingAgain() {
        long twoDaysAgoEnd = DateUtil.INSTANCE.getDayLastTime(new Date(System.currentTimeMillis() - 2 * DAY)).getTime();
        ClockEntity clock = reload(new ClockEntity(0, "吃早饭", true, twoDaysAgoEnd, 3)).get(0);
        assertFalse(clock.getChecked());
        assertEquals(0, clock.getCount());
    }

    @Test
    public void theRunStepsOfADayAreReadBackThatDayOnly() {
        HwRunViewModel model = new HwRunViewModel();
        long todayEnd = DateUtil.INSTANCE.getDayLastTime(new Date()).getTime();
        Sport.sp().edit().putString(model.getStepSpKey(), new Gson().toJson(new SpSaveModel<>(todayEnd, 1234L))).commit();
        assertEquals(1234L, model.loadStep());
        Sport.sp().edit().putString(model.getStepSpKey(), new Gson().toJson(new SpSaveModel<>(todayEnd - DAY, 1234L))).commit();
        assertEquals(0L, model.loadStep());
    }
}
