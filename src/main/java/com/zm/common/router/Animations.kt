package com.zm.common.router

/** How KueRouter animates a page it pushes. */
enum class Animations { DEFAULT, NONE, FADE, OPEN, CLOSE }
