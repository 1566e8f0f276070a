package com.example.isomaps.viewmodel

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.example.isomaps.model.PublicShareResponse
import com.example.isomaps.model.ShareBody
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Shares the photos picked in [uris] with activity [activityId]: they are uploaded to the activity
 * (one "media[]" part each), then a read share of the activity is made and its link is put in
 * [resultState]. A failure leaves [resultState] as it is and puts its message in [statusState].
 */
suspend fun createShare(
    activityId: Int,
    apiService: ApiService,
    context: Context,
    statusState: MutableState<String?>,
    uris: List<Uri>,
    resultState: MutableState<PublicShareResponse?>,
) {
    statusState.value = null
    try {
        val parts = uris.mapIndexedNotNull { i, uri ->
            context.contentResolver.openInputStream(uri)?.use { it.readBytes() }?.let { bytes ->
                val type = context.contentResolver.getType(uri) ?: "image/jpeg"
                MultipartBody.Part.createFormData("media[]", "photo_$i." + type.substringAfter('/'), bytes.toRequestBody(type.toMediaTypeOrNull()))
            }
        }
        if (parts.isNotEmpty()) {
            val upload = apiService.hikeApi.uploadHikeMedia(activityId, parts)
            if (!upload.isSuccessful) {
                statusState.value = "HTTP ${upload.code()}"
                return
            }
        }
        val share = apiService.sharesApi.createShare(ShareBody("activity", activityId))
        resultState.value = PublicShareResponse(share.share_url, share.token)
    } catch (e: Exception) {
        AppLog.push("E", "PhotoGallery", "share of activity $activityId failed", e)
        statusState.value = e.message
    }
}
