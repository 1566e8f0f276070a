/*
 * Sends a field report to the server as a multipart form and falls back to an offline queue when
 * the send fails. fieldReportsJob is the entry point: without a type it only clears the submitting
 * flag, otherwise it runs submitFieldReport on the main dispatcher. That function does the network
 * call on the IO dispatcher, shows a toast, and passes onPublished whether the server marked the
 * report pending. Any failure except a client-side rejection is written to the queue through
 * Converters.enqueue, also on IO. The comment and photo states are read but never cleared here,
 * and submitting is reset only on the no-type and rejection paths.
 */
package com.example.isomaps.ui.fieldreports

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.isomaps.network.FieldReportCategoryDto
import com.example.isomaps.network.FieldReportTypeDto
import com.isomaps.R
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Soumet un signalement au serveur ; repli en file hors ligne.
 */
private suspend fun submitFieldReport(
    type: FieldReportTypeDto,
    lat: Double, lng: Double,
    onSite: Boolean,
    context: Context,
    onPublished: (pending: Boolean) -> Unit,
    comment: MutableState<String>,
    photos: MutableState<out List<Pair<Any?, ByteArray>>>,
    apiService: com.example.isomaps.network.ApiService,
    submitting: MutableState<Boolean>,
    category: FieldReportCategoryDto?
) {
    try {
        val parts = ArrayList<MultipartBody.Part>()
        parts.add(MultipartBody.Part.createFormData("type_key", type.key))
        // Locale.US keeps the decimal separator a dot on any device locale, with six decimals, so
        // 48.8566 is sent as "48.856600".
        parts.add(MultipartBody.Part.createFormData("lat", String.format(Locale.US, "%.6f", lat)))
        parts.add(MultipartBody.Part.createFormData("lng", String.format(Locale.US, "%.6f", lng)))
        // A blank comment leaves the field out entirely, and any other comment is sent trimmed.
        if (comment.value.isNotBlank()) parts.add(MultipartBody.Part.createFormData("comment", comment.value.trim()))
        // The boolean is sent as the string "1" or "0".
        parts.add(MultipartBody.Part.createFormData("on_site", if (onSite) "1" else "0"))
        // Only the bytes of each pair are used, and every photo is labelled image/jpeg under the
        // same photos[] field as photo0.jpg, photo1.jpg and so on.
        photos.value.forEachIndexed { i, (_, bytes) ->
            val mediaType = "image/jpeg".toMediaTypeOrNull()
            val rb = bytes.toRequestBody(mediaType)
            parts.add(MultipartBody.Part.createFormData("photos[]", "photo$i.jpg", rb))
        }
        // The request runs on IO because the caller holds the main dispatcher.
        val dto = withContext(Dispatchers.IO) { apiService.report(parts) }
        // Only the exact status "pending" picks the pending message, and any other value counts as
        // published.
        val pending = dto.status == "pending"
        val msg = context.getString(
            if (pending) R.string.field_report_publish_pending else R.string.field_report_publish_success
        )
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        onPublished(pending)
    } catch (e: Exception) {
        // Une 4xx (hors 408 et 429) est un refus serveur : elle n'est pas
        // mise en file. Les autres échecs sont enfilés pour un envoi ultérieur.
        val code = (e as? retrofit2.HttpException)?.code()
        // A 404 or 422 stops here. A 408, 429 or 500 continues to the queue, and so does a
        // non-HTTP failure such as a lost connection, which leaves code null.
        if (code != null && code in 400..499 && code != 408 && code != 429) {
            com.example.isomaps.util.AppLog.w("FIELD_REPORTS", "création rejetée HTTP $code")
            Toast.makeText(
                context,
                context.getString(R.string.field_report_publish_error),
                Toast.LENGTH_SHORT
            ).show()
            // Le signalement n'est pas enfilé : le formulaire redevient actif.
            submitting.value = false
            return
        }
        com.example.isomaps.util.AppLog.w("FIELD_REPORTS", "hors ligne → mise en file: ${e.message}")
        withContext(Dispatchers.IO) {
            // The queue write goes to IO because the surrounding code runs on the main dispatcher.
            queueFieldReport(context, type, category, lat, lng, onSite, comment, photos)
        }
        Toast.makeText(
            context,
            context.getString(R.string.field_report_publish_queued),
            Toast.LENGTH_SHORT
        ).show()
        // A queued report is reported to the caller as not pending.
        onPublished(false)
    }
}

/** Puts the report in the offline queue, which FieldReportOutboxWorker sends once online. */
private suspend fun queueFieldReport(
    context: Context,
    type: FieldReportTypeDto,
    category: FieldReportCategoryDto?,
    lat: Double, lng: Double,
    onSite: Boolean,
    comment: MutableState<String>,
    photos: MutableState<out List<Pair<Any?, ByteArray>>>,
) = com.example.isomaps.data.Converters.enqueue(
    context, type.key, category?.key, category?.color, type.iconUnicode, lat, lng,
    comment.value.trim().ifBlank { null }, onSite, photos.value.map { it.second },
)

/** The report sheet's submission job: [submitFieldReport] once a type is chosen; without one nothing is sent. */
internal suspend fun fieldReportsJob(
    type: FieldReportTypeDto?,
    lat: Double, lng: Double,
    onSite: Boolean,
    context: Context,
    callback: (Any?) -> Unit,
    comment: MutableState<String>,
    photos: MutableState<out List<Pair<Any?, ByteArray>>>,
    apiService: com.example.isomaps.network.ApiService,
    submitting: MutableState<Boolean>,
    category: FieldReportCategoryDto?,
) {
    // With no type chosen, the sheet's callback is never invoked, so only the submitting flag
    // changes.
    if (type == null) {
        submitting.value = false
        return
    }
    // On the main thread, where its toasts and callback belong, whatever thread resumed the caller
    withContext(Dispatchers.Main.immediate) {
        // The lambda passes the Boolean pending flag through to the Any?-typed callback unchanged.
        submitFieldReport(type, lat, lng, onSite, context, { callback(it) }, comment, photos, apiService, submitting, category)
    }
}
