/*
 * Composable lambda that draws the chat input row under a faint divider. While recording, the row
 * shows a stop button, a live waveform, an m:ss timer and a send button. Otherwise it shows a mic
 * button, a growing text field and one trailing slot, which is either the attach button or the
 * send button. The instance keeps no state of its own: everything it shows comes from constructor
 * values, and each user action goes out through a callback. The caller must build a new instance
 * with fresh values for the row to change. imePadding lifts the row above the soft keyboard.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import com.example.isomaps.ui.components.ChatVoiceWaveform

internal class ChatInputBarContent(private val isRecording: Boolean, private val onStopRecording: () -> Unit, private val waveform: List<Float>, private val durationSeconds: Int, private val onSend: () -> Unit, private val isSending: Boolean, private val onStartRecording: () -> Unit, private val text: String, private val onTextChange: (String) -> Unit, private val context: Context, private val onAttach: () -> Unit, private val launcher: ManagedActivityResultLauncher<String, Boolean>, private val onSendClick: () -> Unit) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            HorizontalDivider(thickness = 1.dp, color = MaterialTheme.colorScheme.outline.copy(alpha = 0.25f))
            Row(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 6.dp)
                .imePadding(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
                // The recording flag switches the whole row between the voice layout and the text
                // layout.
                if (isRecording) {
                    IconButton(onClick = onStopRecording, content = stopRecordingIcon)
                    // The weight of 1 lets the waveform take all the width left after the
                    // fixed-size buttons, spacers and timer.
                    ChatVoiceWaveform(values = waveform, color = Color.Red.copy(alpha = 0.85f), modifier = Modifier
                        .weight(1.0f)
                        .height(34.dp))
                    Spacer(modifier = Modifier.width(8.dp))
                    // Whole minutes and zero-padded seconds, so 125 seconds shows as "2:05" and 7
                    // seconds as "0:07".
                    Text(text = "%d:%02d".format(durationSeconds / 60, durationSeconds % 60), style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Spacer(modifier = Modifier.width(4.dp))
                    // In voice mode, send calls onSend rather than onSendClick, and it is disabled
                    // while a send is in progress to prevent a double submit.
                    IconButton(onClick = onSend, enabled = !isSending, content = sendFaIcon)
                } else {
                    IconButton(onClick = onStartRecording, content = micFaIcon)
                    // remember keeps one interaction source across recompositions, so the field's
                    // focus and press state is not reset.
                    val interactionSource = remember { MutableInteractionSource() }
                    // maxLines of 5 plus heightIn between 36 and 120 dp lets the field grow with
                    // multi-line text up to a cap.
                    BasicTextField(value = text, onValueChange = onTextChange, textStyle = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface), cursorBrush = SolidColor(MaterialTheme.colorScheme.primary), maxLines = 5, interactionSource = interactionSource, decorationBox = { inner ->
                        if (text.isEmpty()) {
                            // The placeholder shows only for truly empty text. Whitespace-only
                            // text hides it, yet the row still counts as blank for the attach and
                            // send choice below.
                            Text("Message...", style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f))
                        }
                        inner()
                    }, modifier = Modifier
                        .weight(1.0f)
                        .heightIn(min = 36.dp, max = 120.dp))
                    Spacer(modifier = Modifier.width(4.dp))
                    // There are three outcomes. Blank text while idle shows attach. Blank text
                    // while sending shows a disabled spinner. Non-blank text shows an enabled send
                    // icon, or a spinner while sending.
                    if (text.isBlank() && !isSending) {
                        // The click object is remembered and keyed on context, onAttach and
                        // launcher, so it is rebuilt only when one of those changes.
                        IconButton(onClick = remember(context, onAttach, launcher) { AttachClickAction(context, onAttach, launcher, 0) }, content = attachFaIcon)
                    } else {
                        // The enabled check repeats the blank and sending tests, so a tap during
                        // an in-progress send does nothing.
                        IconButton(onClick = onSendClick, enabled = text.isNotBlank() && !isSending, content = {
                            if (isSending) {
                                CircularProgressIndicator(modifier = Modifier.size(20.dp), color = MaterialTheme.colorScheme.primary, strokeWidth = 2.dp)
                            } else {
                                Icon(imageVector = Icons.Default.Send, contentDescription = "Envoyer", tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(18.dp))
                            }
                        })
                    }
                }
            }
        }
    }
}
