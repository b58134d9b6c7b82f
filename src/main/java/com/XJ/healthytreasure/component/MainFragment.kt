/*
 * Runs the app's main screen: a bottom navigation bar whose tabs are built at runtime from the
 * view model's tab list, each tab backed by a child fragment that is added to flContainer and then
 * shown or hidden. Tab position i links menuIds[i], mFragments[i] and menuIndexs[i], so all three
 * must be filled in the same order. lastIndex holds the shown position and drives page tracking in
 * onResume, onPause and setFragmentPosition. Push and shortcut intents are routed once the tabs
 * exist. A one-shot location fix is cached in shared preferences and Constants, and is refreshed
 * on resume at most every 30 minutes.
 */
package com.XJ.healthytreasure.component

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.MyApplication
import com.XJ.healthytreasure.R
import com.XJ.healthytreasure.data.NavTabEntity
import com.XJ.healthytreasure.viewmodule.MainViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.bugly.beta.Beta
import com.umeng.analytics.MobclickAgent
import com.zm.common.BaseActivity
import com.zm.common.BaseApplication
import com.zm.common.BaseFragment
import com.zm.common.ImmersiveModeUtil
import com.zm.common.Kue
import com.zm.common.TabFragment
import com.zm.common.router.KueRouter
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.LogUtils
import com.zm.common.util.ZMThreadUtils
import com.zm.lib.skinmanager.SkinManager
import com.zm.lib.skinmanager.skinitem.Skinnable
import com.zm.module.walk.component.UserAgreementDialog
import com.zm.module.walk.operate.OperateManager
import component.BackDialog
import configs.APP_MAIN
import configs.Constants
import configs.H5
import configs.getSp
import configs.pushJumpRouterByUrl
import helpers.DataReportHelper
import helpers.EventTracker
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.android.synthetic.main.fragment_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import repository.PageTracker
import service.ITaskFragment
import service.OnBottomNavigationSelected
import utils.CitySearchUtil
import utils.RingUtils

@Route(path = "/app/index")
class MainFragment : BaseFragment() {
    var index: Int = 0

    /**
     * Scoped to the host activity, so other fragments of that activity share this MainViewModel
     * instance. The !! throws if this is first read while the fragment is detached.
     */
    private val viewModel by lazy { ViewModelProviders.of(activity!!).get(MainViewModel::class.java) }

    /**
     * Created by LocationClientFactory on first access, which can happen in initLocationSetting,
     * startLocation, onDestroyView or onDestroy.
     */
    private val mLocationClient: AMapLocationClient by lazy(LocationClientFactory)

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private val REQUEST_CODE_LOCATION = 200

    /**
     * Replaced each time navTabs emits. The isInitialized checks guard removal before the first
     * emission.
     */
    lateinit var mainSkinnable:Skinnable//皮肤样式

    /**
     * -1 means no tab has been shown yet, and every read of mFragments[lastIndex] checks for it
     * first.
     */
    private var lastIndex = -1
    /**
     * The list index equals the tab position in the bottom bar.
     */
    internal var mFragments:MutableList<Fragment> = mutableListOf()
    /**
     * Keys are tab positions starting at 0, and values are route paths without a query.
     * mutableMapOf keeps insertion order, and the counting loops in switchFragment and
     * getBottomNavigationFragment rely on that order matching the positions.
     */
    internal var menuIds:MutableMap<Int,String> = mutableMapOf()//底部导航栏Path

    /**
     * Read with getValue in the navTabs observer, so every tab path that resolves to a fragment
     * needs an entry here or a NoSuchElementException is thrown.
     */
    private val menuIcons =
        mapOf(
            "/module_walk/index" to R.drawable.skin_code_10000_src,
            "/module_news/index" to R.drawable.skin_code_10001_src,
            "/module_task/index" to R.drawable.skin_code_10002_src,
            "/module_task/page" to R.drawable.skin_code_10003_src,
            "/module_task/active" to R.drawable.skin_code_10004_src,
            "/module_mine/index" to R.drawable.skin_code_10005_src)//底部导航栏图标
    /**
     * Five menu ids, so at most five resolved tabs fit. A sixth would index past the end of this
     * list.
     */
    private val menuIndexs =
        listOf(R.id.navigation_0, R.id.navigation_1, R.id.navigation_2, R.id.navigation_3, R.id.navigation_4)//位置0,1,2,3,4,

    val TAG : String = "MainFragment"

    /**
     * Walks menuIds counting positions until the value equals path. For example, with
     * {0:/module_walk/index, 1:/module_news/index} and path /module_news/index, index reaches 1,
     * navigation_1 is selected and mFragments[1] is returned. With no match, selection is left
     * alone and mFragments[0] is returned.
     */
    internal fun switchFragment(path: String): Fragment? {
        if (mFragments.isEmpty()) {
            return null
        }
        var fragment: Fragment = mFragments[0]
        var index = 0
        for (item in menuIds) {
            if (item.value != path) {
                index++
                continue
            }
            // Brings the main page to the front first when another page is current, so the tab
            // switch is visible.
            if (KueRouter.currentFragment != this) {
                KueRouter.forward(APP_MAIN)
            }
            // Setting selectedItemId fires mOnNavigationItemSelectedListener, which performs the
            // actual fragment swap through setFragmentPosition.
            bottom_navigation?.selectedItemId = menuIndexs[index]
            fragment = mFragments[index]
            break
        }
        return fragment
    }

    /**
     * Same lookup as switchFragment but with no routing or selection side effects. It falls back
     * to the first fragment when no path matches.
     */
    internal fun getBottomNavigationFragment(path: String): Fragment? {//按底部导航栏Path查找Fragment
        if (mFragments.isEmpty()) {
            return null
        }
        var index = 0
        var fragment: Fragment = mFragments[index]
        for (item in menuIds) {
            if (item.value == path) {
                fragment = mFragments[index]
                break
            }
            index++
        }
        return fragment
    }

    /**
     * name and cityId are written only by setDataAndRefresh.
     */
    var name : String  = ""
    private var cityId : String  = ""

    /**
     * Created once per fragment instance. showUserAgreementDialog reattaches its callbacks each
     * time it is queued.
     */
    internal var userAgreementDialog = UserAgreementDialog.newInstance()//用户协议弹窗

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Forwards the hidden state to the shown child tab, so that tab's hidden-state handling
        // runs with the main page. The bounds check skips this before any tab has been shown.
        if (mFragments.size > lastIndex && lastIndex != -1) {
            mFragments[lastIndex].onHiddenChanged(hidden)
        }
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        LogUtils.tag(TAG).i("onFragmentFirstVisible")
        Beta.checkUpgrade(false,false)
        // observeSticky also delivers a value posted before registration. The flag set here is
        // consumed when the walk tab (navigation_0) is next selected.
        LiveEventBus.get("key_myapplication_qid_change", Boolean::class.java).observeSticky(this , Observer<Boolean>{
                LogUtils.tag("qidChange").i("MainFragment qid changed  OperateManager.loadConfig()")
                OperateManager.loadConfig()
                QIDIsChanged.set(true)
        })
        val sp = getSp(Kue.kue)
        // If the agreement was already shown, location permission is requested now. Otherwise the
        // agreement dialog's show callback requests it.
        if (sp.getBoolean("isShowedUserAgreement",false) ){
            if (checkLocationPermission(true)){//地理位置 权限
                initLocationSetting(true)
            }
            setWallPaper()
            LogUtils.tag(TAG).i("dialog sort : 用户协议已展示过，请求广告权限，定位权限，设置壁纸")
        }else{
            LogUtils.tag(TAG).i("dialog sort : 用户协议未展示过")
            showUserAgreementDialog()
        }
        // The delayed task is scheduled on a background thread 3000 ms later, only when
        // registerQidListener returns true.
        if(MyApplication.registerQidListener())
            ZMThreadUtils.runDelayInSubThread(3000L, OnlineReportTask)
        if (activity != null) {
            // The window comes from BaseActivity.activity rather than from this fragment's own
            // activity.
            val window = BaseActivity.activity.window
            val decorView = window.decorView
            decorView.background = ColorDrawable(ContextCompat.getColor(activity!!, R.color.light_white))
            ImmersiveModeUtil.quitFullScreen(activity!!)
            ImmersiveModeUtil.setStatusBarTransparent(activity!!)
            ImmersiveModeUtil.setStatusBarDarkMode(activity!!, true)
        }

        // Builds the tab bar from the emitted list. Only tabs whose path yields a router fragment
        // take a slot, so positions stay compact. For tabs [walk, X with no fragment, mine], walk
        // gets position 0 and mine position 1, and menu items beyond those keep their layout
        // visibility.
        viewModel.navTabs.observe(this@MainFragment, Observer{
            val menus = bottom_navigation.menu
            val shownTabs = mutableListOf<NavTabEntity>()//有页面的导航项，依次占底部导航栏位置
            it?.forEach(){navTab ->
                //路由path 可以带参数但只写一个正常路径
                val params = router.getMapByUri(navTab.path)
                // Query parameters go only to getFragment. For "/module_task/index?tab=1" the key
                // used for menuIds and menuIcons is "/module_task/index".
                val path = navTab.path.split("?")[0]
                val fragment = router.getFragment(path,params)
                if (fragment != null){
                    menuIds.put(shownTabs.size,path)
                    menus.findItem(menuIndexs[shownTabs.size]).run {
                        title = navTab.name
                        setIcon(menuIcons.getValue(path))
                        isVisible = true
                    }
                    mFragments.add(fragment)
                    shownTabs.add(navTab)
                }
            }
            // The previous skinnable is unregistered before the new one is added, so SkinManager
            // holds just one from this fragment.
            if (::mainSkinnable.isInitialized)
            SkinManager.getInstance().removeGlobalSkinnable(mainSkinnable)
            mainSkinnable = MainMenuSkinnable(bottom_navigation, shownTabs, menuIndexs, menuIcons)
            SkinManager.getInstance().addGlobalSkinnable(mainSkinnable)
            // Task-index tabs are added to the container ahead of being selected, so they already
            // exist when first chosen.
            shownTabs.forEachIndexed(){index,navTab ->
                if(navTab.path.contains("/module_task/index"))
                    preLoadFragment(index)
            }
            // The listener must be attached before the default selection below, so that selecting
            // position 0 runs setFragmentPosition(0).
            bottom_navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
            bottom_navigation.selectedItemId = menuIndexs[0]//默认选中首位
            // A push recorded at cold start is routed here, because pushGO skips it while
            // mFragments is still empty.
            if (Constants.intentKey == "push") {//冷启动时的push等底部导航建好后再跳
                (KueRouter.service("/main/service") as? OnBottomNavigationSelected)?.pushJumpRouterByUrl(Constants.intentValue)
                Constants.intentKey = "none"
                Constants.intentValue = ""
            }
        })
        // A null tint list keeps the icons' own drawable colours. Text colours come from the
        // current skin resources.
        bottom_navigation.itemIconTintList = null
        bottom_navigation.setItemTextColor(SkinManager.getInstance().resources?.getColorStateList2(requireContext(),R.color.skin_main_tab_color))
        // Loading starts after the navTabs observer is attached.
        viewModel.loadNavTabs()
        viewModel.shareSwitch.observe(this@MainFragment, ShareSettingObserver)
        viewModel.loadData()
    }

    /**
     * getAndSet returns the previous value and clears it in one step, so only the first walk-tab
     * selection after a qid change reposts the event.
     */
    private fun consumerQIDIsChanged(): Boolean {
        return QIDIsChanged.getAndSet(false)
    }

    /**
     * Written by the sticky bus observer and read by the navigation listener.
     */
    internal var QIDIsChanged = AtomicBoolean(false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    private fun showUserAgreementDialog() {
        try {
            // An already added instance is dismissed first, so the same dialog object can be
            // queued again.
            if (userAgreementDialog.isAdded) {
                userAgreementDialog.dismissAllowingStateLoss()
            }
            userAgreementDialog.setUserAgreementCallback {
                // Hides the window instead of dismissing it, so the dismiss callback with its
                // wallpaper step does not run while the agreement page is open.
                userAgreementDialog.dialog?.hide()
                router.push("/module_mine/index/secrets", mapOf("url" to (H5.USER_AGREEMENT)))
            }
            userAgreementDialog.setPrivacyPolicyCallback {
                userAgreementDialog.dialog?.hide()
                router.push("/module_mine/index/secrets", mapOf("url" to (H5.PRIVACE_POLICY)))
            }
            userAgreementDialog.setDismissCallback {
                setWallPaper()
                LogUtils.tag(TAG).i("dialog sort : 用户协议弹窗消失，设置壁纸")
            }
            // A null fragmentManager, as when detached, means nothing is queued.
            fragmentManager?.run {
                // Queued in the "main" dialog pool rather than shown directly. Location permission
                // is requested only once the pool actually shows it.
                val dialog = DialogPool.PriorityDialog(userAgreementDialog, "shoesAddition", this)
                dialog.dialogShowCallback = {
                    LogUtils.tag(TAG).i("dialog sort : 用户协议弹窗已展示，请求广告权限，定位权限")
                    if (checkLocationPermission(true)) {
                        initLocationSetting(true)
                    }
                }
                DialogPoolManager.create("main").put(dialog)
            }
        } catch (e: Throwable) {
            // Any Throwable is logged and swallowed, leaving no dialog queued.
            LogUtils.tag(TAG).d(" 用户权限展示 err=${e.javaClass.simpleName} msg=${e.message}")
        }
    }

    /**
     * Returns true only when fine location is granted. When it is not granted and
     * requestPermissions is true, it starts the system request, whose answer arrives in
     * onRequestPermissionsResult.
     */
    private fun checkLocationPermission(requestPermissions: Boolean): Boolean {
        return if (ContextCompat.checkSelfPermission(
                        activity!!,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (requestPermissions) {
                requestPermissions(
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        REQUEST_CODE_LOCATION
                )
            }
            false
        } else true
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_LOCATION) {
            // Rechecks with false, so a denial does not open the permission prompt again.
            if (checkLocationPermission(false)) {
                initLocationSetting(true)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dispatchers.Main posts the block instead of running it inline, so the status-bar styling
        // runs after onCreate returns.
        GlobalScope.launch(Dispatchers.Main) {
            if (activity != null) {
                ImmersiveModeUtil.quitFullScreen(activity!!)
                ImmersiveModeUtil.setStatusBarTransparent(activity!!)
                ImmersiveModeUtil.setStatusBarDarkMode(activity!!, true)
            }
        }
        pushGO()
    }

    private fun setDataAndRefresh(nameStr: String, cityIdStr: String) {
        name = nameStr
        cityId = cityIdStr
    }
    //push是消息key
    fun pushGO() {
        GlobalScope.launch(Dispatchers.Main) {
            val shortCutId = this@MainFragment.activity?.intent?.getIntExtra("shortcutId", -1)
            // -1 is the default used when no shortcutId extra exists.
            if (shortCutId != -1) {
                EventTracker.track(
                    "user_action",
                    listOf("shortcut", "shortcut_click", "null", "null", "$shortCutId")
                )
            }
            val push = this@MainFragment.activity?.intent?.getStringExtra("push")
            LogUtils.tag("KueRouter").d("main PUSHGO = $push")
            // Routes the push only after tabs exist. On a cold start this is normally skipped, and
            // the navTabs observer routes it through Constants.intentKey instead.
            if (!push.isNullOrEmpty() && mFragments.isNotEmpty()) {
                if (KueRouter.currentFragment != this@MainFragment) {
                    router.forward(APP_MAIN)
                }
                val onBottomNavigationSelected =
                    KueRouter.service("/main/service") as? OnBottomNavigationSelected
                onBottomNavigationSelected?.pushJumpRouterByUrl(push)
                // Removing the extra and resetting Constants stops the same push from being routed
                // again later.
                this@MainFragment.activity?.intent?.removeExtra("push")
                Constants.intentKey = "none"
                Constants.intentValue = ""
            }
            // Login observation starts about one second after this coroutine begins. Being sticky,
            // it still receives the last posted login value.
            delay(1000)
            LiveEventBus.get("login", Boolean::class.java)
                .observeSticky(this@MainFragment, LoginRequestObserver)
        }
        LiveEventBus.get("PUSHGO", Intent::class.java)
        .observeSticky(this@MainFragment, Observer<Intent> {
            val shortCutId = it.getIntExtra("shortcutId", -1)
            if (shortCutId != -1) {
                EventTracker.track("user_action",listOf("shortcut", "shortcut_click","null","null", "$shortCutId"))
            }
            val push = it.getStringExtra("push")
            LogUtils.tag("startTrack").d("MainFragment observeSticky SP.PUSHGO = $push")
            if (!push.isNullOrEmpty()) {
                val onBottomNavigationSelected=KueRouter.service("/main/service") as? OnBottomNavigationSelected
                onBottomNavigationSelected?.pushJumpRouterByUrl(push)
                activity?.intent?.removeExtra("push")
                Constants.intentKey = "none"
                Constants.intentValue = ""
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Foreground markers carry the current time in milliseconds, and onStop sends the matching
        // background markers.
        DataReportHelper.instance.apply {
            report("device", "app_foreground")
            report("read", "use_time_3m", "app_foreground", System.currentTimeMillis().toString())
            report("read", "use_time_once", "app_foreground", System.currentTimeMillis().toString())
        }
    }

    override fun onStop() {
        super.onStop()
        DataReportHelper.instance.apply {
            report("read", "use_time_3m", "use_time_3m", System.currentTimeMillis().toString())
            report("read", "use_time_once", "app_background", System.currentTimeMillis().toString())
            report("device", "app_background")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the location client along with the view. The skinnable is removed because it holds
        // the bottom_navigation view of this layout.
        mLocationClient.stopLocation()
        if (::mainSkinnable.isInitialized)
        SkinManager.getInstance().removeGlobalSkinnable(mainSkinnable)//当UI销毁这边不再占用这个对象
    }

    /**
     * Finds the tapped item's index in the menu and uses it as the tab position, so menu order
     * must match the order of menuIds and mFragments. Returning true marks the item as selected.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item: MenuItem ->
        RingUtils.startBtnRing()
        val menu = bottom_navigation.menu
        for (i in 0 until menu.size()) {
            val menuItem = menu.getItem(i)
            if (item.itemId == menuItem.itemId) {
                setFragmentPosition(i)
                if (item.itemId == R.id.navigation_0) {
                    if(consumerQIDIsChanged())
                        LiveEventBus.get("key_myapplication_qid_change_only_walkfragment", Boolean::class.java).post(true)
                }
            }
        }
        true
    }
    /**
     * On the first resume no tab page start is recorded here. Later resumes restart tracking for
     * the shown tab, pairing with the onPageEnd calls in onPause.
     */
    private var isFirstResume = true

    override fun onResume() {
        super.onResume()
        delayRouterPush()
        if (!isFirstResume) {
            val fragment = lastIndex.let {
                if (it >= 0) mFragments[lastIndex] else null
            }
            if (fragment is TabFragment) {
                PageTracker.onPageStart(fragment.pageName)
            }
        }
        isFirstResume = false
        // Runs on every resume. startLocation itself throttles repeated fixes.
        startLocation()
    }

    override fun onPause() {
        super.onPause()
        val fragment = lastIndex.let {
            if (it >= 0) mFragments[lastIndex] else null
        }
        if (fragment is TabFragment) {
            PageTracker.onPageEnd(fragment.pageName)
        }
        PageTracker.onPageEnd("main_page")
    }

    override fun onHidden() {
        super.onHidden()
        PageTracker.onPageEnd("main_page")
    }

    override fun onVisible() {
        super.onVisible()
        PageTracker.onPageStart("main_page")
    }

    private var lastBackPressed: Long = 0
    override fun onBackPressed(): Boolean {
        // The stored back-dialog time gates a dialog. Otherwise a double-press rule applies.
        EventTracker.track("user_action", listOf("mysterious_box", "back", "null", "null"))
        if (isShowDialog()) {
            showDialog()
            return true
        }
        // The window is 5000 ms. A first press at t shows the toast and stores t. A second press
        // at t+3000 gives 3000 < 5000, so the app goes to the home screen. A press at t+6000 shows
        // the toast again.
        if (System.currentTimeMillis() - lastBackPressed < 1000 * 5) {
            super.onBackPressed()
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            // Sends the user to the launcher instead of finishing the activity. The method returns
            // true in every branch, so the press is always consumed here.
            startActivity(intent)
        } else {
            val toast = Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.BOTTOM, 0, 300)
            toast.show()
            lastBackPressed = System.currentTimeMillis()
        }
        return true
    }

    private fun showDialog() {
        // Queued in the "main" pool on the child fragment manager with priority 1. It cannot be
        // cancelled by back or an outside tap.
        val fm: FragmentManager = this.childFragmentManager
        val dialog = BackDialog.newInstance()
        dialog.isCancelable = false
        DialogPoolManager.create("main").put(
            DialogPool.PriorityDialog(
                dialog,
                "back",
                fm,
                1
            )
        )

    }

    override fun onDestroy() {
        super.onDestroy()
        // Tears down the "main" dialog pool that both dialogs were queued in, and releases the
        // location client.
        DialogPoolManager.destroy("main")
        mLocationClient.onDestroy()
    }

    private fun isShowDialog(): Boolean {
        val sp = getSp(Kue.kue)
        // The key is per user id. A missing value reads as 0, so the dialog is allowed whenever
        // nothing later than now has been stored.
        val showDialogTime = sp.getLong("onBackPress_" + Constants.UID, 0)
        // 如果存储时间小于当前时间，证明未在间隔期，可以弹窗
        return System.currentTimeMillis() > showDialogTime
    }

    private fun delayRouterPush() {
        // Launched on every resume through NotificationRouteOpener.
        GlobalScope.launch(block = NotificationRouteOpener(this))
    }

    private fun setWallPaper() {

    }

    /**
     * Configures a single high-accuracy fix that includes address data. Success (errorCode 0)
     * caches the city and coordinates, notifies listeners, updates the view model and widget, and
     * records the success time that startLocation checks. Failure only reports the flag event.
     */
    private fun initLocationSetting(startAfterInit: Boolean) {
        val mLocationOption = AMapLocationClientOption()
        mLocationOption.isNeedAddress = true
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationOption.interval = 2000
        mLocationOption.isOnceLocation = true//一次定位
        mLocationClient.setLocationOption(mLocationOption)
        mLocationClient.setLocationListener { amapLocation ->
            LogUtils.tag("mLocationClient").i("ll:${amapLocation.longitude},${amapLocation.latitude}")
            if (amapLocation.errorCode == 0) {
                val cityMap = getCityCode(amapLocation.city, amapLocation.district)
                val edit = getSp(Kue.kue).edit()
                // Stored as "code#name". With an empty cityMap, both lookups are null and the
                // string becomes "null#null".
                edit.putString("location_info", "${cityMap["cityCode"]}#${cityMap["cityName"]}")
                edit.apply()
                Constants.LOCATION_LONLAT = "${amapLocation.longitude},${amapLocation.latitude}"
                LiveEventBus.get("refresh_location_info", Boolean::class.java).post(true)
                val map = HashMap<String, String>()
                map["flag"] = "true"
                MobclickAgent.onEvent(BaseApplication.app, "isLocation", map)
                viewModel.setCityName(cityMap["cityName"] ?: "")
                // activity!! throws if the fix arrives while the fragment is detached.
                WidgetProvider.updateCity(activity!!, update = true)
                locationAble = true
                locationTime = System.currentTimeMillis()
            } else {
                val map = HashMap<String, String>()
                map["flag"] = "false"
                MobclickAgent.onEvent(BaseApplication.app, "isLocation", map)
            }
        }
        // When false, the client is only configured, and a later startLocation begins the fix.
        if (startAfterInit) {
            mLocationClient.startLocation()
        }
    }

    /**
     * Together these throttle startLocation: once a fix has succeeded, new fixes are skipped for
     * 30 minutes after locationTime.
     */
    internal var locationAble = false
    internal var locationTime: Long = 0
    /**
     * Tries four search names in order: the district, the district without its last character, the
     * city, then the city without its last character. It returns the first result of the first
     * non-empty search, or an empty map when all four find nothing.
     */
    private fun getCityCode(city: String, district: String): Map<String, String> {
        val map = hashMapOf<String, String>()
        return if (CitySearchUtil.getInstance().searchCity(district).isNotEmpty()) {
            CitySearchUtil.getInstance().searchCity(district)[0]
        } else if (CitySearchUtil.getInstance()
                .searchCity(district.dropLast(1)).isNotEmpty()
        ) {
            CitySearchUtil.getInstance()
                .searchCity(district.dropLast(1))[0]
        } else if (CitySearchUtil.getInstance().searchCity(city).isNotEmpty()) {
            CitySearchUtil.getInstance().searchCity(city)[0]
        } else if (CitySearchUtil.getInstance()
                .searchCity(city.dropLast(1)).isNotEmpty()
        ) {
            CitySearchUtil.getInstance()
                .searchCity(city.dropLast(1))[0]
        } else {
            map
        }
    }

    private fun startLocation() {
        if (locationAble) {
            // 1000 * 60 * 30 = 1,800,000 ms. For a fix at t, a resume at t+20 minutes returns
            // early, while one at t+40 minutes starts a new fix.
            if (System.currentTimeMillis() - locationTime < 1000 * 60 * 30) {
                return
            }
        }
        // A running client is stopped first, so startLocation always begins a fresh request.
        if (mLocationClient.isStarted) {
            mLocationClient.stopLocation()
        }
        mLocationClient.startLocation()
    }

    /**
     * Adds the tab's fragment to flContainer ahead of selection. A fragment not yet added is first
     * removed in its own transaction, then added in ft.
     */
    private fun preLoadFragment(position: Int) {
        val ft = childFragmentManager.beginTransaction()
        val currentFragment: Fragment = mFragments[position]
        if (!currentFragment.isAdded) {
            childFragmentManager.beginTransaction().remove(currentFragment).commit()
            ft.add(R.id.flContainer, currentFragment)
        }
        ft.commitAllowingStateLoss()//防止onSaveInstanceState()之后调用commit()触发异常
    }

    private fun setFragmentPosition(position: Int) {
        try {
            // Reselecting the shown tab does nothing, so page tracking and the task refresh do not
            // repeat.
            if (lastIndex == position) {
                return
            }
            val currentFragment = mFragments[position]
            val lastFragment: Fragment? = lastIndex.let {
                if (it >= 0) mFragments[lastIndex] else null
            }
            val ft = childFragmentManager.beginTransaction()
            // lastIndex changes before the transaction is committed, so onPause and onResume
            // already see the new tab.
            lastIndex = position
            if (lastFragment != null) {
                ft.hide(lastFragment)
            }
            if (lastFragment is TabFragment) {
                PageTracker.onPageEnd(lastFragment.pageName)
            }
            // Fragments not preloaded are added on first selection, then shown. Later selections
            // only hide and show.
            if (!currentFragment.isAdded) {
                childFragmentManager.beginTransaction().remove(currentFragment).commitAllowingStateLoss()
                ft.add(R.id.flContainer, currentFragment)
            }
            ft.show(currentFragment)
            ft.commitAllowingStateLoss()
            if (currentFragment is TabFragment) {
                PageTracker.onPageStart(currentFragment.pageName)
            }
            menuIds[position]?.let{
                // Selecting the task-index tab refreshes it on every switch to it. The cast
                // requires that fragment to implement ITaskFragment.
                if (it.contains("/module_task/index")){
                    val iTaskFragment: ITaskFragment = currentFragment as ITaskFragment
                    iTaskFragment.refresh()
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            Log.e(TAG, e.toString())
        }
    }

}
