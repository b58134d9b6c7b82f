/*
 * Builds the settings screen when the fragment first becomes visible, after onCreateView has
 * inflated the layout that the synthetic view properties read. initView wires the navigation
 * routes, the clipboard copy and three switches whose states live in shared preferences. It gets
 * UserInfoViewModel scoped to BaseActivity.activity, fills qq_text from its LiveData and hands
 * user-info updates to LogoutObserver. toastCount is shared by two listeners: version taps raise
 * it and contact_us reads it to toggle logging. The cache size is measured off the main thread and
 * shown on it, and clearing is delegated to ClearCacheClickListener.
 */
package com.XJ.module.mine.component

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.edit
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.XJ.module.mine.BuildConfig
import com.XJ.module.mine.R
import com.XJ.module.mine.helper.FileSizeUtils
import com.XJ.module.mine.viewmodel.UserInfoViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.util.LogUtils
import configs.Constants
import configs.H5
import configs.getSp
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_system_setting.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

@Route(path = "/module_mine/index/setting")
class SystemSettingFragment : BaseFragment(){

    lateinit var viewModel: UserInfoViewModel
    /**
     * Counts taps on app_version. It is reset at 21 by that listener, and by contact_us once it
     * reaches 5.
     */
    private var toastCount = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return  inflater.inflate(R.layout.fragment_system_setting,container,false)
    }

    /**
     * All wiring runs once here, not on every resume.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initView()
    }

    private fun initView() {
        name_toolbar.text = "设置"
        app_version_name.text =
            if (BuildConfig.DEBUG) Constants.VERSION + " 测试环境" else Constants.VERSION
        toolbar?.setNavigationOnClickListener {
            router.back()
        }
        qq_text.setOnLongClickListener {
            // Long-pressing the QQ number copies its text to the clipboard.
            val cm = BaseActivity.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager;
            val mClipData = ClipData.newPlainText(Constants.PACKAGE_NAME, qq_text.text);
            cm.setPrimaryClip(mClipData);
            toast("复制QQ号成功")
            // Returning false reports the long click as not consumed.
            return@setOnLongClickListener false
        }

        // The ViewModel is scoped to the activity, so other fragments in the same activity get the
        // same instance.
        viewModel = ViewModelProviders.of(BaseActivity.activity).get(UserInfoViewModel::class.java)
        viewModel.getContractData()
        // Each value emitted replaces qq_text while this fragment is at least started.
        viewModel.getContractQQLive().observe(this, Observer<String> {
            qq_text.text = it
        })
        viewModel.getUserInfoBus().observe(this, LogoutObserver(this))
        //签到通知，保存用户是否开启推送消息
        checkIn_notification_switch.isChecked = getSp(Kue.kue).getBoolean("push_open", false)
        checkIn_notification_switch.setOnCheckedChangeListener(PushSwitchListener)
        vibrate_switch.isChecked = getSp(Kue.kue).getBoolean("vibrate_open", true)
        // Turning the switch off saves false at once. Turning it on saves true only after the
        // VIBRATE permission is known to be granted.
        vibrate_switch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // RxPermissions needs the host activity, and with none attached no preference is
                // written.
                val act = activity
                if (act != null) {
                    val rxPermissions = RxPermissions(act)
                    val permissions = arrayOf(Manifest.permission.VIBRATE)
                    if (permissions.isNotEmpty()) {
                        // 只申请尚未授予的权限
                        val needPermissions = permissions.filter { !rxPermissions.isGranted(it) }
                        // When everything is already granted, true is stored without showing a
                        // permission prompt.
                        if (needPermissions.isEmpty()) {
                            Timber.tag("Permissions").d("requestPermission onSuccess")
                            Timber.e("requestPermission onSuccess")
                            getSp(Kue.kue).edit {
                                putBoolean("vibrate_open", true)
                            }
                        } else {
                            // buffer(permissions.size) groups the per-permission results into one
                            // list. For example, one missing VIBRATE permission gives one list
                            // holding one result.
                            rxPermissions.requestEach(*needPermissions.toTypedArray())
                                    .buffer(permissions.size)
                                    .subscribeBy(
                                            onError = PermissionErrorLogger,
                                            onNext = VibratePermissionResultHandler()
                                    )
                        }
                    }
                }
            }else{
                getSp(Kue.kue).edit{
                    putBoolean("vibrate_open", false)
                }
            }
        }
        //签到通知，保存用户是否开启提示音
        ring_switch.isChecked = getSp(Kue.kue).getBoolean("ring_open", true)
        ring_switch.setOnCheckedChangeListener(RingSwitchListener)


        user_info.setOnClickListener {
            if (Constants.IS_TOURIST) router.push("/module_mine/index/login")
            else router.push("/module_mine/index/mycenter")
        }
        about_us.setOnClickListener{
            router.push("/module_mine/index/about")
        }
        frequently.setOnClickListener {
			router.push("/module_task/page", mapOf("url" to H5.FREQUENTLY_URL))
        }
        
        // Hides the FAQ entry while DYNAMIC_REVIEW_STATE is true.
        if (Constants.DYNAMIC_REVIEW_STATE) frequently.visibility = View.GONE
        app_version.setOnClickListener{
            // On the 21st tap, qid, udi and uid are toasted and copied to the clipboard, then the
            // count restarts.
            toastCount++
            if (toastCount>=21) {
                toast("qid:"+Constants.QID+"\nudi:"+Constants.UDI+"\nuid:"+Constants.UID,Toast.LENGTH_LONG)                          //将udid复制到剪贴板
                val cm = BaseActivity.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager;
                val mClipData = ClipData.newPlainText(Constants.PACKAGE_NAME, "qid:" + Constants.QID+"\nudi:"+Constants.UDI+"\nuid:"+Constants.UID);
                cm.setPrimaryClip(mClipData);
                toastCount=0
            }
        }
        contact_us.setOnClickListener{
            // With exactly 5 version taps, logging is enabled, and with 6 to 20 it is disabled.
            // For example, 5 taps then contact_us gives setLogEnable(true), and 7 taps gives
            // false.
            if (toastCount>=5)
            {
                LogUtils.setLogEnable(it.context,(toastCount==5))
                LogUtils.logAuto(it.context)
                toastCount=0
            }

        }
        // The login button's text and action are chosen from IS_TOURIST at the moment this runs.
        initLoginText()
        initCacheText()
    }

    private fun initLoginText() {
        if (Constants.IS_TOURIST) {
            btn_login.text = "登录/注册"
            btn_login.setOnClickListener {
                router.push("/module_mine/index/login")
            }
        } else {
            btn_login.text = "退出登录"
            btn_login.setOnClickListener {
                viewModel.logOut()
            }
        }
    }

    private fun initCacheText() {
        // The size is computed on the default dispatcher and then posted to Main. The safe call on
        // number_cache covers a view that is already destroyed.
        GlobalScope.launch {
            // 假设fileOrDirectory是文件或目录的File对象
            val fileOrDirectory = BaseActivity.activity.cacheDir
            fileOrDirectory.let { folder ->

                val formattedSize = FileSizeUtils.getFormattedSize(folder)
                GlobalScope.launch(Dispatchers.Main) {
                    number_cache?.text=formattedSize
                }
            }
        }
        // The listener holds this fragment so it can update the cache views after clearing.
        clear_cache.setOnClickListener(ClearCacheClickListener(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }





}
