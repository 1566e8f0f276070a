/*
 * Draws one row holding at most one action button for an outing. The button is chosen from the
 * outing's joined, paid, full and home-declaration state, plus the registrationClosed and
 * isLoading flags. Branches are tested in order and the first match wins, so a joined outing never
 * reaches the home-declaration or full checks.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.ui.theme.IsomapsRed
import com.example.isomaps.ui.theme.IsomapsOrange
import com.example.isomaps.ui.theme.IsomapsGreen
import com.example.isomaps.ui.theme.IsomapsDark
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.isomaps.components.TrackingStatusStripLambda0
import com.example.isomaps.model.Outing

@Suppress("UNCHECKED_CAST")
class OutingDetailScreenLambda36(
    val outing: Outing,
    val registrationClosed: Boolean,
    val onJoinedAction: () -> Unit,
    val isLoading: Boolean,
    val onJoin: () -> Unit
) {

    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // For example, a joined, paid outing with registrationClosed true shows the dark
            // button, not the orange one, because this test comes first.
            if (outing.isJoined && registrationClosed) {
                // remember keeps one handler instance across recompositions; this button never
                // calls onJoinedAction.
                Button(
                    onClick = remember { MapScreenLambda5(16) as () -> Unit },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = IsomapsDark),
                    content = MapScreenSingletons.registrationClosedContent
                )
            } else if (outing.isJoined && outing.is_paid) {
                // Unlike the leave button below, this one sets no enabled flag, so it stays
                // clickable while isLoading is true.
                Button(
                    onClick = onJoinedAction,
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = IsomapsOrange),
                    content = MapScreenSingletons.paidRegistrationContent
                )
            } else if (outing.isJoined) {
                // This button and the join button are both disabled while isLoading is true.
                Button(
                    onClick = onJoinedAction,
                    modifier = Modifier.weight(1f),
                    enabled = !isLoading,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = IsomapsRed),
                    content = MapScreenSingletons.leaveContent
                )
            } else if (outing.home_declaration != null) {
                // A home declaration exists: no button is shown.
            } else if (outing.isFull) {
                // Reached only for outings that are not joined and have no home declaration;
                // enabled is false, so a tap never runs its remembered handler.
                Button(
                    onClick = remember { MapScreenLambda5(16) as () -> Unit },
                    modifier = Modifier.weight(1f),
                    enabled = false,
                    shape = RoundedCornerShape(12.dp),
                    content = MapScreenSingletons.fullContent
                )
            } else {
                val isPaid = outing.is_paid
                // weight(1f) lets the single button take the row's free width. isPaid picks the
                // orange or green colour and is also passed to the content.
                Button(
                    onClick = onJoin,
                    modifier = Modifier.weight(1f),
                    enabled = !isLoading,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = if (isPaid) IsomapsOrange else IsomapsGreen)
                ) {
                    // Here this is the button's RowScope, which is handed to the content lambda.
                    TrackingStatusStripLambda0(isLoading, isPaid, outing)(this)
                }
            }
        }
    }
}
