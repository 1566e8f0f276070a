package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.example.isomaps.model.PersonalSegment
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.GpxCoord
import com.isomaps.R
import org.maplibre.android.maps.MapView

/** A static map of a segment's line (the map card of [SegmentDetailScreen]). */
@Composable
fun SegmentMapCard(points: List<*>, modifier: Modifier) {
    AndroidView(factory = { ctx ->
        MapView(ctx).also { it.onCreate(null); it.getMapAsync(SegmentDetailScreenLambda15(0, "https://tiles.example/styles/Mobile/Base/1_BaseMobile.json", points)) }
    }, modifier = modifier, onRelease = { it.onDestroy() })
}

/** Segment detail (route `segmentDetail/{id}`): map, distance / elevation / grade, and the leaderboard of efforts. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SegmentDetailScreen(segmentId: Int, onNavigateBack: () -> Unit) {
    val context = LocalContext.current
    val segment = remember { mutableStateOf<PersonalSegment?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(segmentId) {
        try { segment.value = ApiService(context).segmentApi.detail(segmentId).data } catch (e: Exception) { error.value = e.message ?: "Error" }
    }
    Scaffold(topBar = {
        TopAppBar(title = { Text(segment.value?.name ?: stringResource(R.string.segments_title)) }, navigationIcon = {
            IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back)) }
        })
    }) { padding ->
        val seg = segment.value
        if (seg == null) {
            if (error.value != null) Text(error.value!!, Modifier.padding(padding).padding(16.dp)) else CircularProgressIndicator(Modifier.padding(padding).padding(16.dp))
            return@Scaffold
        }
        LazyColumn(Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            val coords = seg.points.orEmpty().filter { it.size >= 2 }.map { GpxCoord(it[1], it[0], it.getOrNull(2), null) }
            if (coords.size >= 2) item { SegmentDetailScreenLambda13(coords, Modifier.fillMaxWidth().height(200.dp), 0, 0)() }
            item {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    SegmentMetric(stringResource(R.string.segments_metric_distance), "%.2f km".format(seg.lengthM / 1000))
                    SegmentMetric(stringResource(R.string.segments_metric_elevation), seg.elevationGainM?.let { "%.0f m".format(it) } ?: "–")
                    SegmentMetric(stringResource(R.string.segments_metric_grade), seg.avgGradePct?.let { "%.1f %%".format(it) } ?: "–")
                }
            }
            item {
                Text(stringResource(if (seg.isActive) R.string.segments_status_active else R.string.segments_status_proposed))
                Text(stringResource(R.string.segments_passes, seg.effortCount.toString()))
                Text(stringResource(R.string.segments_leaderboard_title), style = MaterialTheme.typography.titleMedium)
            }
            val board = seg.leaderboard.orEmpty()
            if (board.isEmpty()) item {
                Text(stringResource(if (seg.isProposed) R.string.segments_leaderboard_emptyProposed else R.string.segments_leaderboard_empty))
            }
            items(board) { effort ->
                val t = effort.elapsedTimeS.toLong()
                val record = seg.personalBestS != null && effort.elapsedTimeS <= seg.personalBestS
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text("#${effort.rank}  " + (effort.startedAt?.take(10) ?: ""))
                    Text((if (record) stringResource(R.string.segments_leaderboard_record) + " · " else "") +
                        "%d:%02d:%02d".format(t / 3600, t / 60 % 60, t % 60))
                }
            }
        }
    }
}

@Composable
private fun SegmentMetric(label: String, value: String) {
    androidx.compose.foundation.layout.Column {
        Text(label, style = MaterialTheme.typography.labelSmall)
        Text(value, style = MaterialTheme.typography.titleMedium)
    }
}
