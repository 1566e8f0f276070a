/*
 * Closes a dialog, then runs one of two outside actions chosen by `$r8$classId`. Id 0 builds an
 * account-linking URI from the current User's id and passes it to launchUrl. Every other id opens
 * the phone dialer with the number held in `f$2`. The dialog flag in `f$1` is always cleared
 * first, so the dialog closes even when nothing is launched.
 */
package com.example.isomaps.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.example.isomaps.model.User
import androidx.browser.customtabs.CustomTabsIntent

class MainNavigationKtExternalSyntheticLambda16(
    @JvmField val `f$0`: Context,
    @JvmField val `f$1`: MutableState<Boolean>,
    @JvmField val `f$2`: MutableState<*>,
    @JvmField val `$r8$classId`: Int
) : Function0<Unit> {
    override fun invoke() {
        val valueState = `f$2`
        val dialogOpen = `f$1`
        val context = `f$0`
        when (`$r8$classId`) {
            0 -> {
                dialogOpen.value = false
                // For id 0, `f$2` must hold a User or null. Any other type throws
                // ClassCastException here, and this cast is outside any catch.
                val value = valueState.value as User?
                val userId = value?.id?.toString()
                // A null user or a null id skips the launch without any message, but the dialog is
                // already closed.
                if (userId != null) {
                    // Opens the Garmin account-linking page in a browser tab for the current user
                    val uri = Uri.parse("https://www.trailmaps.example/oauth/garmin/redirect").buildUpon()
                        .appendQueryParameter("mobile_user_id", userId)
                        .appendQueryParameter("redirect_to_mobile_app", "1").build()
                    CustomTabsIntent.Builder().build().launchUrl(context, uri)
                }
            }
            1 -> {
                dialogOpen.value = false
                try {
                    // ACTION_DIAL only fills in the number in the dialer and does not place the
                    // call. Failures, such as no activity able to handle the intent, are swallowed
                    // by the empty catch.
                    val intent = Intent("android.intent.action.DIAL")
                    intent.data = Uri.parse("tel:" + (valueState.value as String?))
                    context.startActivity(intent)
                } catch (e: Exception) {
                }
            }
            else -> {
                dialogOpen.value = false
                try {
                    val intent = Intent("android.intent.action.DIAL")
                    intent.data = Uri.parse("tel:" + (valueState.value as String?))
                    context.startActivity(intent)
                } catch (e: Exception) {
                }
            }
        }
    }
}
