package com.zm.common

/** The app's entry to its shared services: configs extends it with http (KueOkHttp) and sp (GLOBAL_SP). */
class Kue private constructor() {
    companion object {
        val kue: Kue by lazy { Kue() }
    }
}
