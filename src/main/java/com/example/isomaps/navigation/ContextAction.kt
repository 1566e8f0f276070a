/*
 * Runs one of three fixed actions, chosen by an integer kind, when invoked with no arguments, so
 * one Function0 class can serve several buttons. Kind 0 opens a store page, kind 1 opens this
 * app's system settings screen, and every other kind asks for notification permission or fetches
 * the push token.
 */
package com.example.isomaps.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.example.isomaps.AuthActivity
import com.example.isomaps.IsomapsApp
import com.example.isomaps.manager.PermissionPrimers

internal class ContextAction(private val kind: Int, private val context: Context) : Function0<Unit> {
    override fun invoke() {
        when (this.kind) {
            0 -> {
                // A non-null URL set on IsomapsApp wins; only when it is null is the hard-coded
                // store address used.
                val storeUrl =
                    IsomapsApp.forceUpdateStoreUrl ?: "https://play.google.com/store/apps/details?id=APP_PACKAGE_ID"
                context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(storeUrl)))
                return
            }

            1 -> {
                // The primer is dismissed before the settings screen opens, unlike kind 0, which
                // leaves primers alone.
                PermissionPrimers.dismiss()
                context.startActivity(
                    Intent(
                        "android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.fromParts("package", context.packageName, null)
                    )
                )
                return
            }

            else -> {
                PermissionPrimers.dismiss()
                // On a context that is not an AuthActivity, only the dismiss above happens.
                val activity = context as? AuthActivity
                if (activity != null) {
                    // POST_NOTIFICATIONS is a runtime permission only from API 33, so older
                    // devices skip the request and fetch the token directly.
                    if (Build.VERSION.SDK_INT >= 33) {
                        activity.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
                    } else {
                        activity.fetchAndStoreFcmToken()
                    }
                }
                return
            }
        }
    }
}
