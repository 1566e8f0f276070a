/*
 * Runs one of three outing actions chosen by actionId. Ids 0 and 1 open a web path for paid
 * outings and otherwise set the dialog flag. Any other id opens the edit path, unless the outing
 * is private, in which case it sets the flag instead.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState

import com.example.isomaps.model.Outing

import java.util.Locale

class OutingDetailScreenLambda21(
    val outing: Outing,
    val openWebPath: (String) -> Unit,
    val dialogState: MutableState<Boolean>,
    val actionId: Int
) : () -> Unit {

    override fun invoke() {
        when (actionId) {
            0 -> {
                if (outing.is_paid) {
                    // With language fr and outing id 42, this opens /fr/events/42; the edit path
                    // below carries no language part.
                    openWebPath("/" + Locale.getDefault().language + "/events/" + outing.id)
                } else {
                    dialogState.value = true
                }
            }
            1 -> {
                if (outing.is_paid) {
                    openWebPath("/" + Locale.getDefault().language + "/dashboard/my-event-registrations")
                } else {
                    dialogState.value = true
                }
            }
            else -> {
                if (outing.isPrivateOuting) {
                    dialogState.value = true
                } else {
                    openWebPath("/dashboard/outings?edit=" + outing.id)
                }
            }
        }
    }
}
