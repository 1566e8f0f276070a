/*
 * Renders one forecast line for the day at index. When classId is 0 it shows wind speed and
 * direction, and for any other classId it shows the felt minimum and maximum temperature. When
 * windy is set, wind is shown in mph and temperatures go through cToF.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.example.isomaps.model.DataDay
import com.isomaps.R
import kotlin.math.roundToInt

private class MeteoScreenLambda18(
    private val day: DataDay?,
    private val index: Int,
    private val windy: Boolean,
    private val classId: Int,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        when (classId) {
            0 -> {
                // Speeds arrive in m/s and are shown rounded to the nearest 5.
                val meanKmh = day?.windspeedMean?.getOrNull(index)
                val maxKmh = day?.windspeedMax?.getOrNull(index)
                // Direction is rounded to whole degrees before directionFromDegrees turns it into
                // a label.
                val domDir = day?.winddirection?.getOrNull(index)?.roundToInt()

                // getOrNull gives null for an out-of-range index, so a missing day, list or entry
                // shows the unknown text.
                if (meanKmh != null && maxKmh != null && domDir != null) {
                    // Speeds are snapped to the nearest 5. For example, 4.2 m/s times 3.6 is 15.12
                    // km/h, divided by 5 is 3.02, which rounds to 3, so 15 is shown.
                    val meanInt = ((meanKmh * 3.6) / 5.0).roundToInt() * 5
                    val maxInt = ((maxKmh * 3.6) / 5.0).roundToInt() * 5
                    if (windy) {
                        // The mph value is snapped the same way: 4.2 m/s times 2.23694 is 9.40,
                        // divided by 5 is 1.88, which rounds to 2, giving 10.
                        val meanMph = ((meanKmh * 2.23694) / 5.0).roundToInt() * 5
                        val maxMph = ((maxKmh * 2.23694) / 5.0).roundToInt() * 5
                        Text("$meanMph mph ($maxMph) ${directionFromDegrees(domDir)}", color = Color(0xFF14303A))
                    } else {
                        Text("$meanInt km/h ($maxInt) ${directionFromDegrees(domDir)}", color = Color(0xFF14303A))
                    }
                } else {
                    Text(stringResource(R.string.wind_unknown), color = Color(0xFF14303A))
                }
            }
            else -> {
                val feltMin = day?.feltTempMin?.getOrNull(index)
                val feltMax = day?.feltTempMax?.getOrNull(index)
                // When windy is set, the value is converted before it is rounded, so the displayed
                // number is the nearest whole value of the converted reading.
                val minTemp = feltMin?.let { (if (windy) cToF(it) else it).roundToInt() }
                val maxTemp = feltMax?.let { (if (windy) cToF(it) else it).roundToInt() }

                // Both bounds must be present. If only one is missing, the unknown text is shown.
                if (minTemp != null && maxTemp != null) {
                    Text(stringResource(R.string.feelslike_minmax, minTemp, maxTemp), color = Color(0xFF14303A))
                } else {
                    Text(stringResource(R.string.feelslike_minmax_unknown), color = Color(0xFF14303A))
                }
            }
        }
    }
}
