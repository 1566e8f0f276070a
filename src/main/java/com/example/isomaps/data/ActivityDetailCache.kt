package com.example.isomaps.data

import android.content.Context
import com.example.isomaps.model.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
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
    ): Activity? = withContext(Dispatchers.IO) {
        fetchActivityDetail(authKey, id, context, client)
    }

    /** Clears the cached detail for [id] so the next [fetch] hits the network. */
    fun invalidate(id: Int, context: Context, authKey: String) {
        // Body and ETag are removed together so neither is left without the other.
        dataFile(id, context, authKey).delete()
        etagFile(id, context, authKey).delete()
    }
}
