/*
 * Keeps goals, body profile values and heart-rate and power zones in one private SharedPreferences
 * file, and mirrors them with a remote API. loadFromApi pulls goal groups and user settings and
 * writes them into flat preference keys and a JSON goal-group cache. The push methods launch
 * coroutines in the caller's scope, and the goal ones patch the cached groups only after the
 * server accepts the change. Every cache update emits on the companion-level changes flow, which
 * is shared by all instances. Zone lists are stored as JSON strings, and their getters return null
 * when the key is missing or cannot be parsed.
 */
package com.example.isomaps.data

import android.content.Context
import android.util.Log
import com.example.isomaps.model.GoalDeleteRequest
import com.example.isomaps.model.GoalGroup
import com.example.isomaps.model.GoalUpsertRequest
import com.example.isomaps.model.HrZone
import com.example.isomaps.model.UserSettingsUpdateRequest
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

// GoalsStore handles both SharedPreferences (local cache) and API sync.
class GoalsStore(context: Context) {

    /**
     * Public, so callers can read the same keys that the methods below write, such as "max_hr" or
     * "weekly_distance_km".
     */
    val prefs = context.getSharedPreferences("goals_prefs", Context.MODE_PRIVATE)
    private val api = ApiService(context)

    // ── API-backed goal functions ─────────────────────────────

    // Loads goals from API and caches them; returns an empty list on failure.
    // Also syncs user settings (weight, height, gender, HR) from API.
    suspend fun loadFromApi(): List<GoalGroup> {
        try {
            val groups = api.goalsApi.getGoals()
            // The group with a null activityId is the global one, and only its four goals are
            // copied to flat keys with a unit suffix: "weekly_distance" becomes
            // "weekly_distance_km".
            val globalDist = groups.firstOrNull { it.activityId == null }
            AppLog.push("D", "GoalsStore", "API goals: ${groups.size} groups, global=${globalDist?.goals}", null)
            globalDist?.goals?.let { goals ->
                goals["weekly_distance"]?.let { prefs.edit().putFloat("weekly_distance_km", it).apply() }
                goals["weekly_elevation"]?.let { prefs.edit().putFloat("weekly_elevation_m", it).apply() }
                goals["monthly_distance"]?.let { prefs.edit().putFloat("monthly_distance_km", it).apply() }
                goals["monthly_elevation"]?.let { prefs.edit().putFloat("monthly_elevation_m", it).apply() }
            }
            // The cache is saved and the change emitted before settings are fetched, so if
            // getUserSettings throws, the new goals stay cached but the method still returns an
            // empty list.
            saveCachedGoalGroups(groups)
            changes.tryEmit(Unit)
            val profile = api.userApi.getUserSettings()
            profile.weightKg?.let { prefs.edit().putFloat("weight_kg", it.toFloat()).apply() }
            profile.heightCm?.let { prefs.edit().putInt("height_cm", it).apply() }
            profile.gender?.let { prefs.edit().putString("gender", it).apply() }
            profile.hrMax?.let { prefs.edit().putInt("max_hr", it).apply() }
            profile.hrRest?.let { prefs.edit().putInt("rest_hr", it).apply() }
            profile.hrZones?.let { saveHrZones(it) }
            profile.hrMaxRide?.let { prefs.edit().putInt("max_hr_ride", it).apply() }
            // Ride zones are accepted only as exactly five entries; otherwise ride_configured is
            // set to false, but any previously stored ride zones are kept.
            if (profile.hrZonesRide != null && profile.hrZonesRide.size == 5) {
                saveHrZonesRide(profile.hrZonesRide)
                setRideConfigured(true)
            } else {
                setRideConfigured(false)
            }
            return groups
        } catch (e: Exception) {
            Log.e("GoalsStore", "Failed to load from API", e)
            AppLog.push("E", "GoalsStore", "Failed to load from API", e)
        }
        // Reached only through the catch block; a successful load returns from inside the try.
        return emptyList()
    }

    /**
     * Only sends the request; nothing is written locally, so the caller must store the values
     * itself. Failures are logged and not retried.
     */
    fun syncToApi(
        scope: CoroutineScope,
        request: UserSettingsUpdateRequest,
    ) {
        scope.launch {
            try {
                val response = api.userApi.updateUserSettings(request)
                if (!response.isSuccessful) {
                    val msg = "User settings sync failed: ${response.code()} ${response.errorBody()?.string()}"
                    Log.e("GoalsStore", msg)
                    AppLog.push("E", "GoalsStore", msg, null)
                }
            } catch (e: Exception) {
                Log.e("GoalsStore", "User settings sync error", e)
                AppLog.push("E", "GoalsStore", "User settings sync error", e)
            }
        }
    }

    // Sync a single goal to the API as fire-and-forget.
    fun syncGoalToApi(scope: CoroutineScope, activityId: Int?, period: String, metric: String, value: Float) {
        scope.launch {
            try {
                val response = api.goalsApi.upsertGoal(
                    GoalUpsertRequest(
                        activityId = activityId,
                        period = period,
                        metric = metric,
                        value = value
                    )
                )
                if (!response.isSuccessful) {
                    val msg = "Goal sync failed ${response.code()}: ${response.errorBody()?.string()}"
                    Log.e("GoalsStore", msg)
                    AppLog.push("E", "GoalsStore", msg, null)
                    // On a rejected request the cache is left unchanged, so the local goal display
                    // keeps the old value.
                    return@launch
                }
                // Update cache in-place instead of full reload
                applyGoalToCache(activityId, period, metric, value)
            } catch (e: Exception) {
                Log.e("GoalsStore", "Goal sync error", e)
                AppLog.push("E", "GoalsStore", "Goal sync error", e)
            }
        }
    }

    // Delete a single goal on the API as fire-and-forget.
    fun deleteGoalFromApi(scope: CoroutineScope, period: String, metric: String, activityId: Int?) {
        scope.launch {
            try {
                val response = api.goalsApi.deleteGoal(GoalDeleteRequest(activityId, period, metric))
                if (!response.isSuccessful) {
                    val msg = "Goal delete failed ${response.code()}: ${response.errorBody()?.string()}"
                    Log.e("GoalsStore", msg)
                    AppLog.push("E", "GoalsStore", msg, null)
                    return@launch
                }
                // A null value tells applyGoalToCache to remove the key rather than set it.
                applyGoalToCache(activityId, period, metric, null)
            } catch (e: Exception) {
                Log.e("GoalsStore", "Goal delete error", e)
                AppLog.push("E", "GoalsStore", "Goal delete error", e)
            }
        }
    }

    // Sets (value != null) or removes (value == null) a goal in the cached goal groups
    private fun applyGoalToCache(activityId: Int?, period: String, metric: String, value: Float?) {
        // With no cache yet, or with an unreadable one, the change is not recorded until the next
        // loadFromApi.
        val cached = getCachedGoalGroups() ?: return
        val updated = cached.toMutableList()
        // Builds the same key form that loadFromApi reads, e.g. period "weekly" and metric
        // "distance" give "weekly_distance".
        val newKey = "${period}_${metric}"
        // A null activityId matches the global group, so global goals land there.
        val idx = updated.indexOfFirst { it.activityId == activityId }
        if (value != null) {
            if (idx >= 0) {
                val g = updated[idx]
                updated[idx] = g.copy(goals = g.goals.toMutableMap().apply { put(newKey, value) })
            } else {
                updated.add(GoalGroup(
                    activityId = activityId,
                    goals = mapOf(newKey to value)
                ))
            }
        } else {
            if (idx < 0) return
            // Safely remove goal key; if group is empty with non-null activityId, drop group
            val g = updated[idx]
            val newGoals = g.goals.toMutableMap()
            newGoals.remove(newKey)
            // Removing the last goal of activity 3 drops that group, whereas the global group
            // stays in the list with an empty map.
            if (newGoals.isEmpty() && g.activityId != null) {
                updated.removeAt(idx)
            } else {
                updated[idx] = g.copy(goals = newGoals)
            }
        }
        // Cache is written before tryEmit, so collectors that reload on the signal see the new
        // data.
        saveCachedGoalGroups(updated)
        changes.tryEmit(Unit)
    }

    // Returns cached goal groups for goal display
    fun getCachedGoalGroups(): List<GoalGroup>? {
        val json = prefs.getString("goal_groups_cache", null) ?: return null
        return try {
            // Unknown fields are ignored here, and any parse failure is reported as null, the same
            // as no cache at all.
            Json { ignoreUnknownKeys = true }.decodeFromString(ListSerializer(GoalGroup.serializer()), json)
        } catch (_: Exception) {
            null
        }
    }

    // Saves goal groups to cache for offline goal display
    fun saveCachedGoalGroups(groups: List<GoalGroup>) {
        try {
            // Encoding errors are swallowed, leaving the previous cache in place.
            val json = Json.encodeToString(ListSerializer(GoalGroup.serializer()), groups)
            prefs.edit().putString("goal_groups_cache", json).apply()
        } catch (_: Exception) {}
    }

    // ── HR Zone config ─────────────────────────────────────────

    // Returns saved HR zones, or null if not set
    fun getHrZones(): List<HrZone>? {
        val json = prefs.getString("hr_zones", null) ?: return null
        return try {
            // Uses the default strict Json, unlike the goal cache, so a stored zone with an
            // unknown field makes this return null.
            Json.decodeFromString(ListSerializer(HrZone.serializer()), json)
        } catch (_: Exception) {
            null
        }
    }

    // Saves HR zones configuration
    fun saveHrZones(zones: List<HrZone>) {
        // Not guarded by try, so a serialization error propagates; inside loadFromApi it lands in
        // its catch block.
        val json = Json.encodeToString(ListSerializer(HrZone.serializer()), zones)
        prefs.edit().putString("hr_zones", json).apply()
    }

    // Ride HR zones
    fun getHrZonesRide(): List<HrZone>? {
        val json = prefs.getString("hr_zones_ride", null) ?: return null
        return try { Json.decodeFromString(ListSerializer(HrZone.serializer()), json) } catch (_: Exception) { null }
    }

    fun saveHrZonesRide(zones: List<HrZone>) {
        val json = Json.encodeToString(ListSerializer(HrZone.serializer()), zones)
        prefs.edit().putString("hr_zones_ride", json).apply()
    }

    /** The stored HR zones (null when not set). */
    @get:JvmName("hrZonesValue")
    val hrZones: List<HrZone>? get() = getHrZones()

    /**
     * The JvmName renames the JVM getters, which would otherwise be getHrZones and getHrZonesRide
     * and clash with the functions of the same name.
     */
    @get:JvmName("hrZonesRideValue")
    val hrZonesRide: List<HrZone>? get() = getHrZonesRide()

    /** Copies [zones] as the ride zones; null leaves them as they are. */
    fun setHrZonesRide(zones: List<HrZone>?) {
        // Passing null is a no-op rather than a clear.
        zones?.let { saveHrZonesRide(it) }
    }

    // Power zones (cycling), stored like the HR zones.
    fun getPowerZones(): List<HrZone>? {
        val json = prefs.getString("power_zones", null) ?: return null
        return try { Json.decodeFromString(ListSerializer(HrZone.serializer()), json) } catch (_: Exception) { null }
    }

    fun setPowerZonesRide(zones: List<HrZone>?) {
        // A null list returns early, keeping the stored ride power zones.
        zones ?: return
        prefs.edit().putString("power_zones_ride", Json.encodeToString(ListSerializer(HrZone.serializer()), zones)).apply()
    }

    /** The zone preset chosen for a profile ("ride", …), e.g. "ftp" for power. */
    fun setPowerPresetId(profile: String, presetId: String) {
        // One key per profile, e.g. profile "ride" is stored under "power_preset_ride".
        prefs.edit().putString("power_preset_$profile", presetId).apply()
    }

    fun setHrPresetId(profile: String, presetId: String) {
        // Same scheme for heart-rate presets, e.g. "hr_preset_ride".
        prefs.edit().putString("hr_preset_$profile", presetId).apply()
    }

    /** Max HR (190 when not set, as the HR screen shows it). */
    fun getHrMax(): Int = prefs.getInt("max_hr", 190)

    fun setHrMaxRide(value: Int) {
        // Same key loadFromApi writes from hrMaxRide, so the next successful load overwrites this
        // local value.
        prefs.edit().putInt("max_hr_ride", value).apply()
    }

    fun setRideConfigured(configured: Boolean) {
        // Also reset by every successful loadFromApi, depending on whether the server sends five
        // ride zones.
        prefs.edit().putBoolean("ride_configured", configured).apply()
    }

    /**
     * Lives in the companion, so every GoalsStore emits to and is observed through one flow. The
     * single extra buffer slot lets tryEmit succeed without suspending; with no replay, collectors
     * that start later miss earlier signals.
     */
    companion object {
        // Emitted whenever goal data changes
        val changes = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    }
}
