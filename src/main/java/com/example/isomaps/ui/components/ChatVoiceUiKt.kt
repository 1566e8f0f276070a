/*
 * Renders a chat voice attachment as a compact player row with a play/pause button, a waveform
 * that fills as playback advances, a speed chip and a time label. Playback state comes from a
 * shared ChatAudioController provided through LocalChatAudio. Every player collects the same audio
 * flow, but a player treats that state as its own only when the state's url equals its own url.
 * Taps go back to the controller through playPause and cycleSpeed. Waveform bars either come from
 * given values (ChatVoiceWaveform) or are pseudo-random heights seeded by the attachment id
 * (PlaybackWaveform).
 */
package com.example.isomaps.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.isomaps.model.ChatAttachment
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.example.isomaps.viewmodel.ChatAudioController

import java.util.Random

/**
 * The default is null, so ChatAudioPlayer draws nothing unless a controller is provided higher in
 * the tree.
 */
val LocalChatAudio = staticCompositionLocalOf<ChatAudioController?> { null }

@Composable
fun ChatAudioPlayer(attachment: ChatAttachment, isOwn: Boolean) {
    // Returning early emits no UI at all when no controller is provided.
    val ctrl = LocalChatAudio.current ?: return
    // Without a direct URL the attachment is streamed from the chat attachment endpoint
    val url = attachment.url ?: com.example.isomaps.network.BackendHost.url("https://www.app.example/api/chat/attachment/${attachment.id}")
    val accent = if (isOwn) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.primary
    val audioState = ctrl.audio.collectAsState()
    // This comparison decides whether the shared state belongs to this attachment; an inactive
    // player shows zero duration and position and no speed chip.
    val active = audioState.value.url == url
    val isPlaying = active && audioState.value.isPlaying
    val isLoading = active && audioState.value.isLoading
    val duration = if (active) audioState.value.durationMs else 0
    val position = if (active) audioState.value.positionMs else 0
    val containerColor = if (isOwn) Color.White.copy(alpha = 0.1f) else MaterialTheme.colorScheme.surfaceVariant

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(containerColor)
            .padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The url passed here is the same value the active check compares, so the button and the
        // displayed state stay keyed to one string.
        IconButton(onClick = { ctrl.playPause(url) }) {
            // While loading, a spinner replaces the icon, but the button stays clickable.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    strokeWidth = 2.dp,
                    color = accent
                )
            } else {
                FaIcon(
                    name = if (isPlaying) "\uf04c" else "\uf04b",
                    style = FaStyle.Solid,
                    size = 18.dp,
                    tint = accent
                )
            }
        }
        // Guarding zero duration avoids a NaN or infinite fraction; for example, 15000 of 60000 ms
        // gives 0.25, which fills bars 0 to 6, 7 of the 28.
        val progress = if (duration > 0) {
            position.toFloat() / duration.toFloat()
        } else {
            0f
        }
        PlaybackWaveform(
            progress = progress,
            seed = attachment.id,
            modifier = Modifier
                .weight(1f)
                .height(24.dp),
            color = accent
        )
        Spacer(modifier = Modifier.width(8.dp))
        if (active) {
            val speed = audioState.value.speed
            // Speed rounds down to one of three labels, so 1.75 shows "1.5x" and 1.25 shows "1x".
            val label = if (speed >= 2f) {
                "2x"
            } else if (speed >= 1.5f) {
                "1.5x"
            } else {
                "1x"
            }
            Text(
                text = label,
                style = MaterialTheme.typography.labelSmall,
                color = accent,
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(accent.copy(alpha = 0.15f))
                    .clickable { ctrl.cycleSpeed() }
                    .padding(horizontal = 6.dp, vertical = 2.dp)
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
        // Before playback starts (not playing and position zero), the label shows the total
        // length; while playing or paused mid-way, it shows the elapsed position. For an inactive
        // player both values are zero, so it reads 0:00.
        val shownMs = if (!isPlaying && position <= 0) duration else position
        val seconds = shownMs / 1000
        // Integer division drops the milliseconds, so 75500 ms becomes 75 s and shows "1:15";
        // minutes never roll over into hours.
        Text(
            text = "%d:%02d".format(seconds / 60, seconds % 60),
            style = MaterialTheme.typography.labelSmall,
            color = if (isOwn) MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.9f) else MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

@Composable
fun ChatVoiceWaveform(values: List<Number>, color: Color, modifier: Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        for (value in values) {
            // Clamping keeps silent samples visible as a sliver at 5% height and caps loud ones at
            // full height, so values are read as fractions of the row height.
            val fraction = value.toFloat().coerceIn(0.05f, 1f)
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(fraction)
                    .clip(RoundedCornerShape(2.dp))
                    .background(color)
            )
        }
    }
}

@Composable
fun PlaybackWaveform(
    seed: Int,
    progress: Float,
    color: Color,
    modifier: Modifier
) {
    // Bar heights are derived from the seed so each attachment keeps a stable shape
    val bars = remember(seed) {
        // java.util.Random with the same seed yields the same sequence, so an attachment's shape
        // is identical every time it is shown, not just across recompositions.
        val random = Random(seed.toLong())
        val list = mutableListOf<Float>()
        for (i in 0 until 28) {
            // Each height falls between 0.3 and 1.0 of the row height.
            list.add(0.3f + random.nextFloat() * 0.7f)
        }
        list
    }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A bar counts as filled once progress reaches its midpoint, so none fill at progress 0
        // and all fill at 1.
        bars.forEachIndexed { index, bar ->
            val threshold = (index + 0.5f) / bars.size.toFloat()
            val filled = threshold <= progress
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(bar)
                    .clip(RoundedCornerShape(1.dp))
                    .background(if (filled) color else color.copy(alpha = 0.3f))
            )
        }
    }
}
