/*
 * Picks one of several composable renderers by classId and runs it at once in the given scope,
 * with the supplied composer and change flags. Ids 0 to 7 each draw one stat cell for the DataDay
 * at position index, and show a dash when the day, its list or that entry is missing. Any other id
 * draws a horizontal bar of coloured segments, each as wide as its share of the total count. The
 * captured value must match the id: a DataDay? for ids 0 to 7, and a list of count and colour
 * pairs for any other id, or the cast fails.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.DataDay
import com.isomaps.R
import kotlin.math.roundToInt

/**
 * captured, index and classId are fixed for the instance, so every call draws the same cell or
 * bar.
 */
class MeteoScreenKtExternalSyntheticLambda11(
    private val captured: Any?,
    // Day index for the stat cells; total of all segment counts for the bar.
    private val index: Int,
    private val classId: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * For the bar, scope must be a BoxWithConstraintsScope, because the bar reads its maxWidth.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        val content: Any = when (classId) {
            // Freezing level is rounded to the nearest 100 m, with halves going up: 1549.0 gives
            // 15.49, then 15, then 1500 m, and 1550.0 gives 15.5, then 16, then 1600 m.
            0 -> {
                val day = captured as DataDay?
                val cell: @Composable RowScope.() -> Unit = {
                    val level = day?.freezingLevelMean?.getOrNull(index)?.let { (it / 100.0).roundToInt() * 100 }
                    Text(if (level != null) "$level m" else "\u2014", color = Color(0xFF14303A))
                }
                cell
            }
            // Snowfall has one decimal place; String.format uses the default locale, so the
            // decimal separator can be a comma.
            1 -> {
                val day = captured as DataDay?
                val cell: @Composable RowScope.() -> Unit = {
                    val snowfall = day?.snowfallMean?.getOrNull(index)
                    Text(if (snowfall != null) String.format("%.1f cm", snowfall) else "\u2014", color = Color(0xFF14303A))
                }
                cell
            }
            // Snow depth is shown as whole centimetres.
            2 -> {
                val day = captured as DataDay?
                val cell: @Composable RowScope.() -> Unit = {
                    val snowdepth = day?.snowdepthMean?.getOrNull(index)
                    Text(if (snowdepth != null) String.format("%.0f cm", snowdepth) else "\u2014", color = Color(0xFF14303A))
                }
                cell
            }
            // Snowmelt has one decimal place, in the same format as snowfall.
            3 -> {
                val day = captured as DataDay?
                val cell: @Composable RowScope.() -> Unit = {
                    val snowmelt = day?.snowmeltMean?.getOrNull(index)
                    Text(if (snowmelt != null) String.format("%.1f cm", snowmelt) else "\u2014", color = Color(0xFF14303A))
                }
                cell
            }
            // A missing precipitation value counts as 0 and shows the lowest bucket, not a dash.
            4 -> {
                val day = captured as DataDay?
                val cell: @Composable RowScope.() -> Unit = {
                    val mm = day?.precipitation?.getOrNull(index)?.roundToInt() ?: 0
                    Text(
                        when {
                            // Buckets are chosen from the rounded millimetres, and the first bound
                            // that holds wins: 7.4 rounds to 7, fails the test against 6, passes
                            // the test against 11, and shows "5–10 mm".
                            mm < 3 -> "0\u20132 mm"
                            mm < 6 -> "3\u20135 mm"
                            mm < 11 -> "5\u201310 mm"
                            mm < 21 -> "10\u201320 mm"
                            mm < 31 -> "20\u201330 mm"
                            mm < 41 -> "30\u201340 mm"
                            mm < 51 -> "40\u201350 mm"
                            mm < 61 -> "50\u201360 mm"
                            mm < 71 -> "60\u201370 mm"
                            else -> "\u2265 70 mm"
                        },
                        color = Color(0xFF14303A),
                    )
                }
                cell
            }
            // The UV index is rounded to a whole number.
            5 -> {
                val day = captured as DataDay?
                val cell: @Composable RowScope.() -> Unit = {
                    val uv = day?.uvIndex?.getOrNull(index)?.roundToInt()
                    Text(uv?.toString() ?: "\u2014", color = Color(0xFF14303A))
                }
                cell
            }
            // Rounded pressure is passed as the format argument of the pressure string resource; a
            // missing value uses a separate resource.
            6 -> {
                val day = captured as DataDay?
                val cell: @Composable RowScope.() -> Unit = {
                    val hpa = day?.seaLevelPressureMean?.getOrNull(index)?.roundToInt()
                    val text = hpa?.let { stringResource(R.string.pressure_hpa, it) }
                        ?: stringResource(R.string.pressure_unknown)
                    Text(text, color = Color(0xFF14303A))
                }
                cell
            }
            // Thunderstorm probability is rounded, then placed in one of five bands.
            7 -> {
                val day = captured as DataDay?
                val cell: @Composable RowScope.() -> Unit = {
                    val risk = day?.thunderstormProbability?.getOrNull(index)?.roundToInt()
                    if (risk != null) {
                        // Colour bands: 37 lies in 25 until 50, so it takes the third colour; 75
                        // and above take the last.
                        val color = when (risk) {
                            in 0 until 10 -> Color(0xFFB2DFDB)
                            in 10 until 25 -> Color(0xFF81C784)
                            in 25 until 50 -> Color(0xFFFFF176)
                            in 50 until 75 -> Color(0xFFFFB74D)
                            else -> Color(0xFFE57373)
                        }
                        // The label uses the same bounds as the colour, so the text and its colour
                        // always match.
                        val label = when (risk) {
                            in 0 until 10 -> R.string.weather_risk_very_low
                            in 10 until 25 -> R.string.weather_risk_low
                            in 25 until 50 -> R.string.weather_risk_moderate
                            in 50 until 75 -> R.string.weather_risk_high
                            else -> R.string.weather_risk_very_high
                        }
                        // Text is bold from 50 up, which covers the two highest bands.
                        Text(
                            stringResource(label),
                            color = color,
                            fontWeight = if (risk >= 50) FontWeight.Bold else FontWeight.Normal,
                        )
                    } else {
                        Text("\u2014", color = Color(0xFF14303A))
                    }
                }
                cell
            }
            else -> {
                // Here index is the total of all segment counts and is used as the divisor for
                // each width.
                val segments = captured as List<Pair<Int, Color>>
                val bar: @Composable BoxWithConstraintsScope.() -> Unit = {
                    // Width left for the segments once the 2dp gaps between them are taken out
                    val available = maxWidth - ((segments.size - 1) * 2).dp
                    Row(
                        modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(7.dp)),
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Each width is available times count divided by index, so the segments
                        // share the available width. For example, with maxWidth 100dp and 3
                        // segments, available is 96dp; counts 2, 1 and 1 with a total of 4 give
                        // widths of 48, 24 and 24 dp. An empty list draws no segments.
                        for ((count, color) in segments) {
                            Box(
                                Modifier.width(available * count / index)
                                    .fillMaxHeight()
                                    .background(color, RectangleShape)
                            )
                        }
                    }
                }
                bar
            }
        }
        // Composable lambdas compile to functions that also take the composer and the change flags
        (content as Function3<Any?, Composer, Int, Unit>).invoke(scope, composer as Composer, changed as Int)
        // The composable draws as a side effect, so the call's own result is just Unit.
        return Unit
    }
}
