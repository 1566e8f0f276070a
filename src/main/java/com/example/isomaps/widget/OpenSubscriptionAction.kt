/*
 * Handles a widget tap by asking the SSO API for a sign-in URL to the subscriptions dashboard,
 * falling back to a fixed portal URL when that fails, then opening the chosen URL in a viewing
 * activity.
 */
package com.example.isomaps.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import com.example.isomaps.network.SsoStartRequest
import com.example.isomaps.widget.data.WidgetRetrofitClient
import io.sentry.android.core.SentryLogcatAdapter

class OpenSubscriptionAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // The try expression yields the URL: the response's url on success, or the fixed portal
        // address if building the client or the call throws.
        val url = try {
            val ssoApi = WidgetRetrofitClient.ssoApi(context)
            val response = ssoApi.startSso(SsoStartRequest("/dashboard/subscriptions"))
            response.url
        } catch (e: Exception) {
            SentryLogcatAdapter.w("OpenSubscriptionAction", "SSO failed, falling back: ${e.message}")
            "https://www.widget-portal.example/dashboard/subscriptions"
        }
        // NEW_TASK is needed because a widget callback's Context is not an Activity, and Android
        // requires this flag to start an activity from a non-Activity context.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
