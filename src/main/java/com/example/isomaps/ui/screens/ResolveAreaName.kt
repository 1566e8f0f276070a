package com.example.isomaps.ui.screens

import android.content.Context
import android.location.Geocoder
import androidx.compose.runtime.MutableState
import java.util.Locale

/**
 * The name of the place at [latitude], [longitude] for a shared position: the locality, else the
 * district, else the region, else the first address line; "" when a coordinate is missing or the
 * lookup fails. Blocks: call it off the main thread (as rememberLocalityName does).
 */
@Suppress("DEPRECATION")
internal fun resolveAreaName(context: Context, latitude: MutableState<Double?>, longitude: MutableState<Double?>): String =
    try {
        Geocoder(context, Locale.getDefault())
            .getFromLocation(latitude.value!!, longitude.value!!, 1)
            ?.firstOrNull()
            ?.let { address ->
                address.locality
                    ?: address.subAdminArea
                    ?: address.adminArea
                    ?: address.getAddressLine(0)
            }
            ?: ""
    } catch (e: Exception) {
        ""
    }
