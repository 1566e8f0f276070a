/*
 * Renders a home-screen widget that shows activity totals for one period, or a premium overlay
 * when the data store reports neither premium nor trial access. Each provideGlance call creates a
 * WidgetDataStore. The content lambda reads the period from the widget's Preferences state and
 * then asks that store for the period's data.
 */
package com.example.isomaps.widget.activity

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.currentState
import androidx.glance.state.GlanceStateDefinition
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.example.isomaps.widget.WidgetPremiumOverlay
import com.example.isomaps.widget.data.WidgetDataStore

class ActivityWidget : GlanceAppWidget() {

    /**
     * Preferences-backed state is what lets currentState<Preferences>() below read PERIOD_KEY for
     * this widget instance.
     */
    override val stateDefinition: GlanceStateDefinition<*> = PreferencesGlanceStateDefinition

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val dataStore = WidgetDataStore(context)
        provideContent {
            if (!dataStore.isPremiumOrTrial()) {
                WidgetPremiumOverlay()
                // Returning here skips the state read and the data fetch, so non-premium users see
                // only the overlay.
                return@provideContent
            }
            val prefs  = currentState<Preferences>()
            // A widget with no stored period falls back to "this_week", which matches
            // ActivityWidgetContent's default.
            val period = prefs[PERIOD_KEY] ?: "this_week"
            ActivityWidgetContent(data = dataStore.getActivityData(period), period = period)
        }
    }
}
