/*
 * Holds a start and end pair, both kept as unparsed strings.
 */
package com.zm.module.walk.data

data class OperateConfigPeriod(val start: String,
                               val end: String)
