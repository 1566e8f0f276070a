/*
 * Handles three actions on one map point, chosen by classId. Classid 0 logs a telemetry event and
 * queues a transit search to the point, 1 queues a sunrise and sunset search for it, and any other
 * value opens a share sheet with a web map link. Both search branches write a DirectSearchReq into
 * PendingMapNavigation.pendingDirectSearch, replacing any request already there. All three
 * branches first set state to null.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import com.example.isomaps.util.TelemetryClient
import com.isomaps.R
import java.util.Collections
import java.util.Locale
import org.maplibre.android.geometry.LatLng

internal class MapScreenLambda127(
    private val context: Context,
    private val lng: LatLng,
    private val state: MutableState<String?>,
    private val classId: Int
) : Function0<Unit> {

    /**
     * Takes the point first and fixes classId at 2, which lands in the share branch.
     */
    constructor(
        lng: LatLng,
        context: Context,
        state: MutableState<String?>
    ) : this(context, lng, state, 2)

    override fun invoke() {

        when (classId) {

            0 -> {
                val properties = Collections.singletonMap<String, String>(
                    "source", "map_point"
                )

                TelemetryClient.enqueue("transit.requested", properties)

                state.value = null

                // Locale.US keeps the decimal separator a dot, so 48.8566 becomes "48.85660" at
                // five places.
                val locale = Locale.US

                val label = context.getString(
                    R.string.map_point_goto_query,
                    String.format(locale, "%.5f", lng.latitude),
                    String.format(locale, "%.5f", lng.longitude)
                )

                // The request carries the label, an action name, this extras map and the raw
                // coordinates.
                val extras = Collections.singletonMap<String, String>(
                    "direction", "to"
                )

                PendingMapNavigation.pendingDirectSearch = (
                    PendingMapNavigation.DirectSearchReq(
                        label,
                        "plan_transit",
                        extras,
                        lng.latitude,
                        lng.longitude
                    )
                )
            }

            1 -> {
                state.value = null

                val locale = Locale.US

                val label = context.getString(
                    R.string.map_point_sun_query,
                    String.format(locale, "%.5f", lng.latitude),
                    String.format(locale, "%.5f", lng.longitude)
                )

                val extras = Collections.singletonMap<String, String>(
                    "place",
                    String.format(locale, "%.5f, %.5f", lng.latitude, lng.longitude)
                )

                PendingMapNavigation.pendingDirectSearch = (
                    PendingMapNavigation.DirectSearchReq(
                        label,
                        "get_sunrise_sunset",
                        extras,
                        lng.latitude,
                        lng.longitude
                    )
                )
            }

            else -> {
                state.value = null

                val locale = Locale.getDefault()
                val supported = listOf("fr", "en", "de", "es", "it")

                // Languages outside the list fall back to English, so a device set to "pt" gets
                // "en" in the link while "de" keeps "de".
                val lang = locale.language.takeIf { it in supported } ?: "en"

                val url = String.format(
                    Locale.US,
                    "https://www.atlas.example/%s/maps?lat=%.5f&lon=%.5f&z=14&marker=1",
                    lang,
                    lng.latitude,
                    lng.longitude
                )

                // The chooser gets a null title and a plain-text intent whose text is the link.
                context.startActivity(
                    Intent.createChooser(
                        Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, url)
                        },
                        null
                    )
                )
            }
        }
    }
}
