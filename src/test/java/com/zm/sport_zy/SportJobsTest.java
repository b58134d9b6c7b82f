package com.zm.sport_zy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import com.XJ.healthytreasure.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zm.sport_zy.bean.ClockEntity;
import com.zm.sport_zy.fragment.MyDialogFragment;
import com.zm.sport_zy.fragment.ZyAddMealRecordDialog;
import com.zm.sport_zy.fragment.ZyClockFragment;
import com.zm.sport_zy.fragment.ZyJZFragment;
import com.zm.sport_zy.fragment.ZyMainFragment;
import com.zm.sport_zy.fragment.ZyRunFragment;
import com.zm.sport_zy.fragment.ZyRunningFragment;
import com.zm.sport_zy.fragment.v2.ChooseBirthdayFragment;
import com.zm.sport_zy.fragment.v2.ChooseGenderFragment;
import com.zm.sport_zy.fragment.v2.DrinkExamineFragment;
import com.zm.sport_zy.fragment.v2.FoodRecordFragment;
import com.zm.sport_zy.fragment.v2.GuideFragment;
import com.zm.sport_zy.fragment.v2.RecommendStepDialog;
import com.zm.sport_zy.fragment.v2.SportAssistantFragment;
import com.zm.sport_zy.fragment.v2.TargetFragment;
import com.zm.sport_zy.fragment.v2.UserCenterFragment;
import com.zm.sport_zy.modle.HwClockViewModel;
import com.zm.sport_zy.modle.HwRunViewModel;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;
import standin.TestHosts;

/** Jobs 30-35: the sport screens, opened by their routes and driven by taps. */
@RunWith(RobolectricTestRunner.class)
public class SportJobsTest {
    private StandInServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestHosts.start();
        activity = Sport.start();
    }

    @After
    public void tearDown() {
        Sport.close();
        server.stop();
    }

    private ZyMainFragment openSportHome() throws InterruptedException {
        Fragment home = Sport.push("/sport_zy/zy_index");
        assertTrue(home instanceof ZyMainFragment);
        return (ZyMainFragment) home;
    }

    private Fragment tab(ZyMainFragment home, int index, int itemId) {
        ((BottomNavigationView) home.requireView().findViewById(R.id.hw_bottom_navigation)).setSelectedItemId(itemId);
        Sport.idle();
        return home.getFragments().get(index);
    }

    /** Job 30: guide → gender → birthday → the sport home; the birthday picker shows the date its label names. */
    @Test
    public void theGuideWalksThroughGenderAndBirthdayToTheSportHome() throws Exception {
        Fragment guide = Sport.push("/sport_zy/zy_index_v2");
        assertTrue(guide instanceof GuideFragment);
        Sport.tap(guide.requireView().findViewById(R.id.rfg_tv_next));
        Fragment gender = Sport.top();
        assertTrue(gender instanceof ChooseGenderFragment);
        ((EditText) gender.requireView().findViewById(R.id.rfg_et_height)).setText("170");
        Sport.tap(gender.requireView().findViewById(R.id.rfgender_tv_next));
        Fragment birthday = Sport.top();
        assertTrue(birthday instanceof ChooseBirthdayFragment);
        DatePicker picker = birthday.requireView().findViewById(R.id.rfb_datePicker);
        assertEquals("2020年12月1日", ((TextView) birthday.requireView().findViewById(R.id.rfb_tv_birthday)).getText().toString());
        assertEquals(2020, picker.getYear());
        assertEquals(Calendar.DECEMBER, picker.getMonth());
        assertEquals(1, picker.getDayOfMonth());
        ((EditText) birthday.requireView().findViewById(R.id.frb_et_weight)).setText("60");
        Sport.tap(birthday.requireView().findViewById(R.id.frb_tv_next));
        assertTrue(Sport.top() instanceof ZyMainFragment);
        assertFalse(Sport.sp().getBoolean("review_first_open", true));
    }

    /** Job 31: the sport home opens on the food tab, each bottom item shows its tab, and the day's report is sent once. */
    @Test
    public void theSportHomeSwitchesBetweenItsFiveTabs() throws Exception {
        ZyMainFragment home = openSportHome();
        Fragment food = home.getFragments().get(0);
        assertTrue(food instanceof FoodRecordFragment && food.isVisible());
        int[] items = {R.id.hw_navigation_1, R.id.hw_navigation_2, R.id.hw_navigation_3, R.id.hw_navigation_4};
        Class<?>[] pages = {ZyRunFragment.class, DrinkExamineFragment.class, TargetFragment.class, UserCenterFragment.class};
        for (int i = 0; i < items.length; i++) {
            Fragment page = tab(home, i + 1, items[i]);
            assertTrue(pages[i].isInstance(page));
            assertTrue(page.isVisible());
            assertFalse(home.getFragments().get(i).isVisible());
        }
        assertFalse(Sport.sp().getBoolean(dayKey(), true));
    }

    private static String dayKey() {
        return "sh_first_day_" + Calendar.getInstance().get(Calendar.YEAR) + "_" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /** Job 31: the flag left on this day of the year a year ago doesn't stop today's report. */
    @Test
    public void theDaysReportIsSentOnADayOfTheYearSeenAYearAgo() throws Exception {
        Sport.sp().edit().putBoolean("sh_first_day_" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), false).commit();
        openSportHome();
        assertFalse(Sport.sp().getBoolean(dayKey(), true));
    }

    /** Job 32: a run counts the service's new steps, saves them (server record) and the step page lists the record; share shows them. */
    @Test
    public void aRunCountsTheServiceStepsAndTheStepPageListsItsRecord() throws Exception {
        Sport.counter(1000);
        ZyMainFragment home = openSportHome();
        ZyRunFragment run = (ZyRunFragment) tab(home, 1, R.id.hw_navigation_1);
        Sport.tap(run.requireView().findViewById(R.id.hw_dd_run_start));
        Fragment running = Sport.top();
        assertTrue(running instanceof ZyRunningFragment);
        Sport.await(() -> false, 5);
        Sport.counter(1050);
        Sport.pass(3100);
        assertEquals("36.00", ((TextView) running.requireView().findViewById(R.id.running_speed)).getText().toString());
        HwRunViewModel model = ViewModelProviders.of(activity).get(HwRunViewModel.class);
        assertEquals(Long.valueOf(50), model.getStepCount().getValue());
        assertEquals("0.03", ((TextView) running.requireView().findViewById(R.id.running_long)).getText().toString());
        Sport.await(() -> server.log.stream().anyMatch(p -> p.endsWith("walk/huawei/addRecord")));

        Sport.tap(running.requireView().findViewById(R.id.running_suspend));
        Sport.tap(running.requireView().findViewById(R.id.running_stop));
        assertTrue(Sport.top() instanceof ZyMainFragment);
        Sport.tap(run.requireView().findViewById(R.id.hw_dd_btn_share));
        MyDialogFragment share = (MyDialogFragment) run.getChildFragmentManager().findFragmentByTag(MyDialogFragment.class.getName());
        assertNotNull(share);
        assertEquals("0.03", ((TextView) share.requireView().findViewById(R.id.hw_dia_distance)).getText().toString());

        DrinkExamineFragment steps = (DrinkExamineFragment) tab(home, 2, R.id.hw_navigation_2);
        ZyJZFragment stepPage = (ZyJZFragment) steps.getChildFragmentManager().findFragmentById(R.id.hw_drink_content);
        RecyclerView records = stepPage.requireView().findViewById(R.id.hw_jz_rank_list);
        Sport.await(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 1);
        assertEquals("0.03", ((TextView) Sport.row(records, 0).findViewById(R.id.hw_run_distance)).getText().toString());
        assertEquals("50", ((TextView) stepPage.requireView().findViewById(R.id.hw_jz_step)).getText().toString());
    }

    private static boolean bound(Class<?> page) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().stream().anyMatch(c -> c.getClass().getEnclosingClass() == page);
    }

    /** Jobs 32, 33: the running screen left and the step page closed let go of the step service. */
    @Test
    public void theRunningScreenAndTheStepPageLetGoOfTheStepService() throws Exception {
        ZyMainFragment home = openSportHome();
        tab(home, 2, R.id.hw_navigation_2);
        ZyRunFragment run = (ZyRunFragment) tab(home, 1, R.id.hw_navigation_1);
        Sport.tap(run.requireView().findViewById(R.id.hw_dd_run_start));
        assertTrue(bound(ZyRunningFragment.class) && bound(ZyJZFragment.class));
        Sport.tap(Sport.top().requireView().findViewById(R.id.running_suspend));
        Sport.tap(Sport.top().requireView().findViewById(R.id.running_stop));
        assertFalse(bound(ZyRunningFragment.class));
        Sport.close();
        assertFalse(bound(ZyJZFragment.class));
    }

    /** Job 33: a step page given a visibility hint before it is shown, as a pager gives it, takes it. */
    @Test
    public void aStepPageTakesAVisibilityHintBeforeItIsShown() {
        ZyJZFragment page = ZyJZFragment.Companion.newInstance();
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        assertTrue(page.getUserVisibleHint());
    }

    /** Job 33: the step page, left for a run and reopened, lists the run saved meanwhile. */
    @Test
    public void theStepPageReopenedListsTheRunSavedMeanwhile() throws Exception {
        Sport.counter(1000);
        ZyMainFragment home = openSportHome();
        DrinkExamineFragment steps = (DrinkExamineFragment) tab(home, 2, R.id.hw_navigation_2);
        RecyclerView records = steps.getChildFragmentManager().findFragmentById(R.id.hw_drink_content).requireView().findViewById(R.id.hw_jz_rank_list);
        ZyRunFragment run = (ZyRunFragment) tab(home, 1, R.id.hw_navigation_1);
        Sport.tap(run.requireView().findViewById(R.id.hw_dd_run_start));
        Sport.await(() -> false, 5);
        Sport.counter(1050);
        Sport.pass(3100);
        Sport.await(() -> server.log.stream().anyMatch(p -> p.endsWith("walk/huawei/addRecord")));
        Sport.tap(Sport.top().requireView().findViewById(R.id.running_suspend));
        Sport.tap(Sport.top().requireView().findViewById(R.id.running_stop));
        tab(home, 2, R.id.hw_navigation_2);
        BooleanSupplier listed = () -> records.getAdapter() != null && records.getAdapter().getItemCount() == 1;
        Sport.await(listed);
        assertTrue(listed.getAsBoolean());
    }

    /** Job 33: from the step page, a habit clocked in stays clocked and a second tap the same day is refused. */
    @Test
    public void aHabitClockedInStaysClocked() throws Exception {
        ZyMainFragment home = openSportHome();
        DrinkExamineFragment steps = (DrinkExamineFragment) tab(home, 2, R.id.hw_navigation_2);
        ZyJZFragment stepPage = (ZyJZFragment) steps.getChildFragmentManager().findFragmentById(R.id.hw_drink_content);
        Sport.tap(stepPage.requireView().findViewById(R.id.hw_dd_btn_clock));
        Fragment clock = Sport.top();
        assertTrue(clock instanceof ZyClockFragment);
        RecyclerView list = clock.requireView().findViewById(R.id.hw_clock_list);
        Sport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        Sport.tap(Sport.row(list, 1).findViewById(R.id.hw_clock_img));
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
        Sport.tap(Sport.row(list, 1).findViewById(R.id.hw_clock_img));
        assertEquals("当天已打卡，明天再来吧~", ShadowToast.getTextOfLatestToast());
        assertEquals("连续1天", ((TextView) Sport.row(list, 1).findViewById(R.id.hw_clock_item_text)).getText().toString());

        HwClockViewModel reopened = new HwClockViewModel();
        reopened.loadClocks();
        Sport.idle();
        List<ClockEntity> clocks = reopened.getClocks().getValue();
        assertTrue(clocks.get(1).getChecked());
        assertEquals(1, clocks.get(1).getCount());
        assertFalse(clocks.get(0).getChecked());
    }

    /** Job 34: a meal picked on the diet page raises the recommended steps; a meal added is listed; a food tile then opens with its own name. */
    @Test
    public void aMealRaisesTheRecommendedStepsAndAMealAddedIsListed() throws Exception {
        ZyMainFragment home = openSportHome();
        FoodRecordFragment food = (FoodRecordFragment) home.getFragments().get(0);
        SportAssistantFragment assistant = (SportAssistantFragment) food.getChildFragmentManager().findFragmentById(R.id.hw_food_assistant);
        int before = Sport.sp().getInt("review_step_record", -1);
        assertTrue(before >= 400 && before < 800);
        TextView stepText = assistant.requireView().findViewById(R.id.rsaf_tv_step);
        assertEquals(String.valueOf(before), stepText.getText().toString());
        Sport.tap(Sport.row(assistant.requireView().findViewById(R.id.rsaf_rv_food), 1));
        RecommendStepDialog dialog = (RecommendStepDialog) food.getChildFragmentManager().findFragmentByTag(RecommendStepDialog.class.getName());
        int added = dialog.getRecommendStepCount();
        assertEquals("增加运动步数 " + added + " 步", ((TextView) dialog.requireView().findViewById(R.id.rdss_tv_step)).getText().toString());
        Sport.tap(dialog.requireView().findViewById(R.id.rdsstv_tv_confirm));
        assertEquals(before + added, Sport.sp().getInt("review_step_record", -1));
        assertEquals(String.valueOf(before + added), stepText.getText().toString());

        Sport.tap(food.requireView().findViewById(R.id.hw_meal_add));
        ZyAddMealRecordDialog meal = (ZyAddMealRecordDialog) food.getChildFragmentManager().findFragmentByTag(ZyAddMealRecordDialog.class.getName());
        ((EditText) meal.requireView().findViewById(R.id.edit_meal_name)).setText("燕麦粥");
        ((EditText) meal.requireView().findViewById(R.id.edit_meal_kcal)).setText("150");
        Sport.tap(meal.requireView().findViewById(R.id.tv_confirm));
        RecyclerView records = food.requireView().findViewById(R.id.hw_meal_record_list);
        assertEquals(1, records.getAdapter().getItemCount());
        assertEquals("燕麦粥", ((TextView) Sport.row(records, 0).findViewById(R.id.hw_rank_name)).getText().toString());
        assertEquals("150.0", ((TextView) Sport.row(records, 0).findViewById(R.id.hw_rank_kcal)).getText().toString());

        Sport.tap(Sport.row(food.requireView().findViewById(R.id.hw_food_list), 0));
        meal = (ZyAddMealRecordDialog) food.getChildFragmentManager().findFragmentByTag(ZyAddMealRecordDialog.class.getName());
        assertEquals("甜甜圈", ((EditText) meal.requireView().findViewById(R.id.edit_meal_name)).getText().toString());
    }

    /** Job 35: targets stored are read back by a new target page; the user centre copies the contact QQ. */
    @Test
    public void targetsStoredAreReadBackAndTheUserCentreWorks() throws Exception {
        ZyMainFragment home = openSportHome();
        TargetFragment target = (TargetFragment) tab(home, 3, R.id.hw_navigation_3);
        Sport.tap(target.requireView().findViewById(R.id.step_add));
        Sport.tap(target.requireView().findViewById(R.id.mi_add));
        Sport.tap(target.requireView().findViewById(R.id.mi_add));
        Sport.tap(target.requireView().findViewById(R.id.ka_del));
        Sport.tap(target.requireView().findViewById(R.id.sure));
        assertEquals("目标设定成功！", ShadowToast.getTextOfLatestToast());

        ZyMainFragment again = openSportHome();
        TargetFragment reread = (TargetFragment) tab(again, 3, R.id.hw_navigation_3);
        assertEquals("10,100", ((TextView) reread.requireView().findViewById(R.id.step_num)).getText().toString());
        assertEquals("5,020", ((TextView) reread.requireView().findViewById(R.id.mi_num)).getText().toString());
        assertEquals("400", ((TextView) reread.requireView().findViewById(R.id.ka_num)).getText().toString());

        UserCenterFragment user = (UserCenterFragment) tab(again, 4, R.id.hw_navigation_4);
        Sport.tap(user.requireView().findViewById(R.id.hw_mine_line_us));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("加qq:123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制QQ号成功", ShadowToast.getTextOfLatestToast());
    }
}
