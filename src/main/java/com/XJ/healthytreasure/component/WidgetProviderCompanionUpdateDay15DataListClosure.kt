package com.XJ.healthytreasure.component

import com.google.gson.reflect.TypeToken
import data.WeatherModel

// Captures the generic list type for Gson
class WidgetProviderCompanionUpdateDay15DataListClosure : TypeToken<List<WeatherModel>>()
