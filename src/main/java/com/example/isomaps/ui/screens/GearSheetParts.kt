package com.example.isomaps.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Activity
import com.example.isomaps.model.GearCreateRequest
import com.example.isomaps.model.Hike
import com.example.isomaps.model.UserGear
import com.example.isomaps.network.ApiService
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlin.math.roundToInt

// The gear sheet's pieces that GearSheetContent and GearScreenSearchLambda call.

/** The sheet's distance unit, "km" or "mi", written to [unitState]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SingleChoiceSegmentedButtonRowScope.UnitSegmentedButtons(unitState: MutableState<String>) {
    listOf("km", "mi").forEachIndexed { index, unit ->
        val select = GearScreenKtExternalSyntheticLambda35(unit, unitState, 0)
        SegmentedButton(
            selected = unitState.value == unit,
            onClick = { select() },
            shape = SegmentedButtonDefaults.itemShape(index, 2),
        ) { Text(unit) }
    }
}

/** One sport of the default sports: a tap adds or removes its id in [defaultSportIds]. */
@Composable
fun GearSportRow(activity: Activity, isDefault: Boolean, defaultSportIds: SnapshotStateList<String>) {
    val id = activity.id.toString()
    val checked = id in defaultSportIds
    Row(
        Modifier.fillMaxWidth().clickable { if (checked) defaultSportIds.remove(id) else defaultSportIds.add(id) }
            .padding(horizontal = 16.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(activity.name, Modifier.weight(1f))
        Checkbox(checked = checked, onCheckedChange = { if (checked) defaultSportIds.remove(id) else defaultSportIds.add(id) })
    }
}

/** Distances typed in miles are sent in km. */
private fun toKm(text: String, unit: String): Int? =
    text.trim().toDoubleOrNull()?.let { if (unit == "mi") it / 0.621371 else it }?.roundToInt()

/**
 * Saves the sheet: creates the gear when [gear] is null, else sends every field; the saved gear
 * goes to [onSaveDone] and [onSave]; a failure shows the error toast and keeps the sheet.
 */
fun saveGear(
    scope: CoroutineScope, nameState: MutableState<String>, savingState: MutableState<Boolean>,
    initialKmState: MutableState<String>, onSave: (UserGear?) -> Unit, wearThresholdState: MutableState<String>,
    gear: UserGear?, apiService: ApiService, defaultSportIds: SnapshotStateList<String>, onSaveDone: (UserGear) -> Unit,
    context: Context, unitState: MutableState<String>, modelState: MutableState<String>,
) {
    savingState.value = true
    scope.launch {
        val name = nameState.value.trim()
        val initial = toKm(initialKmState.value, unitState.value)
        val wear = toKm(wearThresholdState.value, unitState.value)
        val ids = defaultSportIds.mapNotNull { it.toIntOrNull() }
        val saved = try {
            if (gear == null) {
                apiService.gearApi.createGear(GearCreateRequest(
                    type = "other", name = name, brandModel = modelState.value.trim().ifBlank { null },
                    initialDistanceKm = initial, wearThresholdKm = wear, defaultActivityIds = ids.ifEmpty { null }
                )).body()?.gear
            } else {
                apiService.gearApi.updateGear(gear.id, JsonObject(mapOf(
                    "name" to JsonPrimitive(name),
                    "brand_model" to JsonPrimitive(modelState.value.trim().ifBlank { null }),
                    "initial_distance_km" to JsonPrimitive(initial ?: 0),
                    "wear_threshold_km" to (wear?.let { JsonPrimitive(it) } ?: JsonNull),
                    "default_activity_ids" to JsonArray(ids.map { JsonPrimitive(it) }),
                ))).body()?.gear
            }
        } catch (e: Exception) { null }
        savingState.value = false
        if (saved != null) {
            onSaveDone(saved)
            onSave(saved)
        } else {
            Toast.makeText(context, context.getString(R.string.gear_save_error), Toast.LENGTH_SHORT).show()
        }
    }
}

/** Retires [gear] (retired_at now) or puts it back in use (retired_at null); the result goes to [onSaveDone]. */
fun toggleGearRetired(scope: CoroutineScope, apiService: ApiService, gear: UserGear, context: Context, onSaveDone: (UserGear) -> Unit) {
    scope.launch {
        val retiredAt = if (gear.isRetired) JsonNull else JsonPrimitive(java.time.Instant.now().toString())
        val saved = try {
            apiService.gearApi.updateGear(gear.id, JsonObject(mapOf("retired_at" to retiredAt))).body()?.gear
        } catch (e: Exception) { null }
        if (saved != null) onSaveDone(saved)
        else Toast.makeText(context, context.getString(R.string.gear_save_error), Toast.LENGTH_SHORT).show()
    }
}

/**
 * Finds the user's activities named like [name] between [minKm] and [maxKm] (either may be
 * null) for [gear]; they fill [results] and go one by one to [onResult]; [status] gets their
 * count, [error] the failure; [searching] turns false at the end.
 */
@Suppress("UNCHECKED_CAST")
fun GearSearchTask(
    gear: UserGear, apiService: ApiService, name: String, minKm: Int?, maxKm: Int?, results: SnapshotStateList<*>,
    onResult: Function1<*, *>, context: Context, error: MutableState<*>, status: MutableState<*>,
    searching: MutableState<Boolean>, unused: Any?,
): suspend CoroutineScope.() -> Unit = {
    try {
        val params = buildMap {
            put("mode", "0"); put("per_page", "50"); put("name", name)
            minKm?.let { put("distance_min", it.toString()) }
            maxKm?.let { put("distance_max", it.toString()) }
        }
        val found = apiService.hikeApi.getActivitiesPage(1, params).data
        (results as SnapshotStateList<Hike>).apply { clear(); addAll(found) }
        found.forEach { (onResult as (Hike) -> Unit)(it) }
        (status as MutableState<Any?>).value = found.size
        (error as MutableState<Any?>).value = null
    } catch (e: Exception) {
        (error as MutableState<Any?>).value = e.message ?: context.getString(R.string.gear_save_error)
    } finally {
        searching.value = false
    }
}
