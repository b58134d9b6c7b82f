package com.zm.module.task.component

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.zm.module.task.viewmodel.GameViewModel

class WVJBWebViewHelperRegisterHandlerViewModel2(fragment: Fragment) : ()->GameViewModel by {ViewModelProviders.of(fragment).get(GameViewModel::class.java)}
