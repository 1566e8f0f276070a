/*
 * Runs one action, chosen by classId, on the value it receives, using the captured text. Ids 0 and
 * 1, and any id above 3, set text as the content description of a semantics receiver. Id 2 logs a
 * successful image load to AppLog. Id 3 logs a failed load to both Sentry's logcat adapter and
 * AppLog.
 */
package com.example.isomaps.ui.screens

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

import coil.compose.AsyncImagePainter

import com.example.isomaps.util.AppLog

import io.sentry.android.core.SentryLogcatAdapter

class MeteoScreenKtExternalSyntheticLambda16(
    private val text: String,
    private val classId: Int,
) : Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        when (classId) {
            0 -> (value as SemanticsPropertyReceiver).contentDescription = text
            1 -> (value as SemanticsPropertyReceiver).contentDescription = text
            2 -> AppLog.push("D", "PhotoGallery", "Image loaded OK: $text", null)
            3 -> {
                // For id 3, value must be the painter's Error state; its throwable is added to the
                // message through string concatenation.
                val error = value as AsyncImagePainter.State.Error
                val message = "Image FAILED: " + text + " error=" + error.result.throwable
                SentryLogcatAdapter.e("PhotoGallery", message, null)
                AppLog.push("E", "PhotoGallery", message, null)
            }
            else -> (value as SemanticsPropertyReceiver).contentDescription = text
        }
        return Unit
    }
}
