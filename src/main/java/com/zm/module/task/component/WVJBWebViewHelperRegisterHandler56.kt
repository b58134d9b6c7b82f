package com.zm.module.task.component

import androidx.lifecycle.Observer
import com.zm.common.router.KueRouter
import service.ITaskService

object WVJBWebViewHelperRegisterHandler56 : Observer<Boolean> {
    override fun onChanged(it: Boolean) {
        if (it) {
            (KueRouter.service("/task/service") as ITaskService).refresh(false)
        }
    }
}
