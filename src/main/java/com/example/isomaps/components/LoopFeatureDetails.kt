/*
 * Draws the body of one loop card as a padded column. A header row holds an accent dot, a
 * one-based title and a rounded score badge. Below it come distance and climb, estimated duration,
 * an optional along-road line and an optional elevation sparkline. It only reads the feature's
 * properties and the colors passed in, and accentColor is shared by the dot and the sparkline.
 */
package com.example.isomaps.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.LoopFeature
import com.example.isomaps.util.FaIcon
import com.isomaps.R
import kotlin.math.roundToInt

/** Loop card body: index/score header, distance, duration, along-road share and elevation sparkline. */
@Composable
fun LoopFeatureDetails(
    feature: LoopFeature,
    accentColor: Color,
    index: Int,
    scoreBackground: Color
) {
    val props = feature.properties
    Column(modifier = Modifier.padding(9.dp)) {
        // Header: color dot, index, score badge.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(accentColor)
            )
            Spacer(Modifier.width(5.dp))
            Text(
                if (props.isClosedLoop) {
                    // Closed loops and other routes use different string resources; index is
                    // zero-based, so index 0 shows as number 1.
                    stringResource(R.string.loops_loop_number, index + 1)
                } else {
                    stringResource(R.string.loops_route_number, index + 1)
                },
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1
            )
            // The weighted spacer takes the leftover width, pushing the score badge to the row's
            // right edge.
            Spacer(Modifier.weight(1f))
            // roundToInt rounds halves up, so a score of 72.5 shows as 73.
            Text(
                props.score.roundToInt().toString(),
                color = Color.White,
                fontSize = 9.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .background(scoreBackground, RoundedCornerShape(8.dp))
                    .padding(horizontal = 5.dp, vertical = 1.dp)
            )
        }
        // Distance gets one decimal, e.g. 12.345 shows as 12.3; String.format uses the default
        // locale, so the decimal mark can be a comma.
        Text(
            String.format("%.1f km · D+ %d m", props.distanceKm, props.denivelePositif),
            fontSize = 10.sp,
            color = Color(0xFF888888)
        )
        Text("≈ ${props.durationFormatted}", fontSize = 10.sp, color = Color(0xFF888888))
        // Shown only when the along-road distance is non-null and at least 0.5 km; 0.4 hides the
        // row, while 0.5 shows it.
        props.alongRoadKm
            ?.takeIf { it >= 0.5 }
            ?.let { km ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    FaIcon("\uf018", tint = Color(0xFFEC672E), size = 9.dp)
                    Spacer(Modifier.width(3.dp))
                    Text(
                        stringResource(R.string.loops_along_road, String.format("%.1f", km)),
                        fontSize = 10.sp,
                        color = Color(0xFFEC672E),
                        maxLines = 1
                    )
                }
            }
        // A sparkline needs at least two points; with fewer, both it and its spacer are skipped.
        if (props.elevationProfile.size >= 2) {
            Spacer(Modifier.height(3.dp))
            ElevationSparkline(
                props.elevationProfile,
                accentColor,
                Modifier
                    .fillMaxWidth(1f)
                    .height(20.dp)
            )
        }
    }
}
