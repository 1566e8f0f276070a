/*
 * Uploads a photo from a content Uri as a multipart request, with title, date, location name and
 * coordinates sent as plain-text parts. photoUploading marks the upload in progress and
 * photoUploadResult holds the outcome. A successful upload enqueues a telemetry event and reloads
 * the photos through fetchPhotos. The class at the end wraps the call as a suspend block.
 */
package com.example.isomaps.viewmodel

import android.app.Application
import android.net.Uri

import androidx.lifecycle.viewModelScope

import com.example.isomaps.util.TelemetryClient

import io.sentry.android.core.SentryLogcatAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

fun DashboardViewModel.uploadPhoto(
    title: String,
    date: String,
    locationName: String,
    lat: Double,
    lon: Double,
    uri: Uri,
) {
    viewModelScope.launch {
        // Clearing the previous result keeps an old success or failure from showing while this
        // upload runs.
        _uiState.update { it.copy(photoUploading = true, photoUploadResult = null) }
        try {
            val bytes = withContext(Dispatchers.IO) {
                // The whole file is read into memory on the IO dispatcher; a null stream yields
                // zero bytes, which are still sent as the photo part.
                getApplication<Application>().contentResolver.openInputStream(uri)?.readBytes() ?: ByteArray(0)
            }
            // The part is always labelled image/jpeg and named photo.jpg, whatever the Uri holds.
            val body      = bytes.toRequestBody("image/jpeg".toMediaType())
            val file      = MultipartBody.Part.createFormData("photo", "photo.jpg", body)
            val mt        = "text/plain".toMediaType()
            val titleBody = title.toRequestBody(mt)
            val dateBody  = date.toRequestBody(mt)
            val locBody   = locationName.toRequestBody(mt)
            // Coordinates use Double.toString, so 47.5 is sent as "47.5".
            val latBody   = lat.toString().toRequestBody(mt)
            val lonBody   = lon.toString().toRequestBody(mt)
            val resp = api.photoApi.uploadPhoto(file, titleBody, dateBody, locBody, latBody, lonBody)
            if (!resp.isSuccessful) {
                SentryLogcatAdapter.e("DashboardVM", "Upload error ${resp.code()}: ${resp.errorBody()?.string()}")
            }
            // isSuccessful covers codes 200 to 299, so a 201 gives true and a 413 gives false.
            _uiState.update { it.copy(photoUploading = false, photoUploadResult = resp.isSuccessful) }
            if (resp.isSuccessful) {
                TelemetryClient.enqueue("photo.uploaded", emptyMap())
                fetchPhotos()
            }
        } catch (e: Exception) {
            // Any exception, including one from reading the Uri, ends the upload with result
            // false.
            SentryLogcatAdapter.e("DashboardVM", "Photo upload failed: ${e.message}", e)
            _uiState.update { it.copy(photoUploading = false, photoUploadResult = false) }
        }
    }
}

/** The photo upload as a `launch` block: it starts [uploadPhoto] with the given values. */
class DashboardViewModelUploadPhoto(
    private val viewModel: DashboardViewModel,
    private val title: String,
    private val date: String,
    private val locationName: String,
    private val lat: Double,
    private val lon: Double,
    private val uri: Uri,
    continuation: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * uploadPhoto launches its own coroutine, so this returns once the upload has started, not
     * when it finishes.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        viewModel.uploadPhoto(title, date, locationName, lat, lon, uri)
    }
}
