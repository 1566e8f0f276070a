package com.example.isomaps.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.isomaps.ui.theme.Tokens

/**
 * One step dot of the discovery (onboarding) widget's progress: a filled teal dot for a step
 * done, a larger ringed dot for the current one, a grey outline for the steps to come.
 */
@Composable
fun ProgressDot(state: DotState) {
    when (state) {
        DotState.DONE -> Box(Modifier.size(8.dp).background(Tokens.Colors.teal, CircleShape))
        DotState.ACTIVE -> Box(
            Modifier
                .size(12.dp)
                .border(2.dp, Tokens.Colors.teal, CircleShape)
                .background(Tokens.Colors.teal.copy(alpha = 0.25f), CircleShape)
        )
        DotState.FUTURE -> Box(
            Modifier
                .size(8.dp)
                .border(1.dp, Tokens.Colors.line, CircleShape)
                .background(Color.Transparent, CircleShape)
        )
    }
}
