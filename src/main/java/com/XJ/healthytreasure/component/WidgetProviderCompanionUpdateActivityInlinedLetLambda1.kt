package com.XJ.healthytreasure.component

import android.content.Context
import android.widget.RemoteViews
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.AppWidgetTarget
import data.IconConfig
import kotlinx.coroutines.CoroutineScope

// Loads the configured icon as a bitmap into the widget target
internal class WidgetProviderCompanionUpdateActivityInlinedLetLambda1(private val config: IconConfig, private val options: RequestOptions, private val appwidgetTarget: AppWidgetTarget, private val context: Context, private val remoteViews: RemoteViews) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
         Glide.with(context.applicationContext)
                 .asBitmap()
                 .load(config.icon_url)
                 .apply(options)
                 .into(appwidgetTarget)
    }


}
