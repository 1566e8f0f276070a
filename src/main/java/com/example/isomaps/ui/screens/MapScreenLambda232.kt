/*
 * Handles a single callback value by classId. Id 0 feeds an altitude to the BarometerManager
 * instance for the context, ids 1 to 4 show the value as a toast, ids 5 and 6 open a URL with a
 * VIEW intent, and other ids pass the string to openInAppBrowser. Each branch casts the argument
 * to the type it needs, so the caller must send a matching value.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.example.isomaps.manager.BarometerManager
import com.example.isomaps.model.ChatAttachment

internal class MapScreenLambda232(
    private val context: Context,
    private val classId: Int,
) : (Any?) -> Unit {

    override fun invoke(s: Any?) {
        when (classId) {
            0 -> {
                val liveAltitude = s as Double?
                BarometerManager.getInstance(context).updateGpsAltitude(liveAltitude as Double)
            }
            1 -> {
                Toast.makeText(context, s as String, Toast.LENGTH_LONG).show()
            }
            2 -> {
                Toast.makeText(context, s as String, Toast.LENGTH_LONG).show()
            }
            3 -> {
                // Only classId 3 uses the short toast duration; ids 1, 2 and 4 use the long one.
                Toast.makeText(context, s as String, Toast.LENGTH_SHORT).show()
            }
            4 -> {
                Toast.makeText(context, s as String, Toast.LENGTH_LONG).show()
            }
            5 -> {
                val attachment = s as ChatAttachment
                val url = attachment.url
                // An attachment without a URL is ignored and no activity is started.
                if (url != null) {
                    context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                }
            }
            6 -> {
                // This branch parses the raw string directly, unlike branch 5, which first
                // requires a non-null url.
                context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(s as String)))
            }
            else -> {
                openInAppBrowser(context, s as String?)
            }
        }
    }
}
