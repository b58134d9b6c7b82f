/*
 * Handles user-info updates on the system settings screen. A member value of 0 with no pending
 * phone binding counts as logged out, so it shows a toast, navigates back and sets a refresh flag
 * in shared preferences. Any other update turns the login button into a logout button.
 */
package com.XJ.module.mine.component

import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.XJ.module.mine.R
import com.zm.common.Kue
import configs.sp
import data.UserInfoEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LogoutObserver(val fragment: SystemSettingFragment) :
    Observer<UserInfoEntity> {
    override fun onChanged(userInfo: UserInfoEntity) {
        // Updates that arrive while the fragment is not resumed are dropped, so no toast,
        // navigation or view lookup runs off-screen.
        if (fragment.lifecycle.currentState != Lifecycle.State.RESUMED) {
            return
        }
        if (userInfo.member == 0 && !userInfo.need_bind_phone) {
            if (userInfo.isDelete) {
                fragment.toast("账号已注销")
            } else {
                fragment.toast("退出登录成功")
            }

            fragment.router.back()
            GlobalScope.launch {
                with(Kue.kue.sp.edit()) {
                    putBoolean("refreshFlags", true)
                    apply()
                }
            }
        } else {
            val loginButton = fragment.requireView().findViewById<TextView>(R.id.btn_login)
            loginButton.text = "退出登录"
            loginButton.setOnClickListener { fragment.viewModel.logOut() }
        }
    }

}
