/*
 * Prepares a Compose dialog's platform window for the search sheet: full-screen, transparent,
 * drawn under the system bars and resized for the soft keyboard. The window is reached through a
 * DialogWindowProvider parent, so nothing happens if the view has none, and blurActive is only
 * ever set to true.
 */
package com.example.isomaps.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import androidx.compose.runtime.MutableState
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat

// Makes the search dialog window full-screen and transparent and, on Android 12+ where
// cross-window blur is enabled, blurs and lightly dims what lies behind it.
internal fun applySearchDialogWindowBlur(
    view: View,
    context: Context,
    blurActive: MutableState<Boolean>,
) {
    (view.parent as? DialogWindowProvider)?.window?.let { window ->
        window.setLayout(MATCH_PARENT, MATCH_PARENT)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Lets the dialog content draw behind the status and navigation bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Resizes the window so its content shrinks above the soft keyboard rather than being
        // covered by it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val windowManager = context.getSystemService(WindowManager::class.java)
            // A missing window service or disabled cross-window blur leaves the window unblurred
            // and blurActive unchanged.
            if (windowManager?.isCrossWindowBlurEnabled == true) {
                window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                @Suppress("DEPRECATION")
                window.attributes = window.attributes.apply {
                    blurBehindRadius = 40
                    dimAmount = 0.12f
                }
                blurActive.value = true
            }
        }
    }
}
