package com.XJ.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.XJ.module.mine.R
import com.XJ.module.mine.viewmodel.UserInfoViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import configs.Constants
import data.UserInfoEntity

/**
 * 手机号登录; 已登录的会员在这里绑定手机号
 */
@Route(path = "/module_mine/index/phonelogin")
class PhoneLoginFragment : BaseFragment() {
    private val viewModel by lazy {
        ViewModelProviders.of(BaseActivity.activity).get(UserInfoViewModel::class.java)
    }

    // 绑定结果保存在页面之外, 只处理本页发起的绑定
    private var binding = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_phone_login, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        val view = requireView()
        val phone = view.findViewById<EditText>(R.id.edit_phone)
        val code = view.findViewById<EditText>(R.id.edit_code)
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { router.back() }
        view.findViewById<TextView>(R.id.txt_phone_title).text = if (Constants.IS_TOURIST) "手机号登录" else "绑定手机号"
        view.findViewById<TextView>(R.id.txt_send_code).setOnClickListener {
            viewModel.sendCode(phone.text.toString())
        }
        view.findViewById<TextView>(R.id.btn_phone_login).setOnClickListener {
            if (Constants.IS_TOURIST) {
                viewModel.loginByPhone(phone.text.toString(), code.text.toString())
            } else {
                binding = true
                viewModel.bindPhoneAsync(phone.text.toString(), code.text.toString())
            }
        }
        viewModel.getUserInfoBus().observe(this, Observer<UserInfoEntity> {
            if (it.errorCode == 0 && it.member == 1) router.back()
        })
        viewModel.bindResultLiveData.observe(this, Observer {
            if (!binding) return@Observer
            binding = false
            if (it?.errorCode == 0) {
                toast("绑定手机号成功")
                viewModel.resetPageState()
                router.back()
            } else {
                toast("绑定失败，${it?.errorMessage ?: "网络错误"}")
            }
        })
    }
}
