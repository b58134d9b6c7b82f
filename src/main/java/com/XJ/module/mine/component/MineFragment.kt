/*
 * Shows the "mine" tab: the user's avatar, name, login button, coin and cash balances, invitation
 * code and a menu list, with most taps opening H5 pages through the router. On first visibility it
 * registers observers on the shared user, WeChat-bind, coin and login-state LiveData, builds the
 * menu and wires the views. User details are read from the local user database on an IO thread and
 * applied on the main thread. Visibility and page start/end events are reported for analytics.
 */
package com.XJ.module.mine.component

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.XJ.module.mine.R
import com.XJ.module.mine.adapter.MinelistAdapter
import com.XJ.module.mine.helper.buildMineMenu
import com.XJ.module.mine.model.MinelistEntity
import com.XJ.module.mine.repository.UserDatabaseHelper
import com.XJ.module.mine.viewmodel.UserInfoViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.umeng.analytics.MobclickAgent
import com.zm.common.BaseActivity
import com.zm.common.TabFragment
import com.zm.common.router.KueRouter
import com.zm.common.util.LogUtils
import com.zm.common.util.ScreenUtils
import component.XYScrollView
import configs.Constants
import configs.H5
import configs.load
import data.CoinInfo
import data.UserInfoEntity
import datareport.DataReporter
import helpers.EventTracker
import kotlinx.android.synthetic.main.fragment_mine.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import livedata.CoinInfoLiveData
import livedata.LoginStateLiveData
import livedata.UserLiveData
import livedata.WxBindStateLiveData
import timber.log.Timber
import kotlin.math.abs

/**
 * The router opens this fragment by this path.
 */
@Route(path = "/module_mine/index")
class MineFragment : TabFragment() {
    /**
     * Counts the visible events that have called createAd; it stops at 2.
     */
    private var showCount = 0;

    /**
     * Scoped to BaseActivity.activity, so every fragment asking from that activity gets the same
     * UserInfoViewModel instance.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(BaseActivity.activity).get(UserInfoViewModel::class.java)
    }
    /**
     * Filled by initData; initView then hands this same list object to the adapter.
     */
    var menuList: ArrayList<MinelistEntity> = ArrayList()
    /**
     * Avatar size in pixels for the remote head-image load.
     */
    private val dp_45 = ScreenUtils.dpToPx(45f)

    override fun getPageName(): String {
        return "wd_page"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    /**
     * initData must run before initView, because the adapter takes whatever list menuList holds at
     * that moment.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        viewModel.initUser()
        initUser()
        initData()
        initView()
    }

    private fun initData() {
        menuList = buildMineMenu()
    }


    private fun initView() {
        // Disabled so the list scrolls with the surrounding sv_xy view and not on its own.
        recycler_mine.isNestedScrollingEnabled = false
        invitationCodeVisibility()
        recycler_mine.adapter = MinelistAdapter(menuList, router)
        recycler_mine.layoutManager = LinearLayoutManager(context)
        btn_login.setOnClickListener {
            router.push("/module_mine/index/login")
        }
        txt_current_coin.setOnClickListener {
            router.push("/module_task/page", mapOf("url" to H5.REFECT_URL))
            EventTracker.track("user_action", listOf("null", "wd_current_coins_click", "null", "null"))
        }

        txt_current_coin_detail.setOnClickListener {
            router.push("/module_task/page", mapOf("url" to H5.REFECT_URL))
        }

        txt_current_money.setOnClickListener {
            router.push("/module_task/page", mapOf("url" to H5.EXTRACT_URL))
            EventTracker.track("user_action", listOf("null", "wd_money_click", "null", "null"))
        }
        txt_current_money_detail.setOnClickListener {
            router.push("/module_task/page", mapOf("url" to H5.EXTRACT_URL))
        }
        txt_current_money_tip.setOnClickListener {
            router.push("/module_task/page", mapOf("url" to H5.EXTRACT_URL))
        }
        // Tourists are sent to login; other users go to their personal centre.
        image_head_image.setOnClickListener {
            if (Constants.IS_TOURIST) {
                router.push("/module_mine/index/login")
            } else {
                router.push("/module_mine/index/mycenter")
            }
        }
        btn_copy.setOnClickListener {
            // 获取系统剪贴板
            val clipboard = BaseActivity.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            // 将文本内容放到系统剪贴板里。
            clipboard.setPrimaryClip(ClipData.newPlainText(Constants.PACKAGE_NAME, Constants.INVITE_CODE));
            toast("复制成功")
        }

        // Reports each tap position inside the scroll view, tagged with the page key "wd".
        sv_xy.setOnClickXYListener(object : XYScrollView.OnClickXYListener {
            override fun onClickXY(x: Int, y: Int) {
                EventTracker.track("action", listOf("coordinate", "wd", x.toString(), y.toString()))
            }
        })

        mine_msg.setOnClickListener {
            EventTracker.track("user_action", listOf("null", "wd_news_click", "null", "null"))
            router.push("/module_task/page", mapOf("url" to H5.NOTIFICATION))
        }
    }

    private fun initUser() {
        //观察user数据
        UserLiveData.observe(this, Observer<Int> {
            updateUserUI()
        })

        // Changes the avatar only while the fragment is resumed and errorCode is 0; a null
        // errorCode gives null, which is not 0, so that update is skipped.
        WxBindStateLiveData.observe(this, Observer<UserInfoEntity> {
            if (this.lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (it.errorCode?.toInt() == 0) {
                    image_head_image.load(it.head_img, defaultResId = null, errorResId = null, sizePx = dp_45)
                    image_head_image.invalidate()
                }
            }
        })

        // A null coin info leaves the balances as they are.
        CoinInfoLiveData.observe(this, Observer<CoinInfo?> {
            it?.let { coinInfo ->
                txt_current_coin.text = "${coinInfo.coin}"
                txt_current_money.text = "${coinInfo.coin_rmb}"
            }
        })
        // Any login change, true or false, reloads coins; the new values arrive through the
        // CoinInfoLiveData observer.
        LoginStateLiveData.observe(this, Observer<Boolean> {
            //登录状态发生变化， 重新请求金币数据
            CoinInfoLiveData.refresh()
        })
        //加载金币数据
        CoinInfoLiveData.refresh()
        // Fills the UI once now, without waiting for UserLiveData to emit.
        updateUserUI()
    }

    //刷新用户数据UI
    private fun updateUserUI() {
        // The database query runs on IO and the views are set on Main.
        GlobalScope.launch(Dispatchers.Main){
            var user = withContext(Dispatchers.IO) {
                UserDatabaseHelper.getInstance().userDatabase.userInfoDao().getOnlineUser()
            }?: return@launch
            // A null activity also stops here, since null != false is true.
            if(activity?.isFinishing != false) return@launch
            user.let { userInfo ->
                if (TextUtils.isEmpty(userInfo.head_img)) {
                    // With an empty head_img, SEX 1 gets the male placeholder and any other value
                    // the female one.
                    if (Constants.SEX == 1) {
                        image_head_image?.let {
                            it.load(R.drawable.img_head_man)
                        }
                    } else {
                        image_head_image?.let {
                            it.load(R.drawable.img_head_woman)
                        }
                    }
                } else {
                    image_head_image?.let {
                        it.load(userInfo.head_img, defaultResId = null, errorResId = null, sizePx = dp_45)
                    }

                }
                //根据userInfo里面的member值判断对应是否显示登录
                if (userInfo.member == 1) {
                    btn_login?.let {
                        it.visibility = View.GONE
                    }
                } else {
                    btn_login?.let {
                        it.visibility = View.VISIBLE
                    }
                }


                txt_username?.let {
                    it.text = userInfo.user_name
                }
                invitationCodeVisibility()
            }
        }

    }

    /**
     * Non-tourists see "邀请码：" plus the code and the copy button; tourists get an empty label and
     * an INVISIBLE button that still keeps its layout space.
     */
    private fun invitationCodeVisibility() {
        if (!Constants.IS_TOURIST) {
            Timber.tag("INVITE_CODE_BTT").d("INVITE_CODE : ${Constants.INVITE_CODE}")
            invitation_code?.let {
                it.text = "邀请码：${Constants.INVITE_CODE}"
            }
            btn_copy?.let {
                it.visibility = View.VISIBLE
            }

        } else {
            invitation_code?.let {
                it.text = ""
            }
            btn_copy?.let {
                it.visibility = View.INVISIBLE
            }
        }
    }

    override fun onVisible() {
        super.onVisible()
        EventTracker.track("user_action", listOf("null", "wd_show", "null", "null"))
        DataReporter.report("wd_s")

        // Only the first two visible events reach createAd.
        if (showCount < 2) {
            showCount++
            LogUtils.tag("MineOnVisibleTest").i("shoucount=${showCount}")
            createAd()
        }
    }

    /**
     * Does only throttling against the shared KueRouter.mLastClickTime: within 1000 ms of it, in
     * either direction, it returns; otherwise it stores the current time. Example: last 5000, now
     * 5600 gives 600 and it returns; now 6200 gives 1200 and 6200 is stored.
     */
    private fun createAd() {
        var currentTime = System.currentTimeMillis();
        if (abs((currentTime - KueRouter.mLastClickTime)) < 1000) {
            return;
        }
        KueRouter.mLastClickTime = System.currentTimeMillis();
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause under the same class simple name, so each resume/pause
        // spans one tracked page session.
        MobclickAgent.onPageStart(this::class.java.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(this::class.java.simpleName)
    }


}
