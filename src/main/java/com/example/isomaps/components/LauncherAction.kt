package com.example.isomaps.components

import androidx.activity.compose.ManagedActivityResultLauncher

/** Opens the photo picker through [launcher] (the "add photo" tile); [value] is the picker's request. */
class LauncherAction(private val value: Int, private val launcher: ManagedActivityResultLauncher<*, *>) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (launcher as ManagedActivityResultLauncher<String, *>).launch("image/*")
    }
}
