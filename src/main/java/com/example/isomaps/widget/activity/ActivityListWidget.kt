/*
 * Defines a Glance home-screen widget that, each time its content is provided, shows the premium
 * overlay unless the user is premium or on trial, and otherwise shows an activity list filled with
 * four period summaries read from WidgetDataStore.
 */
package com.example.isomaps.widget.activity

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.state.GlanceStateDefinition
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.example.isomaps.widget.WidgetPremiumOverlay
import com.example.isomaps.widget.data.WidgetDataStore

class ActivityListWidget : GlanceAppWidget() {

    /**
     * PreferencesGlanceStateDefinition keeps this widget's Glance state in a Preferences
     * DataStore.
     */
    override val stateDefinition: GlanceStateDefinition<*> = PreferencesGlanceStateDefinition

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val dataStore = WidgetDataStore(context)

        // The premium check and the four reads run inside the composable lambda, so they execute
        // during composition using the one WidgetDataStore created above.
        provideContent {
            if (!dataStore.isPremiumOrTrial()) {
                WidgetPremiumOverlay()
            } else {
                // Each string key selects the period passed to the matching parameter.
                ActivityListWidgetContent(
                    thisWeek = dataStore.getActivityData("this_week"),
                    last7Days = dataStore.getActivityData("last_7_days"),
                    thisMonth = dataStore.getActivityData("this_month"),
                    thisYear = dataStore.getActivityData("this_year"),
                )
            }
        }
    }
}
