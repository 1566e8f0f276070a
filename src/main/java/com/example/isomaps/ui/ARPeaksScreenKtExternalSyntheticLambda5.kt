/*
 * Runs one of two behaviours chosen by classId: 0 treats the argument as a DisposableEffectScope
 * and locks the activity to portrait, and any other value treats it as a string resource id
 * resolved through context.
 */
package com.example.isomaps.ui

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import androidx.compose.runtime.DisposableEffectScope

/**
 * Branche 0 : verrouille l'orientation en portrait et la restaure a la sortie ;
 * sinon : resolution d'une ressource texte.
 */
class ARPeaksScreenKtExternalSyntheticLambda5(
    private val context: Context,
    private val classId: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        when (classId) {
            0 -> {
                val disposableEffectScope = p0 as DisposableEffectScope
                // When context is not an Activity, nothing is locked and the dispose callback
                // restores nothing.
                val activity = context as? Activity
                // The orientation is read before it is changed so that onDispose can put back that
                // exact value.
                val previousOrientation = activity?.requestedOrientation
                activity?.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                )
                return disposableEffectScope.onDispose {
                    if (activity != null && previousOrientation != null) {
                        activity.requestedOrientation = previousOrientation
                    }
                }
            }

            else -> {
                // An argument that is not an Int makes this cast throw ClassCastException.
                return context.getString(p0 as Int)
            }
        }
    }
}
