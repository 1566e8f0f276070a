/*
 * Sends gear retire and delete requests through the API and mirrors the server's result in a
 * Compose list of UserGear, so the list changes only after a response. An exception shows a short
 * save-error toast.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.isomaps.model.UserGear
import com.example.isomaps.network.ApiService
import com.isomaps.R

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

import java.time.Instant

suspend fun retireGear(
    service: ApiService,
    gear: UserGear,
    context: Context,
    gears: MutableState<List<UserGear>>
) {
    try {
        // Sends retired_at as the current time in ISO-8601 form.
        val body = service.gearApi.updateGear(
            gear.id,
            JsonObject(mapOf(
                "retired_at" to JsonPrimitive(Instant.now().toString())
            ))
        ).body()
        // A missing body or gear leaves the list as it is.
        body?.gear?.let { upsertLocal(gears, it) }
    } catch (e: Exception) {
        Toast.makeText(
            context,
            context.getString(R.string.gear_save_error),
            Toast.LENGTH_SHORT
        ).show()
    }
}

suspend fun deleteGear(
    service: ApiService,
    gear: UserGear,
    context: Context,
    gears: MutableState<List<UserGear>>
) {
    try {
        val resp = service.gearApi.deleteGear(gear.id)
        // A non-success status removes nothing and shows no toast.
        if (resp.isSuccessful) {
            gears.value = gears.value.filter { it.id != gear.id }
        }
    } catch (e: Exception) {
        Toast.makeText(
            context,
            context.getString(R.string.gear_save_error),
            Toast.LENGTH_SHORT
        ).show()
    }
}

fun upsertLocal(gears: MutableState<List<UserGear>>, gear: UserGear) {
    // Appends when no element has this id, otherwise replaces every element with that id. With ids
    // [1, 2], gear 3 gives [1, 2, 3], and a new gear 2 gives [1, new 2].
    gears.value = if (gears.value.none { it.id == gear.id }) gears.value + gear
    else gears.value.map { if (it.id == gear.id) gear else it }
}
