/*
 * Suspend helpers for an objectives screen that write their results into Compose state holders
 * supplied by the caller instead of returning values. loadObjectifsGoals combines stored goals,
 * the activity catalog and favorite ids into a rebuilt list of per-sport goal states in display
 * units. planObjectifsOuting submits an outing, marks dashboard data stale and routes the outcome
 * to a toast, a warning, an error or the callbacks. sendObjectifsSos posts an SOS to the app
 * backend first and, if that fails for any reason, posts the SMS straight to the provider.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.example.isomaps.data.AuthRepository
import com.example.isomaps.data.GoalsStore
import com.example.isomaps.data.SportsCatalog
import com.example.isomaps.model.Activity
import com.example.isomaps.model.EmergencyContact
import com.example.isomaps.model.OverlapWarning
import com.example.isomaps.model.PlanOutingRequest
import com.example.isomaps.model.SmsProvider
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.Analytics
import com.example.isomaps.util.AppLog
import com.example.isomaps.viewmodel.DashboardViewModel
import com.isomaps.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Formats epoch milliseconds in the default time zone with no offset suffix, so the server gets
 * local wall-clock time; Locale.US keeps the digits ASCII.
 */
private fun ISO(d: Long): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date(d))

/**
 * Goals are fetched before favorites start; favorites then load on the given scope while the
 * catalog is fetched, and sportStates is rebuilt only after all three are available.
 */
suspend fun loadObjectifsGoals(store: GoalsStore, api: ApiService, sportStates: SnapshotStateList<SportGoalsState>, sportCatalog: MutableState<List<Activity>>, favoriteSportIds: MutableState<Set<Int>>, kmToDisplay: (Float) -> Float, mToDisplay: (Float) -> Float, scope: CoroutineScope) {
    val remote = store.loadFromApi()
    // If this deferred fails, await rethrows here, so sportStates is left unchanged.
    val favoritesDef = scope.async { loadFavoriteSportIds(api) }
    // A failed catalog leaves every goal without a family, so isTime then depends only on the goal
    // keys.
    sportCatalog.value = try { SportsCatalog.activities(api) } catch (e: Exception) { emptyList() }
    favoriteSportIds.value = favoritesDef.await()
    // Cleared only after every fetch has finished, so the previous list stays until new data can
    // replace it.
    sportStates.clear()
    remote.filter { it.activityId != null }.forEach { g ->
        val activityId = g.activityId ?: 0
        // Null when the activity is not in the catalog; a blank family_slug becomes "other".
        val sportFamily = sportCatalog.value.firstOrNull { it.id == activityId }?.family_slug?.ifBlank { "other" }
        // Without a known family, a goal counts as time-based when any of its keys is a duration
        val isTime = if (sportFamily != null) sportFamily in DURATION_FAMILIES else g.goals.keys.any { it.endsWith("_duration") }
        // The second and fourth values hold either duration divided by 60 (3600 gives 60) or
        // converted elevation, chosen by isTime; the name falls back from catalog name to stored
        // name, slug, then an empty string.
        sportStates.add(SportGoalsState(
            activityId,
            sportCatalog.value.firstOrNull { it.id == activityId }?.name ?: g.activityName ?: g.activitySlug ?: "",
            sportFamily, isTime,
            kmToDisplay(g.goals["weekly_distance"] ?: 0f),
            if (isTime) (g.goals["weekly_duration"] ?: 0f) / 60f else mToDisplay(g.goals["weekly_elevation"] ?: 0f),
            kmToDisplay(g.goals["monthly_distance"] ?: 0f),
            if (isTime) (g.goals["monthly_duration"] ?: 0f) / 60f else mToDisplay(g.goals["monthly_elevation"] ?: 0f),
        ))
    }
}

/**
 * saving is reset in finally on every path; a non-2xx response sets "Erreur <code>", and an
 * exception sets its message.
 */
suspend fun planObjectifsOuting(api: ApiService, outingLat: Int?, outingLon: Int?, context: Context, planDate: MutableState<Long?>, communityName: MutableState<String>, error: MutableState<String?>, warningMessage: MutableState<OverlapWarning?>, onSuccess: () -> Unit, onSaved: () -> Unit, saving: MutableState<Boolean>) {
    try {
        val date = planDate.value
        val response = api.outingApi.planOuting(PlanOutingRequest(communityName.value.trim(), date?.let { ISO(it) }, outingLat, outingLon))
        if (response.isSuccessful) {
            // Zeroing the last fetch time and raising both flags makes the dashboard treat its
            // outlook and planned outings as out of date.
            DashboardViewModel.weekOutlookLastFetch = 0L; DashboardViewModel.weekOutlookInvalidated = true; DashboardViewModel.plannedOutingsStale = true
            Toast.makeText(context, context.getString(if (date != null) R.string.plan_outing_saved_dated else R.string.plan_outing_saved_undated), Toast.LENGTH_LONG).show()
            val conflict = response.body()?.warning
            // With an overlap warning only onSuccess runs and the warning is stored; onSaved runs
            // only when there is none.
            if (conflict != null) { warningMessage.value = conflict; onSuccess() } else { onSuccess(); onSaved() }
        } else error.value = "Erreur ${response.code()}"
    } catch (e: Exception) { error.value = e.message } finally { saving.value = false }
}

/**
 * contacts feed the backend request; recipients is used only by the direct SMS fallback.
 */
suspend fun sendObjectifsSos(recipients: ArrayList<String>, sms: SmsProvider, ctx: Context, contacts: List<EmergencyContact>, message: String, lastLatitude: Double?, lastLongitude: Double?) {
    val sentViaBackend = runCatching {
        val repository = AuthRepository(ctx)
        // No token makes the backend attempt count as failed, which triggers the fallback.
        val token = withContext(Dispatchers.IO) { repository.token() } ?: return@runCatching false
        // Contacts with a null or blank phone are dropped; name and email are added only when
        // non-blank.
        val recipientsArray = kotlinx.serialization.json.JsonArray(contacts.mapNotNull { c ->
            c.phone?.takeIf { it.isNotBlank() }?.let { phone ->
                kotlinx.serialization.json.buildJsonObject { put("phone", kotlinx.serialization.json.JsonPrimitive(Analytics.normalizeToE164(phone))); if (!c.name.isNullOrBlank()) put("name", kotlinx.serialization.json.JsonPrimitive(c.name)); if (!c.email.isNullOrBlank()) put("email", kotlinx.serialization.json.JsonPrimitive(c.email)) }
            }
        })
        // Coordinates are sent only when both latitude and longitude are known.
        val payload = kotlinx.serialization.json.buildJsonObject { put("message", kotlinx.serialization.json.JsonPrimitive(message)); put("recipients", recipientsArray); if (lastLatitude != null && lastLongitude != null) { put("latitude", kotlinx.serialization.json.JsonPrimitive(lastLatitude)); put("longitude", kotlinx.serialization.json.JsonPrimitive(lastLongitude)) } }
        // execute() blocks on the caller's dispatcher with 15 second timeouts; any non-2xx code
        // returns false, so it also leads to the direct send.
        okhttp3.OkHttpClient.Builder().connectTimeout(15, java.util.concurrent.TimeUnit.SECONDS).readTimeout(15, java.util.concurrent.TimeUnit.SECONDS).build().newCall(okhttp3.Request.Builder().url(com.example.isomaps.network.BackendHost.url("https://www.app-backend.example/api/sos/send")).addHeader("Content-Type", "application/json").addHeader("Accept", "application/json").addHeader("Authorization", "Bearer $token").post(payload.toString().toRequestBody("application/json".toMediaType())).build()).execute().use { AppLog.push("D", "SOS", "backend /api/sos/send -> ${it.code}", null); it.isSuccessful }
    }.getOrElse { e -> val msg = "backend injoignable, repli direct: ${e.message}"; Log.e("SOS", msg, e); AppLog.push("E", "SOS", msg, e); false }
    // Backend unavailable or refused: send the SMS directly through the provider
    if (!sentViaBackend) try {
        // purpose is included only when the provider config defines one.
        val payload = kotlinx.serialization.json.buildJsonObject { put("recipients", kotlinx.serialization.json.JsonArray(recipients.map { n -> kotlinx.serialization.json.buildJsonObject { put("phone_number", n) } })); put("text", message); sms.config?.purpose?.let { put("purpose", it) }; put("sender", sms.sender) }
        // The URL is the base with trailing slashes removed plus send_path; failures here are only
        // logged, and nothing reports them to the caller.
        okhttp3.OkHttpClient.Builder().connectTimeout(15, java.util.concurrent.TimeUnit.SECONDS).readTimeout(15, java.util.concurrent.TimeUnit.SECONDS).build().newCall(okhttp3.Request.Builder().url(sms.base_url.trimEnd('/') + sms.send_path).addHeader("Content-Type", "application/json").addHeader("api-key", sms.auth.api_key).addHeader("api-login", sms.auth.api_login).post(payload.toString().toRequestBody("application/json".toMediaType())).build()).execute().let { smsResponse -> val body = smsResponse.body?.string(); if (smsResponse.isSuccessful) AppLog.push("D", "SOS_SMS", "SMS sent OK (direct): $body", null) else { Log.e("SOS_SMS", "SMS send failed (direct): ${smsResponse.code} $body"); AppLog.push("E", "SOS_SMS", "SMS send failed (direct): ${smsResponse.code} $body", null) } }
    } catch (e: Exception) { val msg = "SMS send error (direct): ${e.message}"; Log.e("SOS_SMS", msg, e); AppLog.push("E", "SOS_SMS", msg, e) }
}
