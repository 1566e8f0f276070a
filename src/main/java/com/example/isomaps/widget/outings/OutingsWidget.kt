package com.example.isomaps.widget.outings

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import com.example.isomaps.widget.WidgetPremiumOverlay
import com.example.isomaps.widget.data.WidgetDataStore

class OutingsWidget : GlanceAppWidget() { 
    
    override suspend fun provideGlance(context: Context, id: GlanceId) { 
        // One store is created per provideGlance call and shared by the content below.
        val dataStore = WidgetDataStore(context)
        
        provideContent { 
            // Users without premium or trial see only the overlay, never the outings data.
            if (!dataStore.isPremiumOrTrial()) {
                WidgetPremiumOverlay()
            } else {
                OutingsWidgetContent(
                    outingsData = dataStore.outingsData
                )
            }
        }
    }
}
