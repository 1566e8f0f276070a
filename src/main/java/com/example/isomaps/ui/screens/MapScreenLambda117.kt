/*
 * Completion callback for a photo or video capture that uploads the file at capturedPath, with the
 * media type and message chosen by classId: 0 means a JPEG photo and any other value means an MP4
 * video.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.isomaps.R

internal class MapScreenLambda117(
    private val uploadPhotoToServer: (String?, String, Int) -> Unit,
    private val capturedPath: MutableState<String?>,
    private val classId: Int
) : Function1<Boolean, Unit> {
    override fun invoke(success: Boolean) {
        when (this.classId) {
            0 -> {
                // The path is read when the result arrives, not when the callback is built; a
                // failed capture or a null path skips the upload.
                val path = this.capturedPath.value
                if (success && path != null) {
                    this.uploadPhotoToServer(
                        path,
                        "image/jpeg",
                        R.string.tracking_photoAdded
                    )
                }
            }
            else -> {
                val path = this.capturedPath.value
                if (success && path != null) {
                    this.uploadPhotoToServer(
                        path,
                        "video/mp4",
                        R.string.tracking_videoAdded
                    )
                }
            }
        }
    }
}
