package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.util.FaIcon
import com.isomaps.R
import kotlin.math.roundToInt

@Composable
fun SurfaceLegend(color: Color, label: String, pct: Double) {
    Row(verticalAlignment=Alignment.CenterVertically, horizontalArrangement=Arrangement.spacedBy(4.dp)) {
        Box(Modifier.size(7.dp).clip(CircleShape).background(color))
        Text(label, fontSize=10.sp, color=MaterialTheme.colorScheme.onSurfaceVariant)
        // Rounds half up, so 33.5 shows as "34 %".
        Text("${(pct).roundToInt()} %", fontSize=10.sp,
            fontWeight=androidx.compose.ui.text.font.FontWeight.SemiBold,
            color=MaterialTheme.colorScheme.onSurface)
    }
}

// Barra de superficie con los tres tipos y su leyenda
@Composable
fun SurfaceRow(svc: Map<String, Double>) {
    val paved     = svc["paved"] ?: 0.0
    val compacted = svc["compacted"] ?: 0.0
    val gravel    = svc["gravel"] ?: 0.0
    // Compacted and gravel share one segment and one label.
    val track     = compacted + gravel
    val dirt      = svc["dirt"] ?: 0.0
    val pavedC  = Color(0xFF9E9E9E)
    val trackC  = Color(0xFF8A6D3B)
    val dirtC   = Color(0xFF2E6B4F)
    val total   = paved + track + dirt
    // Nothing is drawn, neither bar nor legend, when the three types add up to 1 or less.
    if (total <= 1.0) return
    Column(Modifier, Arrangement.Top, Alignment.Start) {
        // Barra proporcional a cada tipo de superficie
        Row(Modifier.fillMaxWidth().height(5.dp).clip(RoundedCornerShape(3.dp)), Arrangement.Start, Alignment.Top) {
            // Zero types are skipped because Compose rejects a weight that is not above zero.
            // Weights are relative, so the segments need not add up to 100.
            if (paved > 0)    Box(Modifier.weight(paved.toFloat()).fillMaxHeight().background(pavedC))
            if (track > 0) Box(Modifier.weight(track.toFloat()).fillMaxHeight().background(trackC))
            if (dirt > 0)  Box(Modifier.weight(dirt.toFloat()).fillMaxHeight().background(dirtC))
        }
        Spacer(Modifier.height(4.dp))
        Row(Modifier, Arrangement.spacedBy(10.dp), Alignment.CenterVertically) {
            // A type under 1 still gets a slice of the bar but no legend entry.
            if (paved >= 1)   SurfaceLegend(pavedC, stringResource(R.string.gpx_surface_paved), paved)
            if (track >= 1) SurfaceLegend(trackC, stringResource(R.string.gpx_surface_track), track)
            if (dirt >= 1)  SurfaceLegend(dirtC, stringResource(R.string.gpx_surface_trail), dirt)
        }
    }
}

// Chip de texto
@Composable
fun TextChip(text: String, onClick: () -> Unit) {
    Box(Modifier.clip(RoundedCornerShape(20.dp))
        .background(MaterialTheme.colorScheme.surfaceVariant)
        .clickable { onClick() }
        .padding(horizontal=12.dp, vertical=8.dp)) {
        Text(text, fontSize=11.sp, style=MaterialTheme.typography.labelMedium,
            maxLines=1, softWrap=false)
    }
}

// Botón de toggle con icono Font Awesome
@Composable
fun ToggleBtn(faIcon: String, active: Boolean, onClick: () -> Unit) {
    Box(Modifier.clip(RoundedCornerShape(20.dp))
        .background(if (active) MaterialTheme.colorScheme.primary else Color.Transparent)
        .clickable { onClick() }
        .padding(horizontal=10.dp, vertical=7.dp),
        contentAlignment=Alignment.Center) {
        FaIcon(faIcon, size=12.dp, color=if(active) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

fun availableHours(dateMillis: Long): List<Int> {
    val now = System.currentTimeMillis()
    // When sameDay holds, hours start at the current hour of the default time zone, inclusive. At
    // 14:40 this gives 14..23. Otherwise all of 0..23 are returned.
    val minHour = if (sameDay(dateMillis, now)) {
        java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY)
    } else 0
    return (minHour..23).toList()
}

/**
 * Uses the default locale, so the decimal separator may be a comma. For example, 10 km gives "6.2
 * mi".
 */
fun distText(km: Double, miles: Boolean): String =
    if (miles) "%.1f mi".format(km*0.621371) else "%.1f km".format(km)

/**
 * For example, 100 m gives "328 ft".
 */
fun eleText(m: Double, feet: Boolean): String =
    if (feet) "${(m*3.28084).roundToInt()} ft" else "${m.roundToInt()} m"
