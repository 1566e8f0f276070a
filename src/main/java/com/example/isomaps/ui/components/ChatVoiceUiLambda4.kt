package com.example.isomaps.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.isomaps.util.FaIcon

/**
 * The route editor's edit-handles slot icon (TraceGpxScreenLambda22): the accent colour while the
 * waypoint handles are shown, [color] when there are points to edit, a faded copy of it otherwise
 * (as the editor's magnet, undo and redo icons, MapScreenLambda213).
 */
class ChatVoiceUiLambda4(val showEditHandles: Boolean, val hasPoints: Boolean, val color: Color) {
    @Composable
    operator fun invoke() {
        FaIcon(
            "\uf55b", size = 18.dp,
            color = if (showEditHandles) Color(0xFFEC672E) else if (hasPoints) color else color.copy(alpha = .3f)
        )
    }
}
