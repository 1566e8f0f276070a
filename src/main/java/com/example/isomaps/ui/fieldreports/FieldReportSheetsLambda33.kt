package com.example.isomaps.ui.fieldreports

import androidx.activity.compose.ManagedActivityResultLauncher

class FieldReportSheetsLambda33(
    private val variant: Int,
    private val content: ManagedActivityResultLauncher<String, *>
) : () -> Unit {
    override fun invoke() {
        // Variant 0 asks for the camera permission, the others open the image picker
        when (variant) {
            // One launcher serves both inputs, so its input type is String: a permission name or a
            // MIME filter.
            0 -> content.launch(android.Manifest.permission.CAMERA)
            else -> content.launch("image/*")
        }
    }
}
