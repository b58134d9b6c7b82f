package com.zm.module.task.component.x5

import androidx.lifecycle.Observer
import com.zm.common.router.KueRouter
import service.ITaskService

internal object SetWidgetToHomeObserver : Observer<Boolean> {
    override fun onChanged(added: Boolean?) {
        if (added == true) {
            (KueRouter.service("/task/service") as ITaskService).refresh(false)
        }
    }
}
