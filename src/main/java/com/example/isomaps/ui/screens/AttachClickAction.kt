package com.example.isomaps.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.core.content.ContextCompat

/**
 * The attach button of the message bar (ChatInputBarContent). kind 0: below Android 13 the file
 * picker needs READ_EXTERNAL_STORAGE; when it is granted (or not needed) onAttach runs at once,
 * otherwise the launcher asks for it and onAttach is not called here.
 */
class AttachClickAction(
    private val context: Context,
    private val onAttach: () -> Unit,
    private val launcher: ManagedActivityResultLauncher<String, Boolean>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            else -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) onAttach()
                else launcher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }
    }
}
