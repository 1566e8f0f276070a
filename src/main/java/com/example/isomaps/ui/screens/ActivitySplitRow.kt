package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.ActivitySplit
import kotlin.math.roundToInt

/**
 * One row of an activity's splits (Hike.km_splits / mile_splits; the body MapScaleBarLambda0's
 * id 2 restarts): the split's number, its pace, a bar whose length places that pace between
 * [fastest] and [slowest] (seconds per metre over the activity's splits; the fastest fills it),
 * the net elevation and, when [showHr], the average heart rate. A partial split shows its
 * distance instead of its number.
 */
@Composable
fun SplitRow(split: ActivitySplit, fastest: Double, slowest: Double, imperial: Boolean, showHr: Boolean) {
    val unitM = if (imperial) 1609.344 else 1000.0
    val paceS = (split.secondsPerMeter * unitM).roundToInt()
    val range = slowest - fastest
    val fraction = if (split.secondsPerMeter <= 0.0) 0f
        else if (range <= 0.0) 1f
        else (1.0 - 0.7 * ((split.secondsPerMeter - fastest) / range).coerceIn(0.0, 1.0)).toFloat()
    val label = if (split.partial) "%.2f".format(split.distanceM / unitM) else split.bucket.roundToInt().toString()
    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.width(44.dp), fontSize = 13.sp)
        Text(if (paceS > 0) "%d:%02d".format(paceS / 60, paceS % 60) else "--", Modifier.width(52.dp), fontSize = 13.sp)
        Box(Modifier.weight(1f).height(10.dp)) {
            Box(Modifier.fillMaxWidth(fraction).fillMaxHeight().background(MaterialTheme.colorScheme.primary, RoundedCornerShape(3.dp)))
        }
        val delta = split.elevationDeltaM
        Text(delta?.let { (if (imperial) it * 3.28084 else it).roundToInt().let { d -> (if (d > 0) "+" else "") + d } } ?: "--",
            Modifier.width(48.dp).padding(start = 6.dp), fontSize = 12.sp)
        if (showHr) Text(split.avgHr?.roundToInt()?.toString() ?: "--", Modifier.width(36.dp), fontSize = 12.sp)
    }
}
