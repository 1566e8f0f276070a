/*
 * Suspending helpers that screens call from coroutines to run one network, geocoding, file or
 * profile action and write the outcome into Compose MutableState holders passed in by the caller.
 * None keeps state of its own. The state they share is what the caller passes: state holders, the
 * SharedHikeViewModel selection, the AuthenticationViewModel fields and the PendingMapNavigation
 * flags. Most failures are caught inside each helper and become log entries, toasts, rolled-back
 * state or alert fields rather than thrown exceptions. Field report calls and Geocoder lookups run
 * on Dispatchers.IO through withContext.
 */
package com.example.isomaps.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.location.Geocoder
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.isomaps.data.ActivityDetailCache
import com.example.isomaps.data.AuthRepository
import com.example.isomaps.model.DeviceIds
import com.example.isomaps.model.Hike
import com.example.isomaps.model.OtpVerifyRequest
import com.example.isomaps.model.SessionType
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.FieldReportDto
import com.example.isomaps.ui.screens.GpxImportPayload
import com.example.isomaps.ui.screens.PendingMapNavigation
import com.example.isomaps.util.AppLaunchReporter
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.util.drawGpxPolylineOnMap
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.FriendsViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.example.isomaps.viewmodel.SharedHikeViewModel
import com.isomaps.R
import com.example.isomaps.util.GpxCoord
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.maplibre.android.maps.MapLibreMap
import retrofit2.HttpException

/**
 * Re-fetches one hike's trace after invalidating its cached detail and writes the result to
 * hikeState. Any exception is logged, and both hikeState and the shared selection are left as they
 * were.
 */
internal suspend fun traceReload(
    api: ApiService,
    hikeId: Int,
    context: Context,
    hikeState: MutableState<Hike?>,
    currentHike: Hike?,
    viewModel: SharedHikeViewModel,
) {
    // Invalide le cache "traces" de cette rando avant de la relire.
    ActivityDetailCache.invalidate(hikeId, context, "traces")
    try {
        val refreshed = api.hikeApi.getTrace(hikeId)
        hikeState.value = refreshed.data
        // Propage la rando relue à la sélection partagée.
        if (currentHike != null && currentHike.id == hikeId) {
            // The id check stops a reload of another hike from replacing the shared selection, and
            // a null currentHike skips this update.
            viewModel._selectedHike.value = refreshed.data
        }
    } catch (e: Exception) {
        val message = "Relecture du tracé ${hikeId} échouée"
        Log.e("TraceDetail", message, e)
        AppLog.push("E", "TraceDetail", message, e)
    }
}

/**
 * Loads one field report on the IO dispatcher into loaded. A failure is logged and stores null,
 * because getOrNull turns the failed result into null.
 */
internal suspend fun fieldReportDetailLoad(
    api: ApiService,
    reportId: String,
    loaded: MutableState<FieldReportDto?>,
    onDone: () -> Unit,
) { runCatching { withContext(Dispatchers.IO) { api.fetchFieldReport(reportId) } }
    .onFailure { AppLog.push("E", "FIELD_REPORTS", "fiche KO: ${it.message}", null) }
    .also { loaded.value = it.getOrNull() }
    // This reads loaded.value after the assignment in also, so onDone runs only when this call
    // produced no report.
    if (loaded.value == null) onDone()
}

/**
 * Closes a report on the IO dispatcher, then shows a toast and calls onClosed before onFinished.
 * On exception only a log entry is written and neither callback runs, while busy is reset in both
 * cases because the reset sits after the try/catch.
 */
internal suspend fun fieldReportClose(
    api: ApiService,
    report: FieldReportDto,
    context: Context,
    onClosed: () -> Unit,
    onFinished: () -> Unit,
    busy: MutableState<Boolean>,
) { try {
        withContext(Dispatchers.IO) { api.closeFieldReport(report) }
        Toast.makeText(context, context.getString(R.string.field_report_closed_author), Toast.LENGTH_SHORT).show()
        onClosed()
        onFinished()
    } catch (e: Exception) {
        AppLog.push("E", "FIELD_REPORTS", "clôture KO: ${e.message}", null)
    }
    busy.value = false
}

/**
 * Sends the new session type and restores previousType when the server answers with a non-success
 * status or the call throws. The function never writes sessionType itself, so the caller sets it
 * beforehand.
 */
internal suspend fun activitySessionUpdate(
    context: Context,
    sessionType: SessionType,
    previousType: SessionType,
    api: ApiService,
    hike: Hike,
    sessionState: MutableState<SessionType>,
) { try {
        // A hike without an id leaves through the elvis return: no request, no rollback and no
        // toast. The body is a one-entry map from session_type to the type's apiValue.
        val resp = api.hikeApi.updateHike(hike.id ?: return, java.util.Collections.singletonMap("session_type", sessionType.apiValue))
        if (!resp.isSuccessful) {
            sessionState.value = previousType
            Toast.makeText(context, context.getString(R.string.gear_save_error), Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        sessionState.value = previousType
        Toast.makeText(context, context.getString(R.string.gear_save_error), Toast.LENGTH_SHORT).show()
    }
}

/**
 * Resolves a free-text query to the first Geocoder match. Only on a match does it fill the
 * coordinates, label and found; no match, a null list or an exception leaves all four unchanged.
 */
internal suspend fun geocodePlace(
    context: Context,
    query: String,
    latitude: MutableState<Double?>,
    longitude: MutableState<Double?>,
    placeLabel: MutableState<String>,
    found: MutableState<Boolean>,
) {
    val address = withContext(Dispatchers.IO) {
        @Suppress("DEPRECATION")
        runCatching { Geocoder(context).getFromLocationName(query, 1)?.firstOrNull() }.getOrNull()
    }
    if (address != null) {
        latitude.value = address.latitude
        longitude.value = address.longitude
        // Missing parts are dropped: a null locality with adminArea and countryName set gives
        // "adminArea, countryName", and three nulls give an empty label.
        placeLabel.value = listOfNotNull(address.locality, address.adminArea, address.countryName).joinToString(", ")
        found.value = true
    }
}

internal suspend fun editProfileSave(
    model: ProfileViewModel,
    name: MutableState<String>,
    bio: MutableState<String>,
    photo: MutableState<Bitmap?>,
    saving: MutableState<Boolean>,
    onDone: () -> Unit,
) { model.saveProfile(name.value, bio.value, photo.value)
    saving.value = false
    onDone()
}

/**
 * Restores the last saved GPX track from filesDir onto the map once a map exists, nothing is
 * loaded yet and no GPX URI is waiting to be opened.
 */
internal suspend fun mapGpxLoad(
    context: Context,
    lineColor: Int,
    palette: IntArray,
    mapState: MutableState<MapLibreMap?>,
    gpxState: MutableState<List<String>?>,
    payload: MutableState<GpxImportPayload?>,
    importFlag: MutableState<Boolean>,
) {
    val map = mapState.value
    // A non-null gpxState means a track is already shown, so repeat calls return early.
    if (map == null || gpxState.value != null) return
    if (PendingMapNavigation.pendingGpxUri != null) return
    val savedFile = File(context.filesDir, "last_gpx.csv")
    val savedLines = if (savedFile.exists()) {
        // A file that fails to read or has fewer than two lines counts as no saved track.
        runCatching { savedFile.readLines() }.getOrNull()?.takeIf { it.size >= 2 }
    } else null
    
    if (savedLines != null) {
        // gpxState keeps the raw lines rather than parsed coordinates, and setting it makes later
        // calls return early.
        gpxState.value = savedLines
        // Each line is "lat,lon[,ele]" as written by save(); unreadable lines are skipped.
        val savedCoords = savedLines.mapNotNull { line ->
            val f = line.split(',')
            val lat = f.getOrNull(0)?.toDoubleOrNull(); val lon = f.getOrNull(1)?.toDoubleOrNull()
            // For example, "45.1,6.2" gives a coordinate with null elevation, while "45.1,x" is
            // dropped because lon fails to parse.
            if (lat == null || lon == null) null else GpxCoord(lat, lon, f.getOrNull(2)?.toDoubleOrNull(), null)
        }
        // Skip the camera fit while a map navigation is pending or was just handled.
        val skipCamera = PendingMapNavigation.pendingLocation != null ||
            PendingMapNavigation.recentlyConsumed ||
            PendingMapNavigation.navRecentlyRequested()
        // The last argument enables the camera fit only when skipCamera is false.
        drawGpxPolylineOnMap(map, savedCoords, lineColor, palette, !skipCamera)
        // An existing payload is kept. The stored name is used when present and falls back to
        // "GPX" otherwise.
        if (payload.value == null && savedLines.size >= 2) {
            val savedName = context.getSharedPreferences("gpx_prefs", Context.MODE_PRIVATE)
                .getString("last_gpx_name", null)
            payload.value = GpxImportPayload(
                savedName ?: "GPX",
                savedCoords,
                surface = null,
            )
            importFlag.value = true
        }
    }
}

/**
 * Verifies the one-time code and, on success, stores the token and user, marks the session
 * authenticated, persists the token and runs the follow-up syncs. Errors clear the code field and
 * raise an alert, and finally resets isLoading in every case.
 */
internal suspend fun authOtpVerify(
    model: AuthenticationViewModel,
    context: Context,
    otp: String,
) {
    try {
        val apiService = ApiService(context)
        val deviceUuid = DeviceIds.getOrCreateUUID(context)
        val fcmToken = model.getOrFetchFcmToken(context)
        // Only short prefixes of the device id and the push token are logged.
        AppLog.push("D", "OTP", "uuid=${deviceUuid.take(8)}... fcm=${fcmToken?.take(12) ?: "NULL"}", null)
        // Cached user data is cleared before the request, so it is gone even when verification
        // then fails.
        model.clearUserDataCache(context)
        val request = OtpVerifyRequest(
            model.email.value.trim(),
            otp,
            deviceUuid,
            model.name.value.trim().ifBlank { null },
            fcmToken,
            model.otpPhoneInput.value.trim().ifBlank { null },
            model.getAttribution(),
        )

        val response = apiService.authApi.verifyOtp(request)
        model.token = response.token
        model.setUser(response.user)
        model.isAuthenticated.value = true

        // Persist token in both stores
        SecurePrefs.get(context).edit()
            .putString("authToken", model.token).apply()

        // Onboarding logic: only for new accounts
        val prefsDiscovery = context.getSharedPreferences("discovery_prefs", Context.MODE_PRIVATE)
        // The comparison with == true treats a null is_new_account as an existing account, which
        // marks onboarding completed.
        if (response.is_new_account == true) {
            TelemetryClient.enqueue("account.created", mapOf("method" to "otp"))
            model.syncOnboardingSports()
        } else {
            prefsDiscovery.edit().putBoolean("isOnboardingCompleted", true).apply()
        }

        model.token?.let { AuthRepository(context).saveToken(it) }
        AppLaunchReporter.report(context)
        // Push token and tracking settings sync failures do not block the login.
        try {
            model.syncPushTokenIfNeeded(context)
        } catch (_: Throwable) {
        }
        try {
            model.syncTrackingSettings(context, apiService)
        } catch (_: Throwable) {
        }
        model.fetchUserProfile(context)
        TelemetryClient.enqueue("auth.loginSuccess", mapOf("method" to "otp"))
    } catch (e: HttpException) {
        TelemetryClient.enqueue("auth.loginFailed", mapOf("method" to "otp"))
        model.otpCode.value = ""
        model.alertShowContactSupport.value = false
        // A 401 shows the invalid-code text. A 422 also enables the contact-support option and
        // prefers the server's parsed message. Any other code, such as 500, is formatted into a
        // generic message.
        model.alertMessage.value = when (e.code()) {
            401 -> context.getString(R.string.auth_error_invalidCode)
            422 -> {
                model.alertShowContactSupport.value = true
                model.parseErrorMessage(e) ?: context.getString(R.string.auth_error_emailUnavailable)
            }
            else -> context.getString(R.string.auth_error_errorWithCode, e.code())
        }
        model.showingAlert.value = true
    } catch (e: Exception) {
        TelemetryClient.enqueue("auth.loginFailed", mapOf("method" to "otp"))
        model.otpCode.value = ""
        model.alertShowContactSupport.value = false
        model.alertMessage.value = e.localizedMessage ?: context.getString(R.string.auth_error_verifyCode)
        model.showingAlert.value = true
    } finally {
        model.isLoading.value = false
    }
}
