/*
 * Wraps a single state string and adds no behavior beyond holding it.
 */
package com.XJ.healthytreasure.data

class HuaweiSwitchEntity(val state: String)
