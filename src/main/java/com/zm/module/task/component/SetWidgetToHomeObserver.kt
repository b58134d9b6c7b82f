package com.zm.module.task.component

import androidx.lifecycle.Observer
import com.zm.common.router.KueRouter
import service.ITaskService

object SetWidgetToHomeObserver : Observer<Boolean> {
    override fun onChanged(success: Boolean) {
        if (success) {
            (KueRouter.service("/task/service") as ITaskService).refresh(false)
        }
    }
}
