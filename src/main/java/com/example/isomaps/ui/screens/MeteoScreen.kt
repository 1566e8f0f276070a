package com.example.isomaps.ui.screens

import android.util.Log
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.size.Size
import com.example.isomaps.model.AirQuality
import com.example.isomaps.model.ForecastDay
import com.example.isomaps.model.WeatherForecastMB
import com.isomaps.R

/**
 * Translucent card with no elevation or border, so the background image shows through.
 */
@Composable
fun AirQualitySection(quality: AirQuality, modifier: Modifier, accentColor: Color = Color(0xFF10519C)) {
	Card(
		modifier = modifier,
		shape = RoundedCornerShape(16.dp),
		colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.3f)),
		elevation = CardDefaults.cardElevation(0.dp),
		border = null
	) {
		AirQualityContent(quality)
	}
}

/**
 * Full-screen background picture for the current weather, loaded from a bundled drawable
 * chosen by the weather icon code.
 */
@Composable
fun BackgroundImage(iconCode: Int?) {
	val context = LocalContext.current
	val configuration = LocalConfiguration.current
	val density = LocalDensity.current

	// Decode the image at the screen's pixel size
	val screenWidthDp = configuration.screenWidthDp.dp
	val screenHeightDp = configuration.screenHeightDp.dp
	// For example, a 360 dp wide screen at density 3.0 gives a target width of 1080 px.
	val targetWidth = with (density) { screenWidthDp.toPx().toInt() }
	val targetHeight = with (density) { screenHeightDp.toPx().toInt() }

	// Map the icon code (clamped to 1..25) to a drawable name; fall back to clouds if it is missing
	val iconResId = remember(iconCode) {
		// Recomputed only when iconCode changes, so the name lookup is not redone on every
		// recomposition. A null code is treated as 1, and out-of-range codes are clamped, e.g. 30
		// becomes 25 and 0 becomes 1.
		val code = (iconCode ?: 1).coerceIn(1, 25)
		val resourceName = when (code) {
			1 -> "weather_01_clear"
			2 -> "weather_02_few_clouds"
			3 -> "weather_03_partly_cloudy"
			4 -> "weather_04_overcast"
			5 -> "weather_05_fog"
			6 -> "weather_06_rain"
			7 -> "weather_07_mixed_showers"
			8 -> "weather_08_thunderstorms"
			9 -> "weather_09_snow"
			10 -> "weather_10_snow_showers"
			11 -> "weather_11_rain_snow_mix"
			12 -> "weather_12_occasional_rain"
			13 -> "weather_13_occasional_snow"
			14 -> "weather_14_mostly_rain"
			15 -> "weather_15_mostly_snow"
			16 -> "weather_16_occasional_rain"
			17 -> "weather_17_occasional_snow"
			18 -> "weather_18_unused"
			19 -> "weather_19_unused"
			20 -> "weather_20_mostly_cloudy"
			21 -> "weather_21_chance_thunderstorms"
			22 -> "weather_22_chance_thunderstorms_clouds"
			23 -> "weather_23_thunderstorms_and_showers"
			24 -> "weather_24_heavy_thunderstorms"
			25 -> "weather_25_cloudy_thunderstorms"
			else -> "weather_default"
		}
		val foundId = context.resources.getIdentifier(
			resourceName,
			"drawable",
			context.packageName
		)
		// getIdentifier returns 0 when no drawable has that name.
		if (foundId != 0) foundId else R.drawable.clouds
	}

	// Crop scales the image to fill the whole screen and keeps its aspect ratio, so edges may be
	// cut off.
	AsyncImage(
		model = ImageRequest.Builder(context)
			.data(iconResId)
			.size(Size(targetWidth, targetHeight))
			.allowHardware(false)
			.listener(
				onError = { _, result ->
					Log.e("BackgroundImage", "Failed to load background $iconResId for code $iconCode", result.throwable)
				},
				onSuccess = { _, _ ->
					Log.d("BackgroundImage", "Loaded background $iconResId for code $iconCode")
				}
			)
			.build(),
		contentDescription = null,
		modifier = Modifier.fillMaxSize(),
		contentScale = ContentScale.Crop
	)
}

/**
 * Forecast card for one day that switches between a collapsed and an expanded view on each tap.
 */
@Composable
fun ExpandableForecastCard(
	index: Int,
	sizeFlag: Boolean,
	day: ForecastDay,
	weather: WeatherForecastMB,
	modifier: Modifier = Modifier,
	latitude: Double,
	longitude: Double,
	humidity: Int?,
	selected: Boolean,
	sunnyDay: Boolean,
	onSelect: () -> Unit,
	onRefresh: () -> Unit,
	onPressureClick: () -> Unit,
	showWind: Boolean,
	showAirQuality: Boolean,
	showIndex: Boolean,
	updateOnExpand: Boolean,
	onWeatherUpdate: () -> Unit
) {
	// 0 = collapsed, 1 = expanded; reset when the day or the location changes
	var key by remember(day.date, latitude, longitude) { mutableStateOf(0) }

	Card(
		modifier = Modifier
			.fillMaxWidth()
			.animateContentSize()
			.clickable {
				// Flips the state between 0 and 1.
				key = 1 - key
				// The weather update runs only on the tap that expands the card, and before
				// onSelect.
				if (updateOnExpand && key == 1) onWeatherUpdate()
				onSelect()
			},
		shape = RoundedCornerShape(16.dp),
		colors = CardDefaults.cardColors(
			containerColor = Color.White.copy(alpha = 0.4f)
		)
	) {
		// Any state other than 1 shows the collapsed card.
		when (key) {
			1 -> ExpandedDetailsCard(
				index,
				weather,
				day,
				selected,
				sunnyDay,
				humidity,
				latitude,
				longitude,
				showWind,
				showAirQuality,
				showIndex,
				updateOnExpand,
				onRefresh,
				onPressureClick
			)
			else -> DetailsCard(
				index,
				todayForecast = day,
				forecast = weather,
				selected = selected,
				sunnyDay = sunnyDay,
				humidity = humidity
			)
		}
	}
}
