/*
 * Groups banner, normal and wheel ActivityEntity lists; each is null until assigned.
 */
package com.zm.module.walk.data

class NewActivityAll {
        var banner_activity: List<ActivityEntity>? = null
        var normal_activity: List<ActivityEntity>? = null
        var wheel_activity: List<ActivityEntity>? = null
}
