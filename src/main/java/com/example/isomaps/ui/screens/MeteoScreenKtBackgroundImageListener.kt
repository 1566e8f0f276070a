/*
 * Coil listener that logs only the end of a background image load: a failure goes to both Sentry's
 * logcat adapter and AppLog as an error carrying the throwable, a success goes only to AppLog at
 * debug level, and start and cancel do nothing.
 */
package com.example.isomaps.ui.screens

import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.example.isomaps.util.AppLog
import io.sentry.android.core.SentryLogcatAdapter

// Logs the outcome of loading the weather background image.
class MeteoScreenKtBackgroundImageListener(
    val resId: Int,
    val successResId: Int,
    val pictocode: Int?,
    val successPictocode: Int?
) : ImageRequest.Listener {
    override fun onCancel(request: ImageRequest) {}

    override fun onError(request: ImageRequest, result: ErrorResult) {
        val msg = "échec fond resId=" + resId + " picto=" + pictocode + ": " + result.throwable
        SentryLogcatAdapter.e("MeteoBG", msg, null)
        AppLog.push("E", "MeteoBG", msg, null)
    }

    override fun onStart(request: ImageRequest) {}

    /**
     * Success messages use successResId and successPictocode, separate fields that need not match
     * those in error messages.
     */
    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        AppLog.push("D", "MeteoBG", "fond OK resId=" + successResId + " picto=" + successPictocode, null)
    }
}
