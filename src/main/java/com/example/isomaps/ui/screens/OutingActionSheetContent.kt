/*
 * Draws the invite-to-outing sheet from state the caller owns. The email, message, error and
 * sending holders are MutableState objects passed in, so every edit in the text fields is written
 * straight back to the caller. Kind 0 draws a rounded, elevated Surface and then invokes a new
 * instance of the same class with kind 1 to draw the column inside it, so one class serves as both
 * the frame and its body. The send button passes those same state holders to
 * SendOutingInviteAction and uses that object as its click handler, while cancel calls onDismiss
 * directly.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.isomaps.network.ApiService
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.faGlyph
import com.isomaps.R

import kotlinx.coroutines.CoroutineScope

// Invite-to-outing sheet: kind 0 draws the surface, any other kind draws its contents.
class OutingActionSheetContent(
    val email: MutableState<String>,
    val error: MutableState<String?>,
    val message: MutableState<String>,
    val onDismiss: () -> Unit,
    val scope: CoroutineScope,
    val service: ApiService,
    val outingId: Int,
    val onSent: () -> Unit,
    val sending: MutableState<Boolean>,
    val kind: Int
) {

    @Composable
    operator fun invoke() {
        // Only 0 adds the surface; any other value, such as 1, 2 or -1, falls into the content
        // branch and draws the same column.
        when (kind) {
            0 -> Surface(
                shape = RoundedCornerShape(20.dp),
                color = MaterialTheme.colorScheme.surface,
                tonalElevation = 4.dp
            ) {
                // Every constructor argument is forwarded unchanged except kind, which becomes 1,
                // so the nesting stops after one level.
                OutingActionSheetContent(email, error, message, onDismiss, scope, service, outingId, onSent, sending, 1)()
            }
            else -> Column(
                modifier = Modifier.fillMaxWidth().padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Box(
                        modifier = Modifier.size(38.dp).clip(RoundedCornerShape(50)).background(Green.copy(alpha = 0.12f)),
                        contentAlignment = Alignment.Center
                    ) {
                        // faGlyph can return null for this code; the tinted 38dp circle is then
                        // drawn empty.
                        val glyph = faGlyph("f234")
                        if (glyph != null) {
                            FaIcon(glyph, size = 16.dp, color = Green)
                        }
                    }
                    Column {
                        Text(
                            text = stringResource(R.string.outing_invite_title),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 20.sp
                        )
                        Text(
                            text = stringResource(R.string.outing_invite_footer),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.sp,
                            lineHeight = 15.sp
                        )
                    }
                }
                // The field reads email.value, so text set by other holders of this state appears
                // here on the next recomposition.
                OutlinedTextField(
                    value = email.value,
                    onValueChange = remember {
                        { value: String ->
                            email.value = value
                            // Clearing the error on each keystroke hides the red text below the
                            // fields as soon as the address is edited, because that Text only
                            // composes while error.value is non-null.
                            error.value = null
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.outing_invite_email)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp)
                )
                // Unlike the email field, edits here leave error untouched, and the field has no
                // singleLine flag, so it can grow past its minimum of three lines.
                OutlinedTextField(
                    value = message.value,
                    onValueChange = remember { { value: String -> message.value = value } },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.outing_invite_message)) },
                    minLines = 3,
                    shape = RoundedCornerShape(12.dp)
                )
                // Copying the value into a local lets the null check smart-cast it to String,
                // which Kotlin does not allow on the delegated value property of a MutableState.
                val errorText = error.value
                if (errorText != null) {
                    Text(
                        text = errorText,
                        color = MaterialTheme.colorScheme.error,
                        fontSize = 12.sp,
                        lineHeight = 15.sp
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Both buttons use weight 1f, so they split the row width evenly.
                    TextButton(onClick = onDismiss, modifier = Modifier.weight(1f)) {
                        Text(stringResource(R.string.outing_invite_cancel))
                    }
                    // The action is rebuilt only when scope, service, outingId, onSent or
                    // onDismiss changes. The state holders are passed in but are not keys, so a
                    // change to them alone reuses the cached instance.
                    val onSend = remember(scope, service, outingId, onSent, onDismiss) {
                        SendOutingInviteAction(scope, sending, service, outingId, onSent, onDismiss, email, message, error)
                    }
                    // The button stays disabled while the email is blank, for example "   ", and
                    // while sending.value is true, so taps during a send in flight do nothing.
                    Button(
                        onClick = onSend,
                        modifier = Modifier.weight(1f),
                        enabled = !email.value.isBlank() && !sending.value,
                        shape = RoundedCornerShape(50),
                        colors = ButtonDefaults.buttonColors(containerColor = Green)
                    ) {
                        Text(stringResource(R.string.outing_invite_send))
                    }
                }
            }
        }
    }
}
