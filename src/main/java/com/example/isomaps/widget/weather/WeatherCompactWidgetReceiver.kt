/*
 * Binds the compact weather Glance widget to the system and starts or stops background work
 * through WeatherWidgetReceiver's scheduling helpers.
 */
package com.example.isomaps.widget.weather

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class WeatherCompactWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = WeatherCompactWidget()
    /**
     * Android calls this when the first instance of this widget is placed, and calls onDisabled
     * only after the last instance is removed.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        WeatherWidgetReceiver.scheduleWorker(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        WeatherWidgetReceiver.cancelWorker(context)
    }
}
