package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Air
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Thermostat
import androidx.compose.material.icons.filled.Tornado
import androidx.compose.material.icons.filled.WbSunny
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.WeatherForecastMB
import com.isomaps.R
import kotlin.math.roundToInt

@Composable
fun GeneralSection(mb: WeatherForecastMB, selectedDay: Int, modifier: Modifier = Modifier, thermalParamsVisible: Boolean, windParamsVisible: Boolean) {
    // dataDay may be null. In that case every row falls back to its dash text.
    val today = mb.dataDay
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White.copy(alpha = 0.3f))
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Données du jour sélectionné
        RowItem(Icons.Filled.Air, title = stringResource(R.string.weather_wind)) {
            // getOrNull keeps an out-of-range selectedDay or a null dataDay from throwing. Each
            // series is indexed on its own, so lists of different lengths give null rather than a
            // crash.
            val w = today?.windSpeed?.getOrNull(selectedDay)
            val g = today?.windGust?.getOrNull(selectedDay)
            val d = today?.windDirection?.getOrNull(selectedDay)
            val angle = formatWindAngle(d)
            val cardinal = getWindDirectionLabelForLocal(d)
            Column {
                Text("${formatWindSpeed(w, windParamsVisible)} / ${formatWindSpeed(g, windParamsVisible)}", fontSize = 12.sp, textAlign = TextAlign.End)
                // The cardinal label is shown only for a known direction.
                if (d != null) {
                    Text(cardinal, fontSize = 12.sp, textAlign = TextAlign.End)
                }
                if (windParamsVisible) {
                    val dbg = buildString {
                        if (angle.isNotEmpty()) append("Dir: ").append(angle)
                    }
                    // The wind debug line is hidden when the formatted angle is empty.
                    if (dbg.isNotEmpty()) Text(dbg, fontSize = 10.sp, color = Color.Gray)
                }
            }
        }
        // Rain: only show sum
        RowItem(null, title = stringResource(R.string.weather_rain), symbol = "\uF740") {
            val precipUnit = InfoObject.getPrecipitationUnit()
            val rain = today?.rainSum?.getOrNull(selectedDay)
            // Zero and missing rain both show a dash. A positive sum is rounded, so 0.4 prints as
            // 0 and not as a dash.
            if (rain != null && rain > 0) {
                Text(
                    text = "${rain.roundToInt()} $precipUnit",
                    fontSize = 12.sp,
                    textAlign = TextAlign.End
                )
            } else {
                Text(
                    text = "— $precipUnit",
                    fontSize = 12.sp,
                    textAlign = TextAlign.End
                )
            }
        }
        RowItem(Icons.Filled.Thermostat, title = stringResource(R.string.weather_feelsLike)) {
            val feelsLikeAvg = today?.apparentTemperatureAverage?.getOrNull(selectedDay)
            val feelsLikeMin = today?.apparentTemperatureMin?.getOrNull(selectedDay)
            val feelsLikeMax = today?.apparentTemperatureMax?.getOrNull(selectedDay)
            val thermalSens = today?.thermalSensation?.getOrNull(selectedDay)
            Column {
                // Thermal sensation is shown only alongside an average. Without an average, no
                // sensation line is drawn.
                if (thermalSens != null && feelsLikeAvg != null) Text(getFormatThermalSensation(thermalSens, feelsLikeAvg), fontSize = 12.sp, textAlign = TextAlign.End)
                else if (feelsLikeAvg != null) Text(getFormatThermalSensation(null, feelsLikeAvg), fontSize = 12.sp, textAlign = TextAlign.End)
                // The min/max line is always drawn, and the degree sign is appended even when both
                // values are null.
                Text(getMinMaxValue(feelsLikeMin, feelsLikeMax) + "°", fontSize = 10.sp, color = Color.Gray, textAlign = TextAlign.End, modifier = Modifier.padding(end = 8.dp))
                if (thermalParamsVisible) {
                    val dbg = buildString {
                        // The average is formatted with the default locale, so 21.5 may print as
                        // "21,5".
                        if (feelsLikeAvg != null && thermalSens != null) append("Avg: ").append("%.1f".format(feelsLikeAvg)).append(" / Thermal Sens: ").append(thermalSens)
                    }
                    if (dbg.isNotEmpty()) Text(dbg, fontSize = 10.sp, color = Color.Gray)
                }
            }
        }
        RowItem(Icons.Filled.WbSunny, title = stringResource(R.string.weather_UV)) {
            val uvMax = today?.uvMax?.getOrNull(selectedDay)
            Text(
                text = if (uvMax != null) getFormatUV(uvMax) else "—",
                fontSize = 12.sp,
                textAlign = TextAlign.End
            )
        }
        RowItem(Icons.Filled.Speed, title = stringResource(R.string.weather_pressure)) {
            val pressureUnit = InfoObject.getPressureUnit()
            val pressure = today?.pressureAverage?.getOrNull(selectedDay)
            // Pressure is rounded to a whole number, so 1013.6 prints as 1014. The unit is shown
            // even when the value is missing.
            Text(pressure?.let { "${it.roundToInt()} $pressureUnit" } ?: "— $pressureUnit", fontSize = 12.sp, textAlign = TextAlign.End)
        }
        // Orage: probabilité, et si >= 50%, intensité
        RowItem(Icons.Filled.Bolt, title = stringResource(R.string.weather_thunderstorm)) {
            val prob = today?.thunderstormProbability?.getOrNull(selectedDay)
            val probText = if (prob != null) "${prob.roundToInt()}%" else "—"
            Text(
                text = probText,
                fontSize = 12.sp,
                textAlign = TextAlign.End
            )
        }
        // Ligne sévérité orage (seulement si prob >= 50%)
        val thunderstormProbability = today?.thunderstormProbability?.getOrNull(selectedDay)?.roundToInt() ?: -1
        // The severity row appears only when the rounded probability reaches 50, so 49.5 rounds to
        // 50 and shows it. A missing probability becomes -1 and hides the row.
        if (thunderstormProbability >= 50) {
            // On récupère les variables nécessaires
            val cape = today?.capeMax?.getOrNull(selectedDay)
            val liftedIndex = today?.liftedIndexMin?.getOrNull(selectedDay)
            val helicity = today?.helicityMax?.getOrNull(selectedDay)
            // On crée la ligne spécifique
            if (cape != null && liftedIndex != null && helicity != null) {
                thunderstormIntensity(cape, liftedIndex, helicity)
                RowItem(Icons.Filled.Tornado, title = stringResource(R.string.weather_thunderstorm_severity)) {
                    val intensity = thunderstormIntensity(cape, liftedIndex, helicity)
                    Text(
                        text = "${intensity.icon} ${intensity.label}",
                        fontSize = 12.sp,
                        textAlign = TextAlign.End,
                        color = intensity.color
                    )
                }
            }
        }
    }
}
