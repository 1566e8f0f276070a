package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.HrZone
import com.example.isomaps.model.TrackingPoint

/** The heart-rate zone colours of the tracking panel (zones 1 to 5; MapScreenLambda57 uses the same). */
internal val HR_ZONE_COLORS = listOf(Color(0xFF888888), Color(0xFF3399FF), Color(0xFF33CC33), Color(0xFFFF9900), Color(0xFFFF3333))

/**
 * One live metric of the tracking panel: its label (uppercased), its value in [valueFontSize]
 * ([valueColor] when given, e.g. heart rate and power) with its unit, an optional leading icon,
 * and for heart rate the zone badge "Z[hrZone]" in that zone's colour.
 */
@Composable
fun MetricTile(
    label: String,
    value: String,
    unit: String?,
    valueColor: Color? = null,
    icon: Int? = null,
    contentColor: Color = Color.Unspecified,
    hrZone: Int? = null,
    valueFontSize: TextUnit = 28.sp,
) {
    val muted = if (contentColor != Color.Unspecified) contentColor.copy(alpha = 0.7f) else MaterialTheme.colorScheme.onSurfaceVariant
    Column(Modifier.padding(horizontal = 4.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (icon != null) {
                androidx.compose.material3.Icon(painterResource(icon), null, Modifier.padding(end = 4.dp).width(14.dp), tint = muted)
            }
            Text(label.uppercase(), fontSize = 11.sp, fontWeight = FontWeight.SemiBold, color = muted, maxLines = 1)
            if (hrZone != null) {
                Spacer(Modifier.width(4.dp))
                Text("Z$hrZone", Modifier.clip(RoundedCornerShape(4.dp)).background(HR_ZONE_COLORS[(hrZone - 1).coerceIn(0, 4)]).padding(horizontal = 4.dp),
                    fontSize = 10.sp, fontWeight = FontWeight.Bold, color = Color.White)
            }
        }
        Row(verticalAlignment = Alignment.Bottom) {
            Text(value, fontSize = valueFontSize, fontWeight = FontWeight.Black, maxLines = 1,
                color = valueColor ?: if (contentColor != Color.Unspecified) contentColor else MaterialTheme.colorScheme.onSurface)
            if (!unit.isNullOrEmpty()) Text(" $unit", fontSize = 12.sp, color = muted, modifier = Modifier.padding(bottom = 4.dp))
        }
    }
}

/**
 * Time spent in each heart-rate zone so far: each point's heart rate is placed in its zone of
 * [hrZones] (sorted by zone; a rate above every max counts in the last zone) and the time until
 * the next point is added to it. Shown as one bar of coloured segments, with each zone's share
 * under it unless [compact]. Nothing is drawn without zones or heart-rate points.
 */
@Composable
fun LiveHrZonesPanel(points: List<TrackingPoint>, hrZones: List<HrZone>?, compact: Boolean, modifier: Modifier = Modifier) {
    val zones = hrZones.orEmpty().sortedWith(LiveHrZonesSortedBy1(0))
    if (zones.isEmpty()) return
    val seconds = LongArray(zones.size)
    for (i in 0 until points.size - 1) {
        val hr = points[i].heart_rate ?: continue
        if (hr <= 0) continue
        val idx = zones.indexOfFirst { hr <= it.max }.let { if (it < 0) zones.size - 1 else it }
        seconds[idx] += ((points[i + 1].time - points[i].time) / 1000).coerceAtLeast(0)
    }
    val total = seconds.sum()
    if (total <= 0) return
    Column(modifier) {
        Row(Modifier.fillMaxWidth().height(if (compact) 8.dp else 14.dp).clip(RoundedCornerShape(4.dp))) {
            zones.forEachIndexed { i, z ->
                if (seconds[i] > 0) Box(Modifier.weight(seconds[i].toFloat()).fillMaxHeight().background(HR_ZONE_COLORS[(z.zone - 1).coerceIn(0, 4)]))
            }
        }
        if (!compact) {
            Row(Modifier.fillMaxWidth().padding(top = 4.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                zones.forEachIndexed { i, z ->
                    Text("Z${z.zone} ${(seconds[i] * 100 / total)}%", fontSize = 11.sp, color = HR_ZONE_COLORS[(z.zone - 1).coerceIn(0, 4)])
                }
            }
        }
    }
}
