/*
 * Coil request listener that logs failed image loads through Sentry's logcat adapter under the tag
 * CHAT_IMG, with the URL and the error message. The start, success and cancel callbacks do
 * nothing.
 */
package com.example.isomaps.ui.screens

import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

import io.sentry.android.core.SentryLogcatAdapter

private class ImageErrorListener(private val imgUrl: String) : ImageRequest.Listener {
    override fun onStart(request: ImageRequest) {}
    override fun onSuccess(request: ImageRequest, result: SuccessResult) {}
    override fun onCancel(request: ImageRequest) {}
    override fun onError(request: ImageRequest, result: ErrorResult) {
        // A null throwable message interpolates as the text "null".
        SentryLogcatAdapter.e("CHAT_IMG", "FAIL url=$imgUrl err=${result.throwable.message}")
    }
}
