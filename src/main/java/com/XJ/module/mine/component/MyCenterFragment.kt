/*
 * Shows the user's profile as a menu list, driven by a UserInfoViewModel shared at activity scope.
 * Setup runs once, on first visibility: each mapped user-info emission rebuilds menuList and a
 * fresh adapter, and a user-info bus result with member 0 and no phone binding needed navigates
 * back. A successful WeChat bind result changes the first and last entries in place. Tapping the
 * WeChat entry while it is unbound starts a WeChat login through the mine service.
 */
package com.XJ.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.XJ.module.mine.R
import com.XJ.module.mine.adapter.MinelistAdapter
import com.XJ.module.mine.helper.buildMenuList
import com.XJ.module.mine.model.MinelistEntity
import com.XJ.module.mine.viewmodel.UserInfoViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.umeng.analytics.MobclickAgent
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.adapter.OnItemClickListener
import com.zm.common.router.KueRouter
import kotlinx.android.synthetic.main.fragment_my_center.*
import livedata.WxBindStateLiveData
import service.IMineService

@Route(path = "/module_mine/index/mycenter")
class MyCenterFragment : BaseFragment(), OnItemClickListener<MinelistEntity> {
    /**
     * Lazy, so the model is looked up only on first use; scoping it to BaseActivity.activity lets
     * other screens of that activity share the same instance.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(BaseActivity.activity).get(UserInfoViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_my_center, container, false)


    /**
     * Kept as a field so the WeChat bind observer can change entries built by the user-info
     * observer; stays empty until a non-null mapped user info arrives.
     */
    var menuList: List<MinelistEntity> = emptyList()


    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        toolbar?.setNavigationOnClickListener {
            router.back()
        }
        viewModel.getUserInfoMapped().observe(this, Observer {
            // A null emission keeps the previous list, so the adapter is still rebuilt with it,
            // empty on the first pass.
            if (it != null) {
                menuList = buildMenuList(it)
            }
            val minelistAdapter = MinelistAdapter(menuList, router)
            minelistAdapter.setOnItemClickListener(this@MyCenterFragment)
            recycler_mine.adapter = minelistAdapter
            recycler_mine.layoutManager = LinearLayoutManager(context)
        })
        viewModel.resetPageState()
        viewModel.getUserInfoBus().observe(this, Observer { userInfo ->
            if (userInfo.member == 0) {
                if (!userInfo.need_bind_phone) {
                    router.back()
                }
            }
        })
        WxBindStateLiveData.observe(this, Observer { userInfo ->
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                // Only an explicit errorCode of 0 counts as success; null is treated as a failure.
                if (userInfo.errorCode == null || userInfo.errorCode != 0) {
                    snackbar(rootView, userInfo.errorMessage)
                } else {
                    userInfo.head_img?.let {
                        menuList[0].rightImg = it
                    }
                    menuList[menuList.size - 1].rightText = "已绑定"
                    recycler_mine.adapter?.notifyDataSetChanged()
                    toast("绑定微信成功！")
                }
            }

        })

    }


    override fun onItemClick(bean: MinelistEntity?, view: View, position: Int) {
        // Login starts only while the WeChat row still reads "未绑定"; once the bind observer sets it
        // to "已绑定", further taps on it do nothing.
        if (bean?.title == "微信" && bean?.rightText == "未绑定") {
            val service =
                KueRouter.service("/mine/service") as IMineService
            service.wechatLogin()
        } else if (bean?.title == "头像") {
            toast("暂不支持修改~")
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        closeSoftInput()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.simpleName)
    }
}
