/*
 * Acts as the routed task service: a forced refresh reloads the task tab's web view, and any other
 * refresh only updates its tasks, with the tab fragment found through the main module's
 * bottom-navigation service.
 */
package com.zm.module.task.component.service

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.router.KueRouter
import com.zm.module.task.component.TaskFragment

import service.ITaskService
import service.OnBottomNavigationSelected

@Route(path = "/task/service")
class TaskServiceImpl : ITaskService {

    override fun init(context: Context?) {
    }


    override fun refresh(fragmentPath: String) {

    }

    override fun refresh(isForceRefresh: Boolean) {
        // The safe casts and null-safe calls make refresh do nothing when the main service or the
        // task fragment is missing or of another type.
        val serviceMain = (KueRouter.service("/main/service") as? OnBottomNavigationSelected)
        val fragment = serviceMain?.getBottomNavigationFragment("/module_task/index")
        val taskFragment = fragment as? TaskFragment
        if(isForceRefresh){
            taskFragment?.refreshWebView()
        }else{
            taskFragment?.updateTask()
        }

    }
}
