package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.WeatherForecastMB
import com.isomaps.R
import kotlin.math.roundToInt

// --- utilitaires ---------------------------------------------------------

/** Pastille colorée indiquant où se situe une température par rapport à la normale. */
@Composable
fun NormalsBadge(level: Int, temp: Double, fahrenheit: Boolean) {
    // Any level outside −2..3 falls to the neutral colour.
    val bg = when (level) {
        1 -> Color(0xFFF2C81A)    // +1
        2 -> Color(0xFFFA8C00)    // +2
        3 -> Color(0xFFDB3330)    // +3
        -1 -> Color(0xFF66C2F5)   // -1
        -2 -> Color(0xFF1E87E6)   // -2
        else -> Color(0xFF8C33C7) // neutre
    }
    // Only scales by 9/5 with no +32 offset, so temp is treated as a difference from the normal.
    // For example, 2.5 becomes 4.5 and rounds to 5.
    val v = if (fahrenheit) (temp * 9.0 / 5.0).roundToInt() else temp.roundToInt()
    // A positive value gets "+". A rounded zero gets "+" only when level is above, and "−"
    // otherwise.
    val sign = if (v > 0 || (v >= 0 && level > 0)) "+" else "−"
    // The sign is printed separately, so only the magnitude goes in the text.
    val vAbs = if (v < 0) -v else v
    // Any level of 0 or below, including the neutral one, is announced as below normal.
    val label = stringResource(if (level > 0) R.string.weather_normals_above else R.string.weather_normals_below)
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(0.dp))
            .background(bg, RectangleShape)
            .padding(horizontal = 5.dp, vertical = 1.dp)
            .semantics { contentDescription = label },
        contentAlignment = Alignment.Center
    ) {
        Text(
            "$sign$vAbs°",
            fontSize = 11.sp,
            fontWeight = FontWeight.Black,
            color = Color.White,
            lineHeight = 11.sp,
            maxLines = 1,
            style = LocalTextStyle.current.copy(platformStyle = PlatformTextStyle(includeFontPadding = false))
        )
    }
}

/** Section océan : affiche les marées du jour sélectionné. */
@Composable
fun OceanSection(forecast: WeatherForecastMB, dayIndex: Int, min: Double, max: Double) {
    Column(
        modifier = Modifier
            .padding(horizontal = 2.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A missing dataDay or time, or an out-of-range dayIndex, passes an empty day string.
        val day = forecast.dataDay?.time?.getOrNull(dayIndex) ?: ""
        TidesView(day, min, max, null)
    }
}


/** Axe droit : valeurs de pluie (mm), affichées dans l'ordre inverse de haut en bas. */
@Composable
fun RainAxisRight(values: List<Number>, chartH: Dp) {
    Column(
        modifier = Modifier.width(40.dp).height(chartH),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        // With SpaceBetween, the first item sits at the top of chartH and the last at the bottom.
        // Reversing puts the last value on top.
        values.reversed().forEach { v ->
            val d = v.toDouble()
            // Whole values drop the decimals, so 2.0 shows "2 mm". Others keep one decimal in the
            // default locale, so 2.25 shows "2.3 mm".
            Text(
                text = if (d % 1.0 == 0.0) "${d.toInt()} mm" else String.format("%.1f mm", d),
                color = Color(0xFF14303A),
                fontSize = 10.sp
            )
        }
    }
}


@Composable
fun RowItem(
    icon: ImageVector? = null,
    title: String,
    subtitle: String? = null,
    content: @Composable () -> Unit
) {
    // abaisse la taille du texte du contenu (valeur + sous-titre) à 13sp
    ProvideTextStyle(
        value = LocalTextStyle.current.copy(
            fontSize = 13.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        )
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (icon != null) {
                Icon(icon, contentDescription = null)
            }
            // The weight pushes content to the row's right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(title)
                if (subtitle != null) {
                    Text(subtitle)
                }
            }
            content()
        }
    }
}
