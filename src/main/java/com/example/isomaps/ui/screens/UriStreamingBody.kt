package com.example.isomaps.ui.screens

import android.content.Context
import android.net.Uri
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

/** Streams the content at the URI straight into the request, without reading it fully into memory. */
internal class UriStreamingBody(
    private val mime: String,
    private val context: Context,
    private val uri: Uri,
) : RequestBody() {
    /**
     * An unparsable MIME string yields no content type instead of failing the request.
     */
    override fun contentType(): MediaType? = try {
        mime.toMediaType()
    } catch (_: IllegalArgumentException) {
        null
    }

    override fun writeTo(sink: BufferedSink) {
        // Each call reopens the URI and closes the stream afterwards; a null stream writes an
        // empty body.
        context.contentResolver.openInputStream(uri)?.use { sink.writeAll(it.source()) }
    }
}
