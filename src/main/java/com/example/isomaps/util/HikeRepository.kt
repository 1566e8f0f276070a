package com.example.isomaps.util

import android.content.Context

import com.example.isomaps.data.ActivityDetailCache
import com.example.isomaps.model.HikePoint
import com.example.isomaps.model.geometryPoints
import com.example.isomaps.network.HikeApi

import io.sentry.android.core.SentryLogcatAdapter

import java.util.Collections

import okhttp3.OkHttpClient

import retrofit2.HttpException

class HikeRepository(private val api: HikeApi, private val context: Context? = null, private val httpClient: OkHttpClient? = null) {

    suspend fun getHikePoints(id: Int?): List<HikePoint> {
        return try {
            // Cached detail first, API only when the cache has nothing
            val hike = (if (id != null && context != null && httpClient != null) {
                ActivityDetailCache.fetch(context, httpClient, "activities", id)
            } else null) ?: api.getHike(id).data
            val extracted = hike.geometryPoints()
            // Geometry points win; empty geometry falls back to points, then tracking_points, then
            // an empty list.
            if (extracted.isNotEmpty()) return extracted
            hike.points ?: hike.tracking_points ?: emptyList()
        } catch (e: Exception) {
            // Logged and rethrown, so callers still see cache and API failures.
            SentryLogcatAdapter.e("HIKE_REPO", "id=$id FAILED: ${e.message}")
            throw e
        }
    }

    // ✅ Rename a hike/activity
    suspend fun renameHike(id: Int, displayName: String) {
        val body = Collections.singletonMap("name", displayName)
        val response = api.updateHike(id, body)
        if (!response.isSuccessful) throw HttpException(response)
        // Eviction happens only after a successful response, and is skipped without a context.
        context?.let { ActivityDetailCache.invalidate(id, it, "activities") }
        TelemetryClient.enqueue("activity.renamed", mapOf("id" to id.toString()))
    }

    // ✅ Delete a hike/activity
    suspend fun deleteHike(id: Int) {
        val response = api.deleteHike(id)
        if (!response.isSuccessful) throw HttpException(response)
        context?.let { ActivityDetailCache.invalidate(id, it, "activities") }
        TelemetryClient.enqueue("activity.deleted", mapOf("id" to id.toString()))
    }

    /**
     * Resplit a merged recording back into its original segments. An unsuccessful
     * response, or a body without success, surfaces as an HttpException. On success,
     * evict the cached activity detail so it is fetched again.
     */
    suspend fun unmergeActivity(id: Int) {
        val response = api.unmergeActivity(id)
        // A null body counts as failure, as does success being false.
        if (!response.isSuccessful || response.body()?.success != true) throw HttpException(response)
        context?.let { ActivityDetailCache.invalidate(id, it, "activities") }
    }
}
