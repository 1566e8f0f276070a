/*
 * Uploads a hike recorded offline: it converts the hike to a request payload, logs that payload,
 * and posts it through the hike API of an ApiService built from the given context.
 */
package com.example.isomaps.network

import android.content.Context

import com.example.isomaps.model.Hike
import com.example.isomaps.model.HikeCreateResponse
import com.example.isomaps.model.OfflineHike
import com.example.isomaps.model.toPayload
import com.example.isomaps.util.AppLog

import io.sentry.android.core.SentryLogcatAdapter

import java.io.IOException

import retrofit2.HttpException
import retrofit2.Response

class HikeApiHelper {

    data class HikeSingleResponse(val data: Hike)

    /**
     * Returns the server Response, or null when an IOException or HttpException is thrown; both
     * are reported to Sentry and the app log, and any other exception reaches the caller.
     */
    suspend fun sendOfflineHike(hike: OfflineHike, context: Context): Response<HikeCreateResponse>? {
        return try {
            val service = ApiService(context)

            val payload = hike.toPayload()
            AppLog.d("sendOfflineHike", payload.toString())
            service.getHikeApi().createHike(payload)
        } catch (e: IOException) {
            SentryLogcatAdapter.e("sendOfflineHike", "IOException", e)
            AppLog.push("E", "sendOfflineHike", "IOException", e)
            null
        } catch (e: HttpException) {
            SentryLogcatAdapter.e("sendOfflineHike", "HttpException", e)
            AppLog.push("E", "sendOfflineHike", "HttpException", e)
            null
        }
    }
}
