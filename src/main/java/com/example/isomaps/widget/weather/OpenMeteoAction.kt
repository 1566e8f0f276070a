/*
 * Handles a widget tap by opening the app's weather screen through an isomaps deep link with a
 * VIEW intent. The tapped location's latitude and longitude are added to the link only when the
 * action parameters carry both.
 */
package com.example.isomaps.widget.weather

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

class OpenMeteoAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        val lat = parameters[WIDGET_LAT_KEY]
        val lon = parameters[WIDGET_LON_KEY]
        
        // If either coordinate is missing, both are left out and the plain link is used.
        val uri = if (lat != null && lon != null) {
            "isomaps://weather?lat=$lat&lon=$lon"
        } else {
            "isomaps://weather"
        }

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).apply {
            // Starting an activity from a non-activity context needs NEW_TASK; SINGLE_TOP reuses
            // the screen if it is already on top.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        context.startActivity(intent)
    }
}
