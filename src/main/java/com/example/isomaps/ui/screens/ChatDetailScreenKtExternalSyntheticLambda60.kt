/*
 * Lays out a full screen as a Scaffold on the theme's background colour. ChatDetailScreenLambda132
 * is drawn as the top bar, and ChatDetailScreenLambda133 is drawn as the content, receiving the
 * Scaffold's inner padding.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.focus.FocusRequester

class ChatDetailScreenKtExternalSyntheticLambda60(
    val onDismiss: () -> Unit,
    val onChange: (String) -> Unit,
    val title: String,
    val enabled: Boolean,
    val accent: Long,
    val focusRequester: FocusRequester,
    val text: String,
    val textState: MutableState<*>
) {
    @Composable
    operator fun invoke() {
        // Both are rebuilt from the captured values on every recomposition. The body reads
        // textState as holding a String.
        val topBar = ChatDetailScreenLambda132(onDismiss, onChange, title, enabled, accent)
        @Suppress("UNCHECKED_CAST")
        val body = ChatDetailScreenLambda133(accent, focusRequester, title, text, textState as MutableState<String>)
        Scaffold(
            topBar = { topBar(currentComposer, 0) },
            containerColor = MaterialTheme.colorScheme.background,
            content = { padding -> body(padding, currentComposer, 0) }
        )
    }
}
