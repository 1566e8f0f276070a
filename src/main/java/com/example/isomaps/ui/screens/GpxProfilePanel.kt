package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.network.RouteProfileService
import com.example.isomaps.util.FaIcon
import com.isomaps.R

val SnowBlue = Color(0xFF338CF2)
val TempColor = Color(0xFFE67333)
val HumidColor = Color(0xFF4099D9)
val WeatherOrange = Color(0xFFFF9500)
val WeatherYellow = Color(0xFFFFCC00)

// Colour ramp keyed by value thresholds, used for snow.
val snowRamp = listOf(
    0.0   to Color(0xFFB6BBC0),
    10.0  to Color(0xFFB6BBC0),
    30.0  to Color(0xFF7FB0D0),
    60.0  to Color(0xFF5E8BC4),
    90.0  to Color(0xFF5E6FB6),
    130.0 to Color(0xFF7E5BA6),
    170.0 to Color(0xFF9C5689),
    230.0 to Color(0xFFC2743E),
)
val FirGreen = Color(0xFF3E6B6B)

@Composable
fun ActivityToggle(activity: String, onChange: (String) -> Unit) {
    // Clip comes before background, so the rectangular fill is cut to the rounded shape.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant, RectangleShape),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only the exact strings "running" and "cycling" select a button; any other value leaves
        // both unselected.
        ToggleBtn("\uf70c", activity == "running") { onChange("running") }
        ToggleBtn("\uf206", activity == "cycling") { onChange("cycling") }
    }
}

@Composable
fun AlertPill(alert: RouteProfileService.ClimateAlert) {
    // The when has no else branch, so a new ClimateAlert constant must be given an icon, label and
    // colour here before this compiles.
    val (icon, labelRes, color) = when (alert) {
        RouteProfileService.ClimateAlert.DANGEROUS_HEAT ->
            Triple("\uf06d" /* fire */, R.string.climate_dangerous_heat, Color(0xFFCC1F1F))
        RouteProfileService.ClimateAlert.HEATWAVE ->
            Triple("\uf06d" /* fire */, R.string.climate_heatwave, Color(0xFFE6730F))
        RouteProfileService.ClimateAlert.DANGEROUS_CHILL ->
            Triple("\uf2dc" /* snowflake */, R.string.climate_dangerous_chill, Color(0xFF1A3FB3))
        RouteProfileService.ClimateAlert.FREEZING ->
            Triple("\uf2dc" /* snowflake */, R.string.climate_freezing, SnowBlue)
        RouteProfileService.ClimateAlert.STORM ->
            Triple("\uf0e7" /* bolt */, R.string.climate_storm, Color(0xFF734DB3))
        RouteProfileService.ClimateAlert.HEAVY_RAIN ->
            Triple("\uf73d" /* cloud-rain */, R.string.climate_heavy_rain, Color(0xFF3372C7))
        RouteProfileService.ClimateAlert.SNOW ->
            Triple("\uf2dc" /* snowflake */, R.string.climate_snow, Color(0xFF5999D9))
    }
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(color)
            .padding(horizontal = 9.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        FaIcon(icon, size = 12.dp, color = Color.White)
        Text(
            stringResource(labelRes),
            color = Color.White,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

@Composable
fun ClimateBanner(forecast: RouteProfileService.Forecast?) {
    // A null forecast is treated like one with no alerts and no seasonal anomaly, so nothing at
    // all is drawn.
    val alerts = forecast?.alerts ?: emptyList()
    val season = forecast?.seasonalAnomaly
    // Returns before the spacer, so an empty banner leaves no gap above the content below it.
    if (alerts.isEmpty() && season == null) return
    Spacer(Modifier.height(6.dp))
    // Scrolls sideways so that any number of pills stays on one line instead of wrapping.
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        for (a in alerts) AlertPill(a)
        // The seasonal pill always comes after every alert pill.
        season?.let { SeasonPill(it.first, it.second, it.third) }
    }
}

@Composable
fun ConditionCell(
    label: String,
    value: String?,
    modifier: Modifier,
    icon: @Composable () -> Unit,
) {
    val onSurface = MaterialTheme.colorScheme.onSurface
    // The caller's modifier is applied first, so its size includes this padding and tinted
    // background.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(onSurface.copy(alpha = 0.05f))
            .padding(horizontal = 9.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(1.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The fixed height keeps cells the same size whether or not a value is shown.
        Row(
            modifier = Modifier.height(17.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            icon()
            // With a null value only the icon appears, and the label stays below it.
            if (value != null) {
                Text(
                    text = value,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurface,
                    softWrap = false,
                    maxLines = 1,
                )
            }
        }
        Text(
            text = label.uppercase(),
            fontSize = 8.5.sp,
            letterSpacing = 0.7.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
        )
    }
}
