/*
 * Shows a flyover video panel with a header and close button, then one of three states: playback
 * of the downloaded file, a network error message, or a download progress bar with a percentage. A
 * share button sits at the bottom. The caller owns the three state holders and writes to them.
 * Each of them is read during composition, so the panel recomposes when the file arrives, the
 * error flag flips or the progress changes. A non-null file takes precedence over the error flag.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.widget.VideoView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.example.isomaps.util.FaIcon
import com.isomaps.R
import java.io.File

/**
 * Holds the caller's state holders by reference rather than their values, so updates made
 * elsewhere reach this UI on the next recomposition.
 */
internal class FlyoverVideoPlayerContent(
    private val color: Color,
    private val videoFile: MutableState<File?>,
    private val context: Context,
    private val onClose: () -> Unit,
    private val hasNetworkError: MutableState<Boolean>,
    private val progress: MutableFloatState,
) {
    /**
     * Because it is a ColumnScope extension, it can only be called from inside a Column content
     * lambda, for example through with(instance) { Content() }.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Header
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // The explicit Center alignment overrides the Box's TopStart default, so the title
                // stays centred while the close button sits at the end.
                Text(
                    text = stringResource(R.string.flyover_video_player_title),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.align(Alignment.Center),
                )
                // The clip comes before clickable, so the press ripple is drawn inside the 30dp
                // circle.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .size(30.dp)
                        .clip(CircleShape)
                        .clickable { onClose() },
                    contentAlignment = Alignment.Center,
                ) {
                    FaIcon("\uf00d", size = 15.dp)
                }
            }

            // Padding is applied before aspectRatio, so the 9:16 height comes from the reduced
            // width: a 360dp-wide sheet gives 312dp by about 554.7dp.
            val playerModifier = Modifier.padding(horizontal = 24.dp)
                .fillMaxWidth()
                .aspectRatio(9f / 16f)
                .clip(RoundedCornerShape(14.dp))
                .background(Color.Black)

            // The value is read once into a local so that the branch test and the factory both see
            // the same file.
            val path = videoFile.value
            if (path != null) {
                // The factory runs only when the view is first created, so the path is set once. A
                // later change to a different non-null file does not reload this VideoView.
                AndroidView(
                    factory = { ctx ->
                        VideoView(ctx).apply {
                            setVideoPath(path.absolutePath)
                            // Playback is not started here. It begins only when the media reports
                            // that it is prepared.
                            setOnPreparedListener(VideoPreparedListener(this@apply))
                        }
                    },
                    modifier = playerModifier,
                )
            } else if (hasNetworkError.value) {
                // The error layout appears only while there is still no file, so a file delivered
                // after an error replaces it.
                Column(
                    modifier = Modifier.fillMaxWidth().heightIn(min = 240.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    FaIcon("\uf071", size = 22.dp, tint = MaterialTheme.colorScheme.onSurfaceVariant)
                    Text(
                        text = stringResource(R.string.flyover_video_error_network),
                        fontSize = 15.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(horizontal = 32.dp),
                    )
                }
            } else {
                // This is the fallback while downloading: neither a file nor an error flag is set.
                Column(
                    modifier = Modifier.fillMaxWidth().heightIn(min = 240.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterVertically),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // In the lambda form, progress is read when the indicator draws, and the value
                    // is expected in the 0 to 1 range.
                    LinearProgressIndicator(
                        progress = { progress.floatValue },
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 40.dp),
                        color = color,
                    )
                    // toInt truncates toward zero, so 0.456 shows as 45 %. Values outside 0 to 1
                    // would show a percentage below 0 or above 100.
                    Text(
                        text = "${(progress.floatValue * 100).toInt()} %",
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        text = stringResource(R.string.flyover_video_player_loading),
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }

            // The button is grey and disabled until a file exists. It passes the state holder
            // itself, not its current value, to shareVideo.
            Row(
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(if (videoFile.value != null) color else Color.Gray)
                    .clickable(enabled = videoFile.value != null) { shareVideo(context, videoFile) }
                    .padding(vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                FaIcon("\ue09a", size = 17.dp, tint = Color.White)
                Text(
                    text = stringResource(R.string.flyover_video_share),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = Color.White,
                )
            }
        }
    }
}
