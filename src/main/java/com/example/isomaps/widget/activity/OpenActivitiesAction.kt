package com.example.isomaps.widget.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

class OpenActivitiesAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // NEW_TASK is needed to start an activity from a widget context. SINGLE_TOP avoids
        // stacking a duplicate of the screen on top.
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("isomaps://activities")
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(intent)
    }
}
