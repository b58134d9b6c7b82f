/*
 * Shows the user's profile header and account actions. On first visibility it starts the view
 * model's user load, registers LiveData observers that redraw the header, and wires click
 * handlers. These handlers push router paths, copy a contact line to the clipboard, clear the
 * cache, log out or open an account-deletion confirmation. Avatar, name and the visibility of the
 * logout and log-off buttons all come from updateUserUI. It reads the online user from the local
 * database on the IO dispatcher and applies it on the main thread.
 */
package com.zm.sport_zy.fragment.v2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.XJ.module.mine.component.DeleteBeforeDialog
import com.XJ.module.mine.helper.FileSizeUtils
import com.XJ.module.mine.model.MinelistEntity
import com.XJ.module.mine.repository.UserDatabaseHelper
import com.XJ.module.mine.viewmodel.UserInfoViewModel
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.util.ScreenUtils
import com.zm.sport_zy.R
import com.zm.sport_zy.fragment.ActivityUserInfoViewModel
import com.zm.sport_zy.mine.createMineMenu
import component.XYScrollView
import configs.Constants
import configs.H5
import configs.load
import kotlinx.android.synthetic.main.review_user_center_fragment.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import livedata.CoinInfoLiveData
import livedata.LoginStateLiveData
import livedata.UserLiveData
import livedata.WxBindStateLiveData

class UserCenterFragment() : BaseFragment() {
    private val viewModel: UserInfoViewModel by lazy(ActivityUserInfoViewModel)
    /**
     * Replaced wholesale by initData with the list built by createMineMenu.
     */
    var menuList = ArrayList<MinelistEntity>()
    /**
     * Pixel value for 66dp, computed once at construction and passed as the last argument of every
     * URL-based avatar load.
     */
    private val headerHeight = ScreenUtils.dpToPx(66f)
    /**
     * Built once per fragment instance; confirming calls deleteUser, whose outcome arrives through
     * getUserInfoBus observed in initView.
     */
    private val  deleteDialog = DeleteBeforeDialog.newInstance().apply {
        setTips("账号注销后，此账号的全部数据信息将被彻底删除且不可恢复，确认要注销吗?")
        setDeleteClick {
            viewModel.deleteUser()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.review_user_center_fragment, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        // Starts the view model's user load before this fragment attaches its own observers and
        // listeners.
        viewModel.initUser()
        initUser()
        initData()
        initView()
    }

    private fun initData() {
        menuList = createMineMenu()
    }

    private fun initView() {
        // The listener's onClickXY body is empty, so coordinates reported by the scroll view
        // trigger nothing here.
        sv_xy.setOnClickXYListener(XYClickListener())
        hw_mine_info.setOnClickListener {
            // Tourists are sent to the login page; everyone else goes to the personal center.
            if (Constants.IS_TOURIST) {
                router.push(
                    "/module_mine/index/login"
                )
            } else {
                router.push(
                    "/module_mine/index/mycenter"
                )
            }
        }

        hw_mine_body.setOnClickListener {
            Log.e("----------->", "---------->url=" + H5.STEP_COUNT_URL)
            router.push(
                "/module_task/page", mapOf("url" to H5.STEP_COUNT_URL)
            )
        }

        // Updates are ignored unless the fragment is resumed; the toast appears only when member
        // is 0, need_bind_phone is false and isDelete is true.
        viewModel.getUserInfoBus().observe(this) {
            if (lifecycle.currentState != Lifecycle.State.RESUMED) return@observe
            if (it.member == 0 && !it.need_bind_phone) {
                if (it.isDelete) {
                    toast("账号已注销")
                }
            }
        }
        hw_mine_line_us.setOnClickListener {
            // Copies whatever qq_text currently shows, labelled with the package name; the text is
            // assigned just below, before any click can happen.
            val clipboard = BaseActivity.activity
                ?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText(Constants.PACKAGE_NAME, qq_text.text))
            toast("复制QQ号成功")
        }
        qq_text.text = "加qq:123456789"
        hw_mine_clear_cache.setOnClickListener {
            val builder = AlertDialog.Builder(BaseActivity.activity)
            // Shows the spinner, clears the cache on a background coroutine, then switches to Main
            // to hide it and toast; the null-checked view calls tolerate the view no longer
            // existing.
            builder.setPositiveButton("确认") { _, _ ->
                progressbar_loading?.visibility = View.VISIBLE
                GlobalScope.launch {
                    FileSizeUtils.clearCache(BaseActivity.activity)
                    GlobalScope.launch(Dispatchers.Main) {
                        progressbar_loading?.visibility = View.GONE
                        toast("缓存清理完成")
                    }
                }
            }
            builder.setNegativeButton("取消", null)
            builder.setTitle("确定要删除所有缓存？")
            builder.show()
        }

        hw_mine_about.setOnClickListener {
            router.push("/module_mine/index/about")
        }

        hw_mine_logout.setOnClickListener {
            viewModel.logOut()
        }
    }

    private fun initUser() {
        // Any user change redraws the header from the database, not from the emitted value.
        UserLiveData.observe(this) {
            updateUserUI()
        }
        WxBindStateLiveData.observe(this) {
            // Only errorCode 0 while resumed reloads the avatar from the emitted head_img; other
            // codes are ignored.
            if (lifecycle.currentState != Lifecycle.State.RESUMED) return@observe
            when (it.errorCode) {
                0 -> {
                    load(
                        image_head_image,
                        it.head_img,
                        null,
                        null,
                        headerHeight
                    )
                    image_head_image.invalidate()
                }
            }
        }
        // Every login-state emission, including null, triggers a coin refresh.
        LoginStateLiveData.observe(
            this,
            CoinInfoObserver
        )

        // Draws the header immediately instead of waiting for a UserLiveData emission.
        updateUserUI()
        btn_log_off.setOnClickListener {
            showDeleteDialog()
        }
    }

    private fun showDeleteDialog() {
        // An instance that is still added is dismissed before being shown again, so repeated taps
        // reuse one dialog; any exception while showing is swallowed by runCatching.
        kotlin.runCatching {
            if (deleteDialog.isAdded)
                deleteDialog.dismissAllowingStateLoss()
            deleteDialog.show(BaseActivity.activity.supportFragmentManager, "showDelete")
        }
    }

    class XYClickListener : XYScrollView.OnClickXYListener {
        override fun onClickXY(x: Int, y: Int) {
        }
    }

    /**
     * Stateless singleton; the emitted value is never read.
     */
    private object CoinInfoObserver : Observer<Boolean?> {
        override fun onChanged(it: Boolean?) {
            CoinInfoLiveData.refresh()
        }
    }

    private fun updateUserUI() {
        GlobalScope.launch(Dispatchers.Main) {
            val userInfo = withContext(Dispatchers.IO) {
                UserDatabaseHelper.getInstance().userDatabase.userInfoDao().getOnlineUser()
            }
            // Skips the update when no online user is stored, or when the host activity is null or
            // finishing.
            if (userInfo != null && activity?.isFinishing == false) {
                // When head_img is null or empty, a bundled avatar is used: SEX 1 picks the male
                // image, any other value the female one.
                if (!userInfo.head_img.isNullOrEmpty()) {
                    image_head_image?.let {
                        load(
                            it,
                            userInfo.head_img,
                            null,
                            null,
                            headerHeight
                        )
                    }
                } else {
                    if (Constants.SEX == 1) {
                        image_head_image?.let { load(it, com.XJ.module.mine.R.drawable.img_head_man) }
                    } else {
                        image_head_image?.let { load(it, com.XJ.module.mine.R.drawable.img_head_woman) }
                    }
                }
                // Only member 1 shows both the logout and log-off buttons; any other value hides
                // them.
                if (userInfo.member == 1) {
                    hw_mine_logout?.visibility = View.VISIBLE
                    btn_log_off?.visibility = View.VISIBLE

                } else {
                    hw_mine_logout?.visibility = View.GONE
                    btn_log_off?.visibility = View.GONE
                }

                txt_username?.text = userInfo.user_name
            }
        }
    }

    override fun onVisible() {
        super.onVisible()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
