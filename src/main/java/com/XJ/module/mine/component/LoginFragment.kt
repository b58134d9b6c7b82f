/*
 * Login screen offering WeChat authorization, a route to phone login and links to agreement pages.
 * The WeChat API handle is set in onCreateView, while click handlers and observers are wired only
 * on first visibility. An activity-scoped view model delivers user info results; the fragment
 * reacts only while resumed, hiding the spinner and going back on success. A separate login live
 * data toggles the spinner: 0 shows it, any other value hides it. Umeng page timing starts on
 * resume and ends on pause.
 */
package com.XJ.module.mine.component

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.XJ.healthytreasure.wxapi.WxPayHelper
import com.XJ.module.mine.R
import com.XJ.module.mine.viewmodel.UserInfoViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.umeng.analytics.MobclickAgent
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import configs.Constants
import configs.H5
import data.UserInfoEntity
import helpers.EventTracker
import livedata.LoginLiveData

@Route(path = "/module_mine/index/login")
class LoginFragment : BaseFragment() {
    lateinit var iwxapi : IWXAPI
    /**
     * Scoped to BaseActivity.activity rather than this fragment, so the view model and its user
     * info bus are shared with other screens of that activity.
     */
    private val viewModel : UserInfoViewModel by lazy { ViewModelProviders.of(BaseActivity.activity).get(
        UserInfoViewModel::class.java) }
     /**
      * Not read in this class; the tracking branch reads "from" from arguments instead.
      */
     var from :String? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Must run before any click reaches wechatLogin, because iwxapi is lateinit and reading it
        // unset would throw.
        regToWx()
        return inflater.inflate(R.layout.fragment_login, container, false)
    }
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initView()
    }

    private fun initView(){
        requireView().findViewById<TextView>(R.id.show_user).setOnClickListener {
            // When DYNAMIC_REVIEW_STATE is true, the HW_ variants of the agreement and privacy
            // URLs are opened instead.
            if(Constants.DYNAMIC_REVIEW_STATE){
                router.push("/module_mine/index/secrets", mapOf("url" to H5.HW_USER_AGREEMENT))
            }else{
                router.push("/module_mine/index/secrets", mapOf("url" to H5.USER_AGREEMENT))
            }
        }
        requireView().findViewById<TextView>(R.id.show_mis).setOnClickListener {
            if(Constants.DYNAMIC_REVIEW_STATE){
                router.push("/module_mine/index/secrets", mapOf("url" to H5.HW_PRIVACE_POLICY))
            }else{
                router.push("/module_mine/index/secrets", mapOf("url" to H5.PRIVACE_POLICY))
            }
        }
        requireView().findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener{router.back()}
        requireView().findViewById<TextView>(R.id.login_by_wx).setOnClickListener{
            wechatLogin() }
        requireView().findViewById<TextView>(R.id.button_login).setOnClickListener { router.push("/module_mine/index/phonelogin") }
        viewModel.getUserInfoBus().observe(this, Observer<UserInfoEntity> {
            // Results emitted while this screen is not resumed, for example while another page
            // sits on top, are ignored entirely, spinner included.
            if (lifecycle.currentState != Lifecycle.State.RESUMED) return@Observer
            requireView().findViewById<ProgressBar>(R.id.progressbar_loading).visibility = View.GONE
            when (it.errorCode) {
                // Success with member 1 closes the screen and, if a "from" argument exists, tracks
                // login_success with it as the last field; other member values leave the screen
                // open.
                0 ->  when(it.member){
                    1 -> { router.back()
                        when(val from = arguments?.getString("from")){
                                null -> false
                                else -> EventTracker.track("user_action", listOf("login","login_success","null","null",from))
                            }
                           }
                    else -> {}
                 }
                else->  when(!TextUtils.isEmpty(it.errorMessage)){
                    // A non-empty error message is only logged, and only while the router's
                    // current location is this login route.
                    true-> when (router.currentLocation) {
                        "/module_mine/index/login" -> it.errorMessage?.let { message -> Log.d("LoginError", message) }
                     }
                    false-> false
                  }
                }
            })
        LoginLiveData.observe(this, Observer { if(it == 0) requireView().findViewById<ProgressBar>(R.id.progressbar_loading).visibility = View.VISIBLE else
            requireView().findViewById<ProgressBar>(R.id.progressbar_loading).visibility = View.GONE })
        }
    private fun wechatLogin(){
        if (!iwxapi.isWXAppInstalled) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show()
            return
        }
        // The authorization response is not handled in this class.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "app_jkyb"
        iwxapi.sendReq(req)
    }
    private fun regToWx() {
        this.iwxapi = WxPayHelper.instance.wxApi
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Hides any keyboard still open when the view is torn down.
        closeSoftInput()
    }
    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause under the same class name, so Umeng can match the
        // page's start and end.
        MobclickAgent.onPageStart(this::class.java.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(this::class.java.simpleName)
    }
    override fun onDestroy() {
        super.onDestroy()
    }
 }
