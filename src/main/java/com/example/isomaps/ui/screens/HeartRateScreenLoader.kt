/*
 * Refreshes heart-rate settings from the server through the store, then copies the stored values
 * into the Compose state holders behind the screen's fields. Every write happens after loadFromApi
 * returns, so the fields show the refreshed prefs. Base values and zones load first, then the ride
 * flag, ride maximum and ride zones. Missing maxima fall back to 190, and missing rest heart rate,
 * weight, height or gender become empty text.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

internal suspend fun loadHeartRateSettings(
    store: com.example.isomaps.data.GoalsStore,
    maxHr: androidx.compose.runtime.MutableIntState,
    maxHrText: MutableState<String>,
    restHrText: MutableState<String>,
    weightText: MutableState<String>,
    heightText: MutableState<String>,
    selectedGender: MutableState<String>,
    z1Low: MutableState<String>, z1High: MutableState<String>,
    z2Low: MutableState<String>, z2High: MutableState<String>,
    z3Low: MutableState<String>, z3High: MutableState<String>,
    z4Low: MutableState<String>, z4High: MutableState<String>,
    z5Low: MutableState<String>, z5High: MutableState<String>,
    rideConfigured: MutableState<Boolean>,
    maxHrRide: androidx.compose.runtime.MutableIntState,
    maxHrRideText: MutableState<String>,
    rz1Low: MutableState<String>, rz1High: MutableState<String>,
    rz2Low: MutableState<String>, rz2High: MutableState<String>,
    rz3Low: MutableState<String>, rz3High: MutableState<String>,
    rz4Low: MutableState<String>, rz4High: MutableState<String>,
    rz5Low: MutableState<String>, rz5High: MutableState<String>,
) {
    // Pull the config from the server before reading local prefs.
    store.loadFromApi()

    val p = store.prefs

    // The int state is set first and the text is built from it, so both show the same number; with
    // no stored key both become 190.
    maxHr.intValue = p.getInt("max_hr", 190)
    maxHrText.value = maxHr.intValue.toString()
    // A stored zero or negative value means unset and leaves the field empty instead of showing
    // "0"; a stored 62 becomes "62".
    p.getInt("rest_hr", 0).let { restHrText.value = if (it > 0) it.toString() else "" }
    // Float toString keeps a decimal point, so a stored 70 kg shows as "70.0".
    p.getFloat("weight_kg", 0f).let { weightText.value = if (it > 0f) it.toString() else "" }
    p.getInt("height_cm", 0).let { heightText.value = if (it > 0) it.toString() else "" }
    selectedGender.value = p.getString("gender", "") ?: ""

    // Fill the five zone text fields from the stored zones, only when all five are present.
    store.hrZones?.takeIf { it.size == 5 }?.let { z ->
        z1Low.value  = z[0].min.toString(); z1High.value = z[0].max.toString()
        // Index i is zone i+1, with min going to the Low field and max to the High field; a null
        // list, or any size other than five, leaves all ten fields as they were.
        z2Low.value  = z[1].min.toString(); z2High.value = z[1].max.toString()
        z3Low.value  = z[2].min.toString(); z3High.value = z[2].max.toString()
        z4Low.value  = z[3].min.toString(); z4High.value = z[3].max.toString()
        z5Low.value  = z[4].min.toString(); z5High.value = z[4].max.toString()
    }

    // Ride settings — same pre-fill treatment as the base values above. The flag defaults to off.
    rideConfigured.value = p.getBoolean("ride_configured", false)
    // The ride maximum has its own 190 fallback and is not copied from the base maximum.
    maxHrRide.intValue = p.getInt("max_hr_ride", 190)
    maxHrRideText.value = maxHrRide.intValue.toString()
    // Like the base zones, a null list or a size other than five leaves every ride zone field
    // unchanged.
    store.hrZonesRide?.takeIf { it.size == 5 }?.let { z ->
        rz1Low.value  = z[0].min.toString(); rz1High.value = z[0].max.toString()
        rz2Low.value  = z[1].min.toString(); rz2High.value = z[1].max.toString()
        rz3Low.value  = z[2].min.toString(); rz3High.value = z[2].max.toString()
        rz4Low.value  = z[3].min.toString(); rz4High.value = z[3].max.toString()
        rz5Low.value  = z[4].min.toString(); rz5High.value = z[4].max.toString()
    }
}
