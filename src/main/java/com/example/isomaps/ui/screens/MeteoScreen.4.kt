package com.example.isomaps.ui.screens

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AcUnit
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Terrain
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.example.isomaps.model.WeatherForecastMB
import com.isomaps.R

// Location counts as denied only when neither fine nor coarse permission is granted.
private fun recomputeLocationDenied(context: Context, locationDenied: MutableState<Boolean>) {
    val fine = ContextCompat.checkSelfPermission(
        context,
        "android.permission.ACCESS_FINE_LOCATION"
    ) == PackageManager.PERMISSION_GRANTED
    val coarse = ContextCompat.checkSelfPermission(
        context,
        "android.permission.ACCESS_COARSE_LOCATION"
    ) == PackageManager.PERMISSION_GRANTED
    locationDenied.value = !fine && !coarse
}

@Composable
fun MetricRow(label: String, value: String, valueColor: Color) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = Color(0xFF14303A), fontSize = 14.sp)
        Text(
            value,
            color = if (valueColor == Color.Unspecified) Color(0xFF14303A) else valueColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

// Text up to and including the first ':' is drawn smaller than the rest.
@Composable
fun MinMaxText(text: String) {
    val colon = text.indexOf(':')
    val annotated = buildAnnotatedString {
        if (colon >= 0) {
            withStyle(SpanStyle(fontSize = 10.sp)) {
                // The colon stays in the small span, e.g. "Min: 3" draws "Min:" at 10sp and " 3"
                // at 13sp.
                append(text.substring(0, colon + 1))
            }
            append(text.substring(colon + 1))
        } else {
            // With no colon the whole text uses the 13sp size.
            append(text)
        }
    }
    Text(annotated, color = Color(0xFF14303A), fontSize = 13.sp)
}

/**
 * A null receiver gives null, so that metric's row shows no value text; any non-null Number is
 * widened to Double.
 */
private fun Number?.valueAt(i: Int): Double? = this?.toDouble()

@Composable
fun MountainSection(mb: WeatherForecastMB, i: Int, modifier: Modifier = Modifier) {
    val dataDay = mb.dataDay

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White.copy(alpha = 0.30f))
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        RowItem(Icons.Filled.AcUnit, stringResource(R.string.weather_freezing_level)) {
            dataDay.freezing_level_height.valueAt(i)?.let {
                // The value is a Double, so a whole number still prints with a fraction, e.g. 2500
                // becomes "2500.0 m".
                Text("$it m", color = Color(0xFF424242), fontSize = 14.sp)
            }
        }
        RowItem(Icons.Filled.Terrain, stringResource(R.string.weather_snowaccumulation)) {
            // Unlike the freezing level, these snow values are printed without a unit.
            dataDay.snow_accumulation.valueAt(i)?.let {
                Text("$it", color = Color(0xFF424242), fontSize = 14.sp)
            }
        }

        RowItem(Icons.Filled.Layers, stringResource(R.string.weather_snowdepth)) {
            dataDay.snow_depth.valueAt(i)?.let {
                Text("$it", color = Color(0xFF424242), fontSize = 14.sp)
            }
        }
        RowItem(Icons.Filled.WaterDrop, stringResource(R.string.weather_snowmelt)) {
            dataDay.snowmelt_intensity.valueAt(i)?.let {
                Text("$it", color = Color(0xFF424242), fontSize = 14.sp)
            }
        }
    }

}
