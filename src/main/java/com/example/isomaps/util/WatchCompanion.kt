package com.example.isomaps.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.example.isomaps.model.User

/**
 * The watch app is the Wear OS build of this app (same package): its store page offers the
 * install on the paired watch.
 */
object WatchCompanion {

    fun install(context: Context, user: User?) {
        val id = context.packageName
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(market)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
        AppLog.push("I", "WATCH", "Watch app store page opened (user ${user?.id})", null)
    }
}
