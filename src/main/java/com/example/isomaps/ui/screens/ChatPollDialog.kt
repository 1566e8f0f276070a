/*
 * Collects a new poll in local Compose state and hands the cleaned values to onCreate when Create
 * is tapped. The dialog does no validation of its own: the question is trimmed, options are
 * trimmed with blank ones dropped, and the fifth argument is always null. All state is remembered
 * only while the dialog is in composition, so reopening it starts from an empty question, two
 * empty options and both switches off.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.isomaps.R

/**
 * A new poll in a conversation: the question, its options (two to start, more on demand), multiple
 * answers and anonymous votes. Create hands them to [onCreate] (ChatDetailScreenLambda31, which
 * closes the dialog and posts the poll; the server refuses a poll without a question or with fewer
 * than two options).
 */
@Composable
fun CreatePollDialog(onDismiss: () -> Unit, onCreate: (String, List<*>, Boolean, Boolean, String?) -> Unit) {
    val question = remember { mutableStateOf("") }
    // A snapshot list, so adding a field or writing one by index recomposes the form. It starts
    // with two empty options.
    val options = remember { mutableStateListOf("", "") }
    val multiple = remember { mutableStateOf(false) }
    val anonymous = remember { mutableStateOf(false) }
    // Create sends the trimmed question even when it is empty. Options such as ["Yes", "  ", " No
    // "] arrive as ["Yes", "No"].
    AlertDialog(
        onDismissRequest = onDismiss,
        title = pollTitleText,
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                OutlinedTextField(question.value, { question.value = it }, Modifier.fillMaxWidth(), label = pollQuestionLabel)
                // Each field writes back to its own index, so editing one option leaves the others
                // untouched.
                options.forEachIndexed { i, o ->
                    OutlinedTextField(o, { options[i] = it }, Modifier.fillMaxWidth(), label = { Text("Option ${i + 1}") }, singleLine = true)
                }
                // Adds one more empty field with no upper limit. Fields cannot be removed, but
                // empty ones are dropped on Create.
                TextButton(onClick = { options.add("") }) { Text("+ Add option") }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Multiple answers", Modifier.weight(1f))
                    // Passed as the third argument of onCreate; the anonymous switch below is
                    // passed as the fourth.
                    Switch(multiple.value, { multiple.value = it })
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Anonymous votes", Modifier.weight(1f))
                    Switch(anonymous.value, { anonymous.value = it })
                }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                onCreate(question.value.trim(), options.map { it.trim() }.filter { it.isNotEmpty() }, multiple.value, anonymous.value, null)
            }) { Text("Create") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}
