/*
 * Posts a finish-task request for task id 43 and, only when the response's error code is zero,
 * asks the task service to refresh; errors are caught and ignored.
 */
package com.XJ.healthytreasure.component

import com.zm.common.Kue
import com.zm.common.router.KueRouter
import configs.getErrorCode
import configs.getHttp
import kotlinx.coroutines.CoroutineScope
import service.ITaskService

/**
 * Being a suspend function type, an instance can be passed wherever a suspend (CoroutineScope) ->
 * Unit block is expected; the scope argument itself goes unused.
 */
internal class WidgetTaskFinisher : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        getHttp(Kue.kue)
            .post {
                url = "/bddTask/finishTask"
                data = mapOf(
                    "id" to 43
                )
                then {
                    val errorCode = getErrorCode(it)
                    // Any nonzero code skips the refresh.
                    if (errorCode == 0) {
                        (KueRouter.service("/task/service") as ITaskService).refresh(false)
                    }

                }
                catch { }
            }
    }
}
