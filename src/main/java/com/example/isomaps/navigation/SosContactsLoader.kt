package com.example.isomaps.navigation

import androidx.compose.runtime.MutableState
import com.example.isomaps.model.EmergencyContact
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import io.sentry.android.core.SentryLogcatAdapter

/**
 * Load emergency contacts and update SOS dialog state.
 * @param showNoContacts set when no contact has a phone number
 */
internal suspend fun loadSosContacts(
    api: ApiService,
    showNoContacts: MutableState<Boolean>,
    sosContacts: MutableState<List<EmergencyContact>>,
    showCountdown: MutableState<Boolean>,
    showCall112: MutableState<Boolean>,
    loading: MutableState<Boolean>
) {
    try {
        // Contacts with a null or blank phone are dropped, and a null list counts as empty.
        // Settings whose only contact has a blank phone therefore show the no-contacts dialog, not
        // the countdown.
        val contacts = api.userApi.getUserSettings().emergencyContacts
            ?.filter { !it.phone.isNullOrBlank() }
            ?: emptyList()
        if (contacts.isEmpty()) {
            showNoContacts.value = true
        } else {
            sosContacts.value = contacts
            showCountdown.value = true
        }
    } catch (e: kotlin.coroutines.cancellation.CancellationException) {
        throw e
    } catch (e: Exception) {
        "NLU SOS failed: ${e.message}".let { msg -> SentryLogcatAdapter.e("SOS", msg, e); AppLog.push("E", "SOS", msg, e) }
        // Every failure, HTTP or otherwise, falls back to the Call 112 dialog.
        showCall112.value = true
    } finally {
        // This runs after success and failure alike, so loading is never left set.
        loading.value = false
    }
}

/** Load SOS contacts with rate-limit handling (429 -> show Call 112). */
internal suspend fun loadSosContactsRateLimited(
    api: ApiService,
    showNoContacts: MutableState<Boolean>,
    sosContacts: MutableState<List<EmergencyContact>>,
    showCountdown: MutableState<Boolean>,
    showCall112: MutableState<Boolean>,
    loading: MutableState<Boolean>
) {
    try {
        val contacts = api.userApi.getUserSettings().emergencyContacts
            ?.filter { !it.phone.isNullOrBlank() }
            ?: emptyList()
        if (contacts.isEmpty()) {
            showNoContacts.value = true
        } else {
            sosContacts.value = contacts
            showCountdown.value = true
        }
    } catch (e: kotlin.coroutines.cancellation.CancellationException) {
        throw e
    } catch (e: retrofit2.HttpException) {
        SentryLogcatAdapter.e("SOS", "Failed: ${e.message}", e); AppLog.push("E", "SOS", "Failed: ${e.message}", e)
        // Any HTTP code, 429 included, shows Call 112.
        showCall112.value = true
    } catch (e: Exception) {
        SentryLogcatAdapter.e("SOS", "Failed: ${e.message}", e); AppLog.push("E", "SOS", "Failed: ${e.message}", e)
        showCall112.value = true
    } finally {
        loading.value = false
    }
}

/**
 * Load SOS contacts with the states passed in shifted roles: [showNoContacts] is the loading flag
 * (set before the request, cleared when done), [sosContacts] is the "no contacts" flag,
 * [showCountdown] receives the contacts, [showCall112] shows the countdown and [loading]
 * shows the Call 112 dialog.
 */
internal suspend fun loadSosContactsNoContactsFirst(
    api: ApiService,
    showNoContacts: MutableState<Boolean>,
    sosContacts: MutableState<Boolean>,
    showCountdown: MutableState<List<EmergencyContact>>,
    showCall112: MutableState<Boolean>,
    loading: MutableState<Boolean>
) {
    // showNoContacts acts as the loading flag in this variant. It is raised before the request and
    // cleared in finally on every outcome.
    showNoContacts.value = true
    try {
        val contacts = api.userApi.getUserSettings().emergencyContacts
            ?.filter { !it.phone.isNullOrBlank() }
            ?: emptyList()
        if (contacts.isEmpty()) {
            sosContacts.value = true
        } else {
            // showCountdown holds the contact list here, and showCall112 starts the countdown.
            showCountdown.value = contacts
            showCall112.value = true
        }
    } catch (e: kotlin.coroutines.cancellation.CancellationException) {
        throw e
    } catch (e: retrofit2.HttpException) {
        SentryLogcatAdapter.e("SOS", "Failed: ${e.message}", e); AppLog.push("E", "SOS", "Failed: ${e.message}", e)
        // Here loading carries the Call 112 flag, raised for any HTTP code.
        loading.value = true
    } catch (e: Exception) {
        SentryLogcatAdapter.e("SOS", "Failed: ${e.message}", e); AppLog.push("E", "SOS", "Failed: ${e.message}", e)
        loading.value = true
    } finally {
        showNoContacts.value = false
    }
}

/** Load SOS contacts: 429 and generic errors show Call 112. */
internal suspend fun loadSosContactsDefault(
    api: ApiService,
    showNoContacts: MutableState<Boolean>,
    sosContacts: MutableState<List<EmergencyContact>>,
    showCountdown: MutableState<Boolean>,
    showCall112: MutableState<Boolean>,
    loading: MutableState<Boolean>
) {
    try {
        val contacts = api.userApi.getUserSettings().emergencyContacts
            ?.filter { !it.phone.isNullOrBlank() }
            ?: emptyList()
        if (contacts.isEmpty()) {
            showNoContacts.value = true
        } else {
            sosContacts.value = contacts
            showCountdown.value = true
        }
    } catch (e: kotlin.coroutines.cancellation.CancellationException) {
        throw e
    } catch (e: retrofit2.HttpException) {
        SentryLogcatAdapter.e("SOS", "Failed: ${e.message}", e); AppLog.push("E", "SOS", "Failed: ${e.message}", e)
        // Same rule as the rate-limited loader: any HTTP code, 429 included, raises Call 112.
        showCall112.value = true
    } catch (e: Exception) {
        SentryLogcatAdapter.e("SOS", "Failed: ${e.message}", e); AppLog.push("E", "SOS", "Failed: ${e.message}", e)
        showCall112.value = true
    } finally {
        loading.value = false
    }
}
