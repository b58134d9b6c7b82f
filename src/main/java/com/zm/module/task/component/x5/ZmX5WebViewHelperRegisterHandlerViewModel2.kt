package com.zm.module.task.component.x5

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.zm.module.task.viewmodel.GameViewModel

internal class ZmX5WebViewHelperRegisterHandlerViewModel2(
    private val fragment: Fragment
) : Function0<GameViewModel> {
    override fun invoke(): GameViewModel {
        return ViewModelProviders.of(fragment).get(GameViewModel::class.java)
    }
}
