/*
 * Mutable tab record extending BaseEntity, carrying icons for normal and pressed states, a path, a
 * sort order and flags.
 */
package com.XJ.healthytreasure.data

import data.BaseEntity

class NavTabEntity : BaseEntity() {
    var icon: String = ""
    var icon_pressed: String = ""
    var id: Int = 0
    var name: String = ""
    var path: String = ""
    var sort: Int = 0
    var status: Int = 0
    var selected: Int = 0
}
