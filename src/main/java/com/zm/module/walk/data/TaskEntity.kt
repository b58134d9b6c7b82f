/*
 * Task record built on BaseEntity whose id, coin and receive status are nullable but start at
 * zero.
 */
package com.zm.module.walk.data

import data.BaseEntity

class TaskEntity : BaseEntity() {
    var id: Int? = 0
    var receive_coin_status: Int? = 0
    var coin: Int? = 0
}
