/*
 * Compose side effects tied to the map screen's user and location state. Each keyed LaunchedEffect
 * reruns when its keys change: one marks layer discovery in SharedPreferences, one counts sessions
 * toward a profile reminder, and one sets a force-update flag from the user's minimum Android
 * version. Callers own the MutableState flags that these effects write. Two produceState helpers
 * do blocking lookups on the IO dispatcher and restart whenever the coordinates change. The
 * locality helper starts as "" and the emergency-number helper starts as null.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.location.Geocoder
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import com.example.isomaps.data.GoalsStore
import com.example.isomaps.model.User
import com.example.isomaps.navigation.compareSemver
import com.example.isomaps.util.EmergencyNumberResolver
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
internal fun DiscoveryLayersEffect(
    context: Context,
    isUnifiedLayerSheetVisible: Boolean,
    is3DWebViewVisible: Boolean
) {
    LaunchedEffect(isUnifiedLayerSheetVisible, is3DWebViewVisible) {
        // Either surface counts as exploring layers, and the flag is only ever set to true here,
        // never cleared.
        if (isUnifiedLayerSheetVisible || is3DWebViewVisible) {
            val prefs = context.getSharedPreferences("discovery_prefs", android.content.Context.MODE_PRIVATE)
            prefs.edit().putBoolean("discovery_layersExplored", true).apply()
        }
    }
}

// Track Profile Setup Reminder logic
@Composable
internal fun ProfileReminderEffect(
    context: Context,
    currentUser: User?,
    showProfileReminder: MutableState<Boolean>
) {
    // The key is the user object, so each change to a different non-null user counts as one more
    // launch, not only app starts.
    LaunchedEffect(currentUser) {
        if (currentUser != null) {
            val prefs = context.getSharedPreferences("profile_reminder", android.content.Context.MODE_PRIVATE)
            if (!prefs.getBoolean("dismissed_forever", false)) {
                // The count goes up only while the reminder is not dismissed forever; for example,
                // a stored 9 becomes 10, and 10 % 10 == 0 triggers the weight check.
                val launches = prefs.getInt("launch_count", 0) + 1
                prefs.edit().putInt("launch_count", launches).apply()
                // Every 10th launch, remind while no body weight is set
                if (launches % 10 == 0) {
                    val localGoals = GoalsStore(context)
                    // A missing weight_kg reads as 0f and counts as unset; this effect only ever
                    // raises the flag and never lowers it.
                    if (localGoals.prefs.getFloat("weight_kg", 0f) <= 0f) showProfileReminder.value = true
                }
            }
        }
    }
}

@Composable
internal fun MinVersionCheckEffect(
    context: Context,
    currentUser: User?,
    forceUpdateRequired: MutableState<Boolean>
) {
    LaunchedEffect(currentUser) {
        // Once an update is required, later user changes skip the check, so the flag stays set.
        if (!forceUpdateRequired.value) {
            val requiredAndroid = currentUser?.min_version?.android
            // A required version of "0.0.0" means no minimum is enforced.
            if (requiredAndroid != null && requiredAndroid != "0.0.0") {
                try {
                    val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                    // An empty versionName is compared as "0.0.0", so any real minimum then forces
                    // an update.
                    val currentVersion = pInfo.versionName ?: "0.0.0"
                    // A negative compareSemver result sets the flag, and any other result clears
                    // it; a lookup exception leaves it unchanged.
                    forceUpdateRequired.value = compareSemver(currentVersion, requiredAndroid) < 0
                } catch (e: Exception) { /* Ignore version check errors */ }
            }
        }
    }
}

// Reverse geocoding to city boundary
@Suppress("DEPRECATION")
@Composable
internal fun rememberLocalityName(
    context: Context,
    latitude: Double?,
    longitude: Double?
): State<String> = produceState(initialValue = "", latitude, longitude) {
    value = withContext(Dispatchers.IO) {
        try {
            val geocoder = Geocoder(context, Locale.getDefault())
            // Null coordinates throw at the !! inside the try, so they yield "" just like a
            // geocoder failure or an empty result.
            geocoder.getFromLocation(latitude!!, longitude!!, 1)
                ?.firstOrNull()
                ?.let { address ->
                    // Priority: locality (city) → subAdminArea (district/region) → adminArea (state) → first address line
                    address.locality
                        ?: address.subAdminArea
                        ?: address.adminArea
                        ?: address.getAddressLine(0)
                }
                ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}

// Resolve emergency number dynamically by country
@Composable
internal fun rememberEmergencyNumber(
    context: Context,
    latitude: Double?,
    longitude: Double?
): State<String?> = produceState<String?>(initialValue = null, latitude, longitude) {
    // The value stays null until the resolver returns, and it restarts with a null reset only
    // through new coordinates.
    value = withContext(Dispatchers.IO) {
        EmergencyNumberResolver.resolveEmergencyNumber(context, latitude, longitude)
    }
}
