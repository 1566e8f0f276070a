/*
 * Runs a callback once a runtime permission is available: switch_field 0 checks microphone access,
 * and any other value checks the camera.
 */
package com.example.isomaps.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.core.content.ContextCompat

class PermissionRequestAction(
    private val context: Context,
    private val onGranted: () -> Unit,
    private val launcher: ManagedActivityResultLauncher<String, Boolean>,
    private val switch_field: Int
) : Function0<Unit> {
    override fun invoke(): Unit {
          when(switch_field) {
              0 -> {
                  // If the permission is already granted, onGranted runs at once; otherwise only
                  // the system request is launched, and onGranted is not called on that path.
                  if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) onGranted()
                    else launcher.launch(Manifest.permission.RECORD_AUDIO)
              }
          else -> {
              if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) onGranted()
                    else launcher.launch(Manifest.permission.CAMERA)
          }
          }
    }
}
