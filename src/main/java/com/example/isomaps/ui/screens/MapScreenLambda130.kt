/*
 * Runs one of several click actions chosen by classId, all using the same context and one
 * MutableState whose value type depends on the branch: a Boolean dialog flag, a File or an
 * epoch-millisecond Long. Branches 0 and 1 close a dialog first. Branch 0 then opens the system
 * settings for default link handling, and branch 1 saves a permanent dismissal. Branch 2 shares a
 * video file, and branches 3 and 4 pick a date. The remaining cases run authentication and set the
 * state to true only on success.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import com.example.isomaps.util.AppLog
import java.io.File

internal class MapScreenLambda130(private val context: Context, private val state: MutableState<Any?>, private val classId: Int) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                state.value = false
                try {
                    // From Android 12 (API 31, S) the open-by-default settings page is used. Older
                    // versions fall back to the app details page for the same package URI.
                    val intent = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                        android.content.Intent(android.provider.Settings.ACTION_APP_OPEN_BY_DEFAULT_SETTINGS, android.net.Uri.parse("package:${context.packageName}"))
                    } else {
                        android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, android.net.Uri.parse("package:${context.packageName}"))
                    }
                    context.startActivity(intent)
                } catch (e: Exception) {
                    val message = "Ouverture des reglages par defaut impossible: ${e.message}"
                    Log.e("GPX", message, e)
                    AppLog.push("E", "GPX", message, e)
                }
            }
            1 -> {
                state.value = false
                // apply() writes the flag in the background, so the click does not block on disk.
                context.getSharedPreferences("profile_reminder", android.content.Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("dismissed_forever", true)
                    .apply()
            }
            // A null file does nothing. The authority must match a FileProvider declared as the
            // package name plus ".provider". The read-grant flag lets the chosen app open the
            // content URI.
            2 -> { val f = state.value as File?; if (f != null) try { val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", f); context.startActivity(android.content.Intent.createChooser(android.content.Intent(android.content.Intent.ACTION_SEND).apply { type = "video/mp4"; putExtra(android.content.Intent.EXTRA_STREAM, uri); addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION) }, null)) } catch (e: Exception) { val message = "Partage échoué — ${e.message}"; Log.e("FLYOVER_VIDEO", message, null); AppLog.push("E", "FLYOVER_VIDEO", message, null) } }
            // The picked day is stored at 10:00:00.000 local time, so choosing 3 March stores the
            // millis of 3 March 10:00. With no stored value the dialog opens on today.
            3 -> { val cal = java.util.Calendar.getInstance().apply { (state.value as Long?)?.let { timeInMillis = it } }; android.app.DatePickerDialog(context, { _, y, m, d -> val picked = java.util.Calendar.getInstance().apply { set(y, m, d, 10, 0, 0); set(java.util.Calendar.MILLISECOND, 0) }; state.value = picked.timeInMillis }, cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH), cal.get(java.util.Calendar.DAY_OF_MONTH)).show() }
            // Without a stored value the dialog opens on tomorrow, which is now plus 86,400,000
            // ms. Setting minDate to now keeps past days from being picked.
            4 -> { val cal = java.util.Calendar.getInstance().apply { timeInMillis = (state.value as Long?) ?: (System.currentTimeMillis() + 86_400_000L) }; android.app.DatePickerDialog(context, { _, y, m, d -> val picked = java.util.Calendar.getInstance().apply { set(y, m, d, 10, 0, 0); set(java.util.Calendar.MILLISECOND, 0) }; state.value = picked.timeInMillis }, cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH), cal.get(java.util.Calendar.DAY_OF_MONTH)).apply { datePicker.minDate = System.currentTimeMillis() }.show() }
            5 -> context.authenticateAndShowDialog(onSuccess = { state.value = true })
            else -> context.authenticateAndShowDialog(onSuccess = { state.value = true })
        }
    }
}
