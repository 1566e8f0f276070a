package com.example.isomaps.widget.goal

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import com.example.isomaps.widget.WidgetPremiumOverlay
import com.example.isomaps.widget.data.WidgetDataStore

class GoalWidget : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Created once per session and shared by each composition below.
        val ds = WidgetDataStore(context)
        provideContent {
            // Checked inside the content lambda so every recomposition picks overlay or goal data
            // from the current status.
            if (!ds.isPremiumOrTrial()) {
                WidgetPremiumOverlay()
            } else {
                GoalWidgetContent(ds.getGoalData())
            }
        }
    }
}
