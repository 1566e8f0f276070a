package com.example.isomaps.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.util.FaIcon
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * A row that slides left to uncover its [actions] (72 dp each, right-aligned); it snaps open past
 * half the width and closes again after an action runs.
 */
@Composable
fun SwipeRevealRow(actions: List<RevealAction>, content: @Composable () -> Unit) {
    val scope = rememberCoroutineScope()
    val revealPx = with(LocalDensity.current) { (72.dp * actions.size).toPx() }
    val offset = remember { Animatable(0f) }
    Box {
        Row(Modifier.matchParentSize(), horizontalArrangement = Arrangement.End) {
            actions.forEach { action ->
                Column(Modifier.width(72.dp).fillMaxHeight().background(action.bg).clickable {
                    scope.launch { offset.animateTo(0f) }
                    action.onClick()
                }, horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                    FaIcon(action.glyph, size = 18.dp, tint = Color.White)
                    Text(stringResource(action.labelRes), color = Color.White, fontSize = 11.sp, maxLines = 1)
                }
            }
        }
        Box(Modifier.offset { IntOffset(offset.value.roundToInt(), 0) }.draggable(
            orientation = Orientation.Horizontal,
            state = rememberDraggableState { delta -> scope.launch { offset.snapTo((offset.value + delta).coerceIn(-revealPx, 0f)) } },
            onDragStopped = { offset.animateTo(if (offset.value < -revealPx / 2) -revealPx else 0f) },
        )) { content() }
    }
}
