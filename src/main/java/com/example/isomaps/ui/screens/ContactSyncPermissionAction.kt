/*
 * Implements a callable action that starts a contacts-status sync if the read-contacts permission
 * is held, and otherwise requests it. When granted, the shared phase state moves to Searching
 * before syncContactStatuses runs in the given scope.
 */
package com.example.isomaps.ui.screens

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.example.isomaps.viewmodel.FriendsViewModel
import com.example.isomaps.viewmodel.syncContactStatuses
import kotlinx.coroutines.launch

/* ============================================================
   Flujo de sincronización
   ============================================================ */

private class ContactSyncPermissionAction(
    private val context: android.content.Context,
    private val launcher: androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val state: androidx.compose.runtime.MutableState<ContactsPhase>,
    private val model: FriendsViewModel
) : () -> Unit {
    override fun invoke() {
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
        if (granted) {
            // Setting the phase before launching makes Searching visible at once, before the
            // coroutine starts.
            state.value = ContactsPhase.Searching
            scope.launch { syncContactStatuses(context, model, state) }
        } else {
            // The phase is left unchanged while the permission request is pending.
            launcher.launch(Manifest.permission.READ_CONTACTS)
        }
    }
}
