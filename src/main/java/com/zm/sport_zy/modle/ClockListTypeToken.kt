/*
 * Gives Gson the full List<ClockEntity> type for parsing JSON arrays.
 */
package com.zm.sport_zy.modle

import com.google.gson.reflect.TypeToken
import com.zm.sport_zy.bean.ClockEntity

/**
 * Subclassing keeps the element type that erasure would drop.
 */
class ClockListTypeToken : TypeToken<List<ClockEntity>>()
