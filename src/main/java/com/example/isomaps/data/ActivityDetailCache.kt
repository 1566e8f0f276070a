package com.example.isomaps.data

import android.content.Context
import com.example.isomaps.model.Hike
import com.example.isomaps.model.SingleHikeResponse
import com.example.isomaps.network.BackendHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Disk cache for activity details. Each entry is stored per key and id as a JSON
 * body next to the server's ETag.
 */
object ActivityDetailCache {

    /**
     * Unknown JSON fields are ignored so extra fields in a body do not fail decoding.
     */
    val json = Json { ignoreUnknownKeys = true }

    /**
     * File names combine authKey and id, so entries for different keys never collide. The
     * directory is created on every call.
     */
    fun dataFile(id: Int, context: Context, authKey: String) =
        File(File(context.cacheDir, "ActivityDetailCache").also { it.mkdirs() }, "${authKey}_$id.json")

    fun etagFile(id: Int, context: Context, authKey: String) =
        File(File(context.cacheDir, "ActivityDetailCache").also { it.mkdirs() }, "${authKey}_$id.etag")

    /** Loads the activity detail for [id] on the IO dispatcher. */
    suspend fun fetch(
        context: Context,
        client: OkHttpClient,
        authKey: String,
        id: Int
    ): Hike? = withContext(Dispatchers.IO) {
        fetchActivityDetail(authKey, id, context, client)
    }

    /** Clears the cached detail for [id] so the next [fetch] hits the network. */
    fun invalidate(id: Int, context: Context, authKey: String) {
        // Body and ETag are removed together so neither is left without the other.
        dataFile(id, context, authKey).delete()
        etagFile(id, context, authKey).delete()
    }

    /**
     * GET 2.1/[authKey]/[id] ("activities" or "traces") with the stored ETag as If-None-Match.
     * 304 serves the cached body; 200 replaces body and ETag. Any failure serves the cached body
     * when there is one, else null.
     */
    private fun fetchActivityDetail(authKey: String, id: Int, context: Context, client: OkHttpClient): Hike? {
        val data = dataFile(id, context, authKey)
        val etag = etagFile(id, context, authKey)
        val cached = if (data.exists()) runCatching { data.readText() }.getOrNull() else null
        val builder = Request.Builder().url(BackendHost.url("https://www.hikeroute.example/api/2.1/$authKey/$id"))
        if (cached != null && etag.exists()) {
            runCatching { etag.readText() }.getOrNull()?.takeIf { it.isNotBlank() }?.let { builder.header("If-None-Match", it) }
        }
        val body: String? = try {
            client.newCall(builder.build()).execute().use { resp ->
                when {
                    resp.code == 304 -> cached
                    resp.isSuccessful -> resp.body?.string()?.also { text ->
                        data.writeText(text)
                        val tag = resp.header("ETag")
                        if (tag != null) etag.writeText(tag) else etag.delete()
                    }
                    else -> cached
                }
            }
        } catch (e: Exception) {
            cached
        }
        return body?.let { runCatching { json.decodeFromString(SingleHikeResponse.serializer(), it).data }.getOrNull() }
    }
}
