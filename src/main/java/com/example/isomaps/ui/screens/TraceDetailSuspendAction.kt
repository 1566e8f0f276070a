/*
 * Runs one of six network actions for a trace or activity id, chosen by kind, and reports the
 * outcome with a toast. The two flyover branches turn a language-prefixed path into a URL through
 * the API service and open it. The four push branches call a provider endpoint, map the HTTP
 * status to a message and record a telemetry event. Every branch wraps its call in its own try, so
 * a failed request ends in a toast rather than leaving run through that call.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.widget.Toast

import com.example.isomaps.network.ApiService
import com.example.isomaps.util.TelemetryClient
import com.isomaps.R

import java.util.Locale

/**
 * Background action started from the trace detail screen.
 *
 * [kind]: 0 = trace flyover, 1 = activity flyover, 2 = push activity to Garmin,
 * 3 = push activity to Suunto, 4 = push trace to Garmin, any other = push trace to Suunto.
 */
class TraceDetailSuspendAction(
    private val api: ApiService,
    private val id: Int,
    private val context: Context,
    private val kind: Int,
) {
    /**
     * Suspends only inside the API calls. The id is passed on unchanged, so kind alone decides
     * whether it is read as a trace id or an activity id.
     */
    suspend fun run() {
        when (kind) {
            0 -> {
                try {
                    // The path uses the device's default language code, e.g. language fr and id 42
                    // give /fr/flyover/trace/42. getSsoUrl turns this path into the URL that is
                    // opened.
                    val url = api.getSsoUrl("/" + Locale.getDefault().language + "/flyover/trace/" + id)
                    FlyoverActivity.launch(context, url)
                } catch (e: Exception) {
                    // Any failure of the URL request or the launch ends here. The message is
                    // concatenated as it is, so a null message shows as the text null after the
                    // cross mark.
                    Toast.makeText(context, "\u274c " + e.message, Toast.LENGTH_SHORT).show()
                }
            }
            1 -> {
                try {
                    // Same as the trace flyover except for the activity segment, e.g. language en
                    // and id 7 give /en/flyover/activity/7.
                    val url = api.getSsoUrl("/" + Locale.getDefault().language + "/flyover/activity/" + id)
                    FlyoverActivity.launch(context, url)
                } catch (e: Exception) {
                    Toast.makeText(context, "\u274c " + e.message, Toast.LENGTH_SHORT).show()
                }
            }
            2 -> {
                try {
                    val res = api.hikeApi.pushActivityToGarmin(id)
                    val code = res.code()
                    // Only 202 and 409 get their own text. 202 shows the queued message with the
                    // provider name filled in, 409 shows the already-sent message, and every other
                    // status shows the generic error.
                    val message = if (code == 202) context.getString(R.string.push_queued, "Garmin") else if (code == 409) context.getString(R.string.push_already_sent) else context.getString(R.string.push_error)
                    // Telemetry uses the whole 2xx range while the toast tests single codes, so
                    // the two can differ. A 409 records pushError but shows already-sent, and a
                    // 200 records pushSent but shows the generic error text.
                    if (code in 200..299) {
                        TelemetryClient.enqueue("gps.pushSent", mapOf("provider" to "garmin"))
                    } else {
                        TelemetryClient.enqueue("gps.pushError", mapOf("provider" to "garmin"))
                    }
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    // Reached when the request itself throws, so there is no status. It records
                    // the same error event and shows the same generic text as a non-2xx status
                    // would.
                    TelemetryClient.enqueue("gps.pushError", mapOf("provider" to "garmin"))
                    Toast.makeText(context, context.getString(R.string.push_error), Toast.LENGTH_SHORT).show()
                }
            }
            3 -> {
                try {
                    // Same status mapping as the Garmin activity push, with suunto as the
                    // telemetry provider and Suunto in the queued message.
                    val res = api.hikeApi.pushActivityToSuunto(id)
                    val code = res.code()
                    val message = if (code == 202) context.getString(R.string.push_queued, "Suunto") else if (code == 409) context.getString(R.string.push_already_sent) else context.getString(R.string.push_error)
                    if (code in 200..299) {
                        TelemetryClient.enqueue("gps.pushSent", mapOf("provider" to "suunto"))
                    } else {
                        TelemetryClient.enqueue("gps.pushError", mapOf("provider" to "suunto"))
                    }
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    TelemetryClient.enqueue("gps.pushError", mapOf("provider" to "suunto"))
                    Toast.makeText(context, context.getString(R.string.push_error), Toast.LENGTH_SHORT).show()
                }
            }
            4 -> {
                try {
                    // Trace pushes call the trace endpoints but record the same telemetry event
                    // names and provider values as activity pushes, so the events do not tell
                    // traces and activities apart.
                    val res = api.hikeApi.pushTraceToGarmin(id)
                    val code = res.code()
                    val message = if (code == 202) context.getString(R.string.push_queued, "Garmin") else if (code == 409) context.getString(R.string.push_already_sent) else context.getString(R.string.push_error)
                    if (res.code() in 200..299) {
                        TelemetryClient.enqueue("gps.pushSent", mapOf("provider" to "garmin"))
                    } else {
                        TelemetryClient.enqueue("gps.pushError", mapOf("provider" to "garmin"))
                    }
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    TelemetryClient.enqueue("gps.pushError", mapOf("provider" to "garmin"))
                    Toast.makeText(context, context.getString(R.string.push_error), Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                try {
                    // Same mapping as the Garmin trace push, with suunto as the telemetry provider
                    // and Suunto in the queued message.
                    val res = api.hikeApi.pushTraceToSuunto(id)
                    val code = res.code()
                    val message = if (code == 202) context.getString(R.string.push_queued, "Suunto") else if (code == 409) context.getString(R.string.push_already_sent) else context.getString(R.string.push_error)
                    if (res.code() in 200..299) {
                        TelemetryClient.enqueue("gps.pushSent", mapOf("provider" to "suunto"))
                    } else {
                        TelemetryClient.enqueue("gps.pushError", mapOf("provider" to "suunto"))
                    }
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    TelemetryClient.enqueue("gps.pushError", mapOf("provider" to "suunto"))
                    Toast.makeText(context, context.getString(R.string.push_error), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
