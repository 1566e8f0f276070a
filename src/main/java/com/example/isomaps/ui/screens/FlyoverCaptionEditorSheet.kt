package com.example.isomaps.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.example.isomaps.model.Hike
import com.example.isomaps.model.HikePoint
import com.example.isomaps.model.geometryPoints
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.FlyoverComposerMediaDto
import com.example.isomaps.network.FlyoverMediaPatchRequest
import com.example.isomaps.util.AppLog
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** What the caption editor saved for one media item. */
data class FlyoverVideoResult(val mediaId: Int, val caption: String?, val displaySeconds: Double?, val lat: Double?, val lng: Double?)

internal val CaptionBackButtonContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = { Text("\u2039") }
internal val CaptionConfirmButtonContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = { Text("\u2713", color = FlyoverOrange) }
internal val CaptionPlaceholderContent: @Composable () -> Unit = { Text(stringResource(R.string.flyover_video_caption_placeholder)) }

/** A caption duration chip: selects [seconds]. */
class FlyoverVideoComposerLambda42(private val seconds: Double, private val selectedDuration: MutableState<Double>) : () -> Unit {
    override fun invoke() { selectedDuration.value = seconds }
}

/**
 * Confirms the caption step: saves the caption, its duration and (with two positions or more) the
 * point at [positionFraction] of the track on media [dto] of activity [activityId], then reports it.
 */
class FlyoverVideoComposerLambda40(
    private val scope: CoroutineScope, private val isLoading: MutableState<Boolean>, private val positions: List<HikePoint>, private val apiService: ApiService,
    private val activityId: Int, private val dto: FlyoverComposerMediaDto, private val onResult: (FlyoverVideoResult?) -> Unit, private val context: Context,
    private val positionTrigger: MutableState<Boolean>, private val positionFraction: MutableState<Double>, private val caption: MutableState<String>,
    private val selectedDuration: MutableState<Double>,
) : () -> Unit {
    override fun invoke() {
        isLoading.value = true
        val point = if (positions.size >= 2) positions[dotIndex(positions, positionFraction.value)] else null
        val body = FlyoverMediaPatchRequest(caption.value.trim(), selectedDuration.value, point?.lat, point?.lon)
        scope.launch {
            try {
                val res = apiService.flyoverVideoApi.patchMedia(activityId, dto.id, body)
                if (res.success) onResult(FlyoverVideoResult(dto.id, res.caption, res.display_seconds, res.lat, res.lng))
                else Toast.makeText(context, context.getString(R.string.flyover_video_error_network), Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                AppLog.push("E", "FLYOVER_VIDEO", "PATCH échoué — ${e.message}", null)
                Toast.makeText(context, context.getString(R.string.flyover_video_error_network), Toast.LENGTH_SHORT).show()
            } finally {
                isLoading.value = false
            }
        }
    }
}

/**
 * Caption editor of one media item of [hike]'s flyover video: caption, duration and position on
 * the track. [onDone] closes it; [onChange] gets the saved caption.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FlyoverCaptionEditorSheet(hike: Hike, dto: FlyoverComposerMediaDto, list: List<*>, service: ApiService, onDone: () -> Unit, onChange: (String) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val positions = remember(hike) { hike.geometryPoints().filter { it.hasCoordinates } }
    val caption = remember(dto.id) { mutableStateOf(dto.caption.orEmpty()) }
    val duration = remember(dto.id) { mutableStateOf(dto.display_seconds?.takeIf { it in CaptionDurations } ?: CaptionDurations[2]) }
    val fraction = remember(dto.id) { mutableStateOf(0.5) }
    val trigger = remember { mutableStateOf(false) }
    val loading = remember { mutableStateOf(false) }
    val km = hike.distance_km ?: (hike.distance ?: 0.0) / 1000.0
    ModalBottomSheet(onDismissRequest = onDone) {
        FlyoverVideoComposerLambda26(positions, onDone, scope, service, hike.id ?: 0, dto, { r -> if (r != null) { onChange(r.caption.orEmpty()); onDone() } },
            context, loading, trigger, fraction, caption, duration, km)(this)
    }
}
