/*
 * Chooses the dialog's first input mode from one flag. When startVoice is true, all five remaining
 * arguments pass unchanged to nluSearchDialogOnMicTap. Otherwise only the focus requester is used.
 */
package com.example.isomaps.ui

import com.example.isomaps.viewmodel.NluSearchViewModel

/** Start voice dictation if requested, else pop up the keyboard. */
private suspend fun nluSearchDialogMicStart(startVoice: Boolean, focus: androidx.compose.ui.focus.FocusRequester, dismissKeyboard: () -> Unit, context: android.content.Context, viewModel: NluSearchViewModel, launcher: androidx.activity.compose.ManagedActivityResultLauncher<String?, Boolean?>, state: androidx.compose.runtime.MutableState<Any?>) {
    if (startVoice) {
        nluSearchDialogOnMicTap(dismissKeyboard, context, viewModel, launcher, state)
    } else {
        focus.requestFocus()
    }
}
