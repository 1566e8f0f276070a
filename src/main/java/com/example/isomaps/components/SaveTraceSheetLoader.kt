/*
 * Fetches one of several lists through ApiService and writes it into a Compose MutableState, with
 * run dispatching on classId to exactly one loader. The secondary constructor points both state
 * fields at one state, while the primary one keeps a separate loading state that some loaders
 * clear or update. Failures are logged to the Sentry logcat adapter and to AppLog and are never
 * rethrown.
 */
package com.example.isomaps.components

import androidx.compose.runtime.MutableState
import com.example.isomaps.data.SportsCatalog
import com.example.isomaps.model.EmergencyContact
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import io.sentry.android.core.SentryLogcatAdapter
import java.util.Locale

// Loads one list into its state; classId selects which one.
internal class SaveTraceSheetLoader(
    private val classId: Int,
    private val api: ApiService,
    private val folders: MutableState<Any>,
    private val loadingFolders: MutableState<Any>,
) {
    // Loaders with a single state (friends, sports, gears) write to that state only.
    constructor(classId: Int, state: MutableState<Any>, api: ApiService) : this(classId, api, state, state)

    suspend fun run() {
        // Any classId outside 0 to 5 goes to the sports loader with tag TraceDetail, so classId 2
        // and classId 9 load the same list and differ only in the log tag.
        when (classId) {
            0 -> loadFolders()
            1 -> loadFriends()
            2 -> loadSports("ACTIVITY_DETAIL")
            3 -> loadGears()
            4 -> loadActivities()
            5 -> loadEmergencyContacts()
            else -> loadSports("TraceDetail")
        }
    }

    private suspend fun loadFolders() {
        try {
            val resp = api.foldersApi.getFolders()
            // Only entries whose visibility equals "public" exactly are dropped, and every other
            // value is kept.
            folders.value = resp.data.filter { it.visibility != "public" }
        } catch (e: Throwable) {
            SentryLogcatAdapter.e("SaveTrace", "Fetch folders", e)
            AppLog.push("E", "SaveTrace", "Fetch folders", e)
        } finally {
            // The finally block clears the loading flag after both success and failure.
            loadingFolders.value = false
        }
    }

    private suspend fun loadFriends() {
        try {
            val resp = api.friendsApi.getFriends()
            folders.value = resp.data
        } catch (e: Throwable) {
            // Failures leave the list unchanged
            SentryLogcatAdapter.e("SaveTrace", "Fetch friends", e)
            AppLog.push("E", "SaveTrace", "Fetch friends", e)
        }
    }

    private suspend fun loadSports(tag: String) {

        // This returns early when the list is already filled, so repeated runs do not fetch again.
        // The cast assumes the state holds a List.
        if ((folders.value as List<*>).isNotEmpty()) return
        try {

            val lang = Locale.getDefault().language
            folders.value = SportsCatalog.activities(api)
        } catch (e: Exception) {
            val message = "Chargement des sports échoué: ${e.message}"
            // The log entry carries the caller's tag and the exception message but attaches no
            // throwable.
            SentryLogcatAdapter.e(tag, message, null)
            AppLog.push("E", tag, message, null)
        }
    }

    private suspend fun loadGears() {
        try {
            val resp = api.gearApi.getGears()
            folders.value = resp.gears
        } catch (e: Exception) {
            // Failures leave the list unchanged
            SentryLogcatAdapter.e("SaveTrace", "Fetch gears", e)
            AppLog.push("E", "SaveTrace", "Fetch gears", e)
        }
    }

    private suspend fun loadActivities() {
        if ((folders.value as List<*>).isNotEmpty()) return
        try {

            val lang = Locale.getDefault().language
            val resp =
                SportsCatalog.get(api.context, api.activityApi)
                    ?: return
            folders.value = resp.activities
            // A value of -1 in the loading state is replaced by the id of the last activity. For
            // example, ids 4 and 7 give 7, and an empty list leaves -1.
            if (loadingFolders.value == -1) {
                val lastId = resp.activities.lastOrNull()?.id ?: -1
                loadingFolders.value = lastId
            }
        } catch (e: Exception) {
            val message = "loadActivities failed: ${e.message}"
            SentryLogcatAdapter.e("AddOuting", message, e)
            AppLog.push("E", "AddOuting", message, e)
        }
    }

    private suspend fun loadEmergencyContacts() {
        try {
            val resp = api.userApi.getUserSettings()
            folders.value = resp.emergencyContacts ?: emptyList<EmergencyContact>()
        } catch (e: Exception) {
            SentryLogcatAdapter.e("EmergencyContacts", "Failed to load", e)
            AppLog.push("E", "EmergencyContacts", "Failed to load", e)
        }
        // This is placed after the try rather than in a finally block, so the flag is cleared
        // after success or after a caught Exception.
        loadingFolders.value = false
    }
}
