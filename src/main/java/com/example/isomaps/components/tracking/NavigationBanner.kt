/*
 * Renders the banner shown during active navigation. A coloured headline shows the current
 * maneuver instruction, or an off-course warning, above a line giving the distance to the next
 * maneuver and its street. NavigationBanner reads NavigationState only through the private
 * extension properties at the end of the file. formatNavDistance turns metres into a rounded
 * metric or imperial string.
 */
package com.example.isomaps.components.tracking

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.NavigationState
import java.util.Locale
import kotlin.math.roundToInt

val NavGreen = Color(0xFF649696)
val NavOrange = Color(0xFFEC672E)

@Composable
fun NavigationBanner(
    state: NavigationState,
    useImperial: Boolean,
    modifier: Modifier
) {
    // Returning before the Surface means an inactive state takes no space in the layout at all.
    if (!state.isActive) return

    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surface.copy(alpha = 0.95f),
        shadowElevation = 6.dp,
        content = {
            Column(
                horizontalAlignment = CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(2.dp),
                modifier = Modifier.then(
                    Modifier
                        .padding(horizontal = 16.dp, vertical = 10.dp)
                        .widthIn(min = 130.dp)
                )
            ) {
                // Being off course replaces the instruction and switches the colour from green to
                // orange. A missing maneuver gives an empty headline.
                Text(
                    text = if (state.isOffCourse) "OFF COURSE" else state.instructionText.uppercase(),
                    style = MaterialTheme.typography.headlineMedium,
                    fontWeight = FontWeight.Bold,
                    color = if (state.isOffCourse) NavOrange else NavGreen,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // When the instruction has no " onto ", nextStreetName falls back to the whole
                // instruction, so this line repeats it.
                Text(
                    text = "${formatNavDistance(state.distanceToStep, useImperial)} to ${state.nextStreetName}",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Medium,
                    color = Color.White,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    )
}

/**
 * Short distances are rounded to the nearest 10 units and longer ones shown with one decimal in
 * the default locale. For example, 250 m imperial is 273.4 yd, which becomes "270 yd". 400 m is
 * 437 yd, past the limit, so it shows 0.2485 mi as "0.2 mi". Metric 995 m rounds 99.5 up to give
 * "1000 m", and 1234 m gives "1.2 km".
 */
fun formatNavDistance(meters: Double, useImperial: Boolean): String = if (useImperial) {
    val yards = meters * 1.09361
    // The 300 yd switch-over is about 274 m, well below the metric 1000 m one.
    if (yards < 300) "${((yards / 10).roundToInt()) * 10} yd"
    else {
        val miles = meters / 1609.344
        String.format(Locale.getDefault(), "%.1f mi", miles)
    }
} else {
    if (meters < 1000) "${((meters / 10).roundToInt()) * 10} m"
    else String.format(Locale.getDefault(), "%.1f km", meters / 1000)
}

// The banner's names for the navigation state's fields.
private val NavigationState.isOffCourse: Boolean get() = isOffRoute
/**
 * Without a current maneuver the instruction is empty rather than null.
 */
private val NavigationState.instructionText: String get() = currentManeuver?.instruction ?: ""
private val NavigationState.distanceToStep: Double get() = distanceToManeuver

/** The street of the next maneuver: what follows "onto" in its instruction, else the instruction. */
private val NavigationState.nextStreetName: String
    get() = currentManeuver?.instruction?.let { it.substringAfter(" onto ", it) } ?: ""
