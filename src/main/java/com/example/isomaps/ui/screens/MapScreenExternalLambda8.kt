/*
 * Pairs dialog buttons with a community-join result callback that share one nullable message
 * state. Content shows a single OK that clears the state for classId 0. For classId 1 it shows
 * Cancel, which clears the state, and OK, which finishes the hosting Activity. invoke receives
 * (success, message), logs both, and stores the message in state on failure.
 */
package com.example.isomaps.ui.screens

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.example.isomaps.util.AppLog

class MapScreenExternalLambda8(
    private val context: Context,
    private val state: MutableState<String?>,
    private val classId: Int
) : Function2<Any?, Any?, Any?> {

    // Dialog buttons; classId selects which set is shown.
    @Composable
    fun Content() {
        when (classId) {
            0 -> TextButton(onClick = { state.value = null }) { Text(stringResource(android.R.string.ok)) }
            1 -> {
                Row(modifier = Modifier) {
                    TextButton(onClick = { state.value = null }) { Text(stringResource(android.R.string.cancel)) }
                    // With as?, a context that is not an Activity makes OK do nothing.
                    TextButton(onClick = { (context as? Activity)?.finish() }) { Text(stringResource(android.R.string.ok)) }
                }
            }
        }
    }

    // Result callback of a community join request.
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Both casts throw ClassCastException if the caller passes other types; p2 may be null.
        val success = p1 as Boolean
        val msg = p2 as String?
        AppLog.push("D", "COMMUNITY_JOIN", "success=$success msg=$msg", null)
        // Success shows a short toast only when a message came back; failure writes msg into state
        // even when it is null.
        if (success) { if (msg != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
        else state.value = msg
        // Returns Unit to satisfy the Function2<Any?, Any?, Any?> signature.
        return Unit
    }
}
