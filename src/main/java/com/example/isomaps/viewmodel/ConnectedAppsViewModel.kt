/*
 * Exposes the profile's linked fitness services to the UI, lets the user link one by opening its
 * OAuth page in a browser tab, and lets them unlink one. Both derived flows map the user held by
 * ProfileViewModel, so every profile refresh rebuilds the reconnect flag and the card list.
 * Connecting fetches the profile, checks for a user id, logs telemetry and then builds the
 * redirect URL. Disconnecting raises isProcessing around the provider's unlink call and then
 * fetches the profile again so the cards re-emit.
 */
package com.example.isomaps.viewmodel

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.DeviceIds
import com.example.isomaps.model.User
import com.example.isomaps.services.BasicConnectedServices
import com.example.isomaps.util.TelemetryClient
import com.isomaps.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import androidx.browser.customtabs.CustomTabsIntent
import com.example.isomaps.services.garminDisconnect
import com.example.isomaps.services.polarDisconnect
import com.example.isomaps.services.stravaDisconnect
import com.example.isomaps.services.suuntoDisconnect
import com.example.isomaps.services.wahooDisconnect

class ConnectedAppsViewModel(
    private val profileVM: ProfileViewModel,
    private val services: BasicConnectedServices
) : ViewModel() {

    /**
     * Becomes true only while disconnect is running, and is reset in its finally block.
     */
    private val _isProcessing = MutableStateFlow(false)
    val isProcessing: StateFlow<Boolean> = _isProcessing

    /**
     * The same flow object as the profile's, so providers and needsGarminReconnect follow every
     * profile update.
     */
    private val user: StateFlow<User?> = profileVM.user

    // 1) Does Garmin need reconnect?
    val needsGarminReconnect: StateFlow<Boolean> =
        user.map { u ->
            u?.connected_services_detail?.any { it.provider == "garmin" && it.needs_reconnect } ?: false
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), initialValue = false)

    // 2) Build the card list (Garmin / Suunto / Polar / Strava / Wahoo)
    val providers: StateFlow<List<ConnectedServiceProvider>> =
        user.map { u ->
            val details = u?.connected_services_detail.orEmpty()
            // The five cards always come out in this fixed order, whether or not the user has
            // linked any. detail is null where the user has no entry for that provider. If there
            // are duplicate entries, firstOrNull takes the first one.
            val all = listOf(
                ConnectedServiceProvider(
                    id = "garmin",
                    detail = details.firstOrNull { it.provider == "garmin" },
                    onConnect = { ctx -> connectProvider(ctx, "garmin") },
                    onDisconnect = { services.garminDisconnect() }
                ),
                ConnectedServiceProvider(
                    id = "suunto",
                    detail = details.firstOrNull { it.provider == "suunto" },
                    onConnect = { ctx -> connectProvider(ctx, "suunto") },
                    onDisconnect = { services.suuntoDisconnect() }
                ),
                ConnectedServiceProvider(
                    id = "polar",
                    detail = details.firstOrNull { it.provider == "polar" },
                    onConnect = { ctx -> connectProvider(ctx, "polar") },
                    onDisconnect = { services.polarDisconnect() }
                ),
                ConnectedServiceProvider(
                    id = "strava",
                    detail = details.firstOrNull { it.provider == "strava" },
                    onConnect = { ctx -> connectProvider(ctx, "strava") },
                    onDisconnect = { services.stravaDisconnect() }
                ),
                ConnectedServiceProvider(
                    id = "wahoo",
                    detail = details.firstOrNull { it.provider == "wahoo" },
                    onConnect = { ctx -> connectProvider(ctx, "wahoo") },
                    onDisconnect = { services.wahooDisconnect() }
                )
            )
            // WhileSubscribed(5000) keeps the upstream map running for 5 seconds after the last
            // collector leaves, and the last list stays as the value.
            all
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), initialValue = emptyList())

    // ---- Actions (called by cards) ----

    fun connectProvider(ctx: Context, provider: String) {
        // refresh the profile (non-suspending)
        profileVM.fetchUserProfile()

        // fetchUserProfile does not suspend here, so this reads whatever user the flow holds when
        // that call returns.
        val userId = user.value?.id?.toString()
        // A null user, a null id or an id whose text is blank all end here with a toast. No
        // telemetry is sent and no browser is opened.
        if (userId.isNullOrBlank()) {
            Toast.makeText(services.app, ctx.getString(R.string.connectd_not_loggin_error), Toast.LENGTH_SHORT).show()
            return
        }
        // one-shot telemetry on connect start
        TelemetryClient.enqueue("service.connected", mapOf("provider" to provider))
        val base: String = services.baseUrl
        // open the provider's OAuth redirect with the user, device and redirect parameter attached
        when (provider) {
            "garmin" -> {
                // Split at the first "=", so "a=b" becomes the parameter a with value b. With no
                // "=", both substring calls return the whole string, so "a" becomes a=a.
                val redirectParam = services.redirectParam
                // appendQueryParameter encodes each name and value. The user id and the stored or
                // newly made device UUID travel together in the query.
                val uri = Uri.parse("$base/oauth/garmin/redirect").buildUpon()
                    .appendQueryParameter("mobile_user_id", userId)
                    .appendQueryParameter("device_uuid", DeviceIds.getOrCreateUUID(ctx))
                    .appendQueryParameter(redirectParam.substringBefore("="), redirectParam.substringAfter("="))
                    .build()
                // Opens the URL in a Custom Tab. The result of the OAuth flow does not come back
                // through this method.
                CustomTabsIntent.Builder().build().launchUrl(ctx, uri)
            }
            "strava" -> {
                val redirectParam = services.redirectParam
                val uri = Uri.parse("$base/oauth/strava/redirect").buildUpon()
                    .appendQueryParameter("mobile_user_id", userId)
                    .appendQueryParameter("device_uuid", DeviceIds.getOrCreateUUID(ctx))
                    .appendQueryParameter(redirectParam.substringBefore("="), redirectParam.substringAfter("="))
                    .build()
                CustomTabsIntent.Builder().build().launchUrl(ctx, uri)
            }
            "suunto" -> {
                val redirectParam = services.redirectParam
                val uri = Uri.parse("$base/oauth/suunto/redirect").buildUpon()
                    .appendQueryParameter("mobile_user_id", userId)
                    .appendQueryParameter("device_uuid", DeviceIds.getOrCreateUUID(ctx))
                    .appendQueryParameter(redirectParam.substringBefore("="), redirectParam.substringAfter("="))
                    .build()
                CustomTabsIntent.Builder().build().launchUrl(ctx, uri)
            }
            "polar" -> {
                val redirectParam = services.redirectParam
                val uri = Uri.parse("$base/oauth/polar/redirect").buildUpon()
                    .appendQueryParameter("mobile_user_id", userId)
                    .appendQueryParameter("device_uuid", DeviceIds.getOrCreateUUID(ctx))
                    .appendQueryParameter(redirectParam.substringBefore("="), redirectParam.substringAfter("="))
                    .build()
                CustomTabsIntent.Builder().build().launchUrl(ctx, uri)
            }
            "wahoo" -> {
                val redirectParam = services.redirectParam
                val uri = Uri.parse("$base/oauth/wahoo/redirect").buildUpon()
                    .appendQueryParameter("mobile_user_id", userId)
                    .appendQueryParameter("device_uuid", DeviceIds.getOrCreateUUID(ctx))
                    .appendQueryParameter(redirectParam.substringBefore("="), redirectParam.substringAfter("="))
                    .build()
                CustomTabsIntent.Builder().build().launchUrl(ctx, uri)
            }
        }
    }

    fun disconnect(ctx: Context, provider: ConnectedServiceProvider) {
        viewModelScope.launch {
            // The flag is raised before the unlink call so the UI can block repeat taps while it
            // is pending.
            _isProcessing.value = true
            try {
                // If this throws, the profile refresh below is skipped. The finally block still
                // clears the flag, and the exception goes to viewModelScope.
                provider.onDisconnect()
                // Refetching the profile updates user, and that makes providers emit cards with
                // fresh details.
                profileVM.fetchUserProfile()
            } finally {
                _isProcessing.value = false
            }
        }
    }
}
