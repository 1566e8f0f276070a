/*
 * Handles a tap on a widget outing row by opening the app through a deep link, choosing an outing
 * URI when an id was passed and the home URI otherwise.
 */
package com.example.isomaps.widget.outings

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

class OpenOutingAction : ActionCallback { 
    
    override suspend fun onAction(
        context: Context, 
        glanceId: GlanceId, 
        parameters: ActionParameters
    ) { 
        // Null when the tapped element supplied no id under this key.
        val outingId = parameters[WIDGET_OUTING_ID_KEY] 
        
        // Costruisci URI per aprire l'app
        val uri = if (outingId != null) {
            "isomaps://outing/$outingId"
        } else {
            "isomaps://home"
        }
        
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).apply {
            // Starting an activity from a context that is not an activity requires NEW_TASK, and
            // SINGLE_TOP reuses the target activity if it is already on top.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        
        context.startActivity(intent)
    }
}
