/*
 * Makes one of two network calls over the same untyped list, chosen by variant: 0 creates a field
 * report and returns the API result, anything else syncs the list as emergency contacts into user
 * settings, logs the outcome to both Sentry's logcat adapter and AppLog, and returns Unit.
 */
package com.example.isomaps.ui.fieldreports

import com.example.isomaps.model.UserSettingsUpdateRequest
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog

import io.sentry.android.core.SentryLogcatAdapter

import java.util.ArrayList

class FieldReportFormReport(
    private val service: ApiService,
    // Multipart parts for variant 0, emergency contacts for the settings sync
    private val parts: ArrayList<*>,
    private val variant: Int
) {
    @Suppress("UNCHECKED_CAST")
    suspend fun run(): Any? {
        return if (variant == 0) {
            // Unchecked cast: element types are not verified here.
            service.fieldReportsApi.create(localeLang(), parts as List<Nothing>)
        } else {
            // The sync result is only logged
            try {
                val response = service.userApi.updateUserSettings(
                    UserSettingsUpdateRequest(emergencyContacts = parts as List<Nothing>)
                )
                if (response.isSuccessful) {
                    AppLog.push("D", "EmergencyContacts", "Sync OK", null)
                } else {
                    // For a 404 with no error body the message reads "Sync failed 404: null".
                    val err = response.errorBody()?.string()
                    val message = "Sync failed ${response.code()}: $err"
                    SentryLogcatAdapter.e("EmergencyContacts", message, null)
                    AppLog.push("E", "EmergencyContacts", message, null)
                }
            } catch (e: Exception) {
                // Exceptions are caught here, so this branch still returns Unit.
                SentryLogcatAdapter.e("EmergencyContacts", "Failed to sync", e)
                AppLog.push("E", "EmergencyContacts", "Failed to sync", e)
            }
            Unit
        }
    }
}
