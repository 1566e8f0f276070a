/*
 * Draws the weather tab and the pieces it is built from. MeteoScreen picks a starting place, asks
 * WeatherViewModel for its forecast and lays out a header bar, the current conditions over a
 * weather picture and a list of daily rows. The section composables (general, mountain, ocean, air
 * quality) and the formatting functions at the end turn one day's values from the forecast's
 * parallel daily lists into labelled rows. The shown place lives in two MutableState objects. The
 * search overlay, horizontal swipes through favourite cities, the star button and a resume
 * observer all read or write them, and the startup effect, search picks and swipes reload the
 * forecast through model.loadWeather. Daily lists are read with getOrNull, so a list too short for
 * the selected day yields dashes or missing lines instead of errors.
 */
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
import com.example.isomaps.model.User
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.util.canUsePremium
import kotlinx.serialization.json.Json
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.size.Size
import com.example.isomaps.model.AirQuality
import com.example.isomaps.model.ForecastDay
import com.example.isomaps.model.WeatherForecastMB
import com.isomaps.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Air
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Thermostat
import androidx.compose.material.icons.filled.Tornado
import androidx.compose.material.icons.filled.WbSunny
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.isomaps.ui.WeatherSearchOverlayView
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.example.isomaps.util.NetworkUtils
import com.example.isomaps.viewmodel.WeatherSearchViewModel
import com.example.isomaps.viewmodel.WeatherVMFactory
import com.example.isomaps.viewmodel.WeatherViewModel
import com.example.isomaps.widget.data.FavoriteCitiesStore
import com.example.isomaps.widget.model.FavoriteCity
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.abs
import androidx.compose.ui.platform.LocalLifecycleOwner as PlatformLifecycleOwner
import android.content.Context
import androidx.compose.material.icons.filled.AcUnit
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Terrain
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.material.icons.filled.EnergySavingsLeaf
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import com.example.isomaps.model.MeteoBluePlace
import kotlin.jvm.internal.Ref

/**
 * Wraps AirQualityContent in a rounded card that is 30% white, with no elevation and no border.
 * The caller's modifier sizes and places the card.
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
	// The screen size is converted from dp to pixels through the current density, e.g. 411 dp at
	// density 2.625 gives 1078 px. Coil then decodes the drawable no larger than the screen needs.
	val targetWidth = with (density) { screenWidthDp.toPx().toInt() }
	val targetHeight = with (density) { screenHeightDp.toPx().toInt() }

	// Map the icon code (clamped to 1..25) to a drawable name; fall back to clouds if it is missing
	val iconResId = remember(iconCode) {
		// A null code counts as 1, and coerceIn moves anything outside 1..25 to the nearest end,
		// so 0 or -3 become 1 and 40 becomes 25.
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
		// getIdentifier looks the drawable up by name at run time and returns 0 when the package
		// has no drawable of that name. That 0 is what the next line tests to pick the fallback.
		val foundId = context.resources.getIdentifier(
			resourceName,
			"drawable",
			context.packageName
		)
		if (foundId != 0) foundId else R.drawable.clouds
	}

	// The request data is the resolved resource id, so two codes that map to the same drawable
	// load the same image. The listener only logs success or failure and changes nothing on
	// screen. Crop fills the whole area and trims the overflowing edges.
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
 * A forecast card for one day that switches on each tap between the compact DetailsCard and
 * ExpandedDetailsCard. Its open state is local to the card and starts closed again when the day or
 * the coordinates change.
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
				// 1 - key flips 0 to 1 and 1 to 0.
				key = 1 - key
				// The extra update runs only while the card is opening and updateOnExpand is set.
				// Closing the card never triggers it.
				if (updateOnExpand && key == 1) onWeatherUpdate()
				// onSelect runs after the toggle on every tap, whether the card opens or closes.
				onSelect()
			},
		shape = RoundedCornerShape(16.dp),
		colors = CardDefaults.cardColors(
			containerColor = Color.White.copy(alpha = 0.4f)
		)
	) {
		when (key) {
			// These arguments are passed by position, so their order has to match
			// ExpandedDetailsCard's parameter list.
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

/**
 * Lists the selected day's wind, rain, felt temperature, UV, pressure and thunderstorm rows.
 * selectedDay indexes every daily list, and an index past a list's end gives null, which shows as
 * a dash or a missing line.
 */
@Composable
fun GeneralSection(mb: WeatherForecastMB, selectedDay: Int, modifier: Modifier = Modifier, thermalParamsVisible: Boolean, windParamsVisible: Boolean) {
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
            // The row shows mean and maximum speed as "mean / max". formatWindSpeed is called with
            // imperial false in both places, so 12.4 and 30.6 read "12 km/h / 31 km/h".
            val w = today?.windspeedMean?.getOrNull(selectedDay)
            val g = today?.windspeedMax?.getOrNull(selectedDay)
            val d = today?.winddirection?.getOrNull(selectedDay)
            val angle = formatWindAngle(d)
            // The angle and the cardinal label come from the same direction value, and both are
            // empty strings when it is null.
            val cardinal = getWindDirectionLabelForLocal(d)
            Column {
                Text("${formatWindSpeed(w, false)} / ${formatWindSpeed(g, false)}", fontSize = 12.sp, textAlign = TextAlign.End)
                // The cardinal line is added only when a direction is known.
                if (d != null) {
                    Text(cardinal, fontSize = 12.sp, textAlign = TextAlign.End)
                }
                if (windParamsVisible) {
                    // The degrees line appears only when windParamsVisible is set and the angle is
                    // known, e.g. "Dir: 225°".
                    val dbg = buildString {
                        if (angle.isNotEmpty()) append("Dir: ").append(angle)
                    }
                    if (dbg.isNotEmpty()) Text(dbg, fontSize = 10.sp, color = Color.Gray)
                }
            }
        }
        // Rain: only show sum
        RowItem(null, title = stringResource(R.string.weather_rain), symbol = "\uF740") {
            val precipUnit = InfoObject.getPrecipitationUnit()
            val rain = today?.precipitation?.getOrNull(selectedDay)
            // Only a positive amount is printed, rounded to whole units, so 0.4 shows as "0 mm".
            // Zero or a missing value shows a dash with the unit.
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
            // The mean felt temperature and the thermal sensation index are not typed fields. They
            // are looked up by key in the rest map, and a missing key yields null just like a
            // short list.
            val feelsLikeAvg = today?.rest?.get("felttemperature_mean")?.getOrNull(selectedDay)
            val feelsLikeMin = today?.feltTempMin?.getOrNull(selectedDay)
            val feelsLikeMax = today?.feltTempMax?.getOrNull(selectedDay)
            val thermalSens = today?.rest?.get("thermal_sensation")?.getOrNull(selectedDay)
            Column {
                // With both values the text reads e.g. "18° (3)" for a mean of 17.6 and an index
                // of 2.8. Without the index it reads "18°", and without a mean no line is drawn.
                if (thermalSens != null && feelsLikeAvg != null) Text(getFormatThermalSensation(thermalSens, feelsLikeAvg), fontSize = 12.sp, textAlign = TextAlign.End)
                else if (feelsLikeAvg != null) Text(getFormatThermalSensation(null, feelsLikeAvg), fontSize = 12.sp, textAlign = TextAlign.End)
                // The min/max line is always drawn, with dashes for missing ends, e.g. 11.7 and
                // 21.2 give "12 / 21°".
                Text(getMinMaxValue(feelsLikeMin, feelsLikeMax) + "°", fontSize = 10.sp, color = Color.Gray, textAlign = TextAlign.End, modifier = Modifier.padding(end = 8.dp))
                if (thermalParamsVisible) {
                    val dbg = buildString {
                        // The debug text keeps one decimal of the mean, e.g. "Avg: 17.6 / Thermal
                        // Sens: 2.8". It stays empty, and is not drawn, unless both values exist.
                        if (feelsLikeAvg != null && thermalSens != null) append("Avg: ").append("%.1f".format(feelsLikeAvg)).append(" / Thermal Sens: ").append(thermalSens)
                    }
                    if (dbg.isNotEmpty()) Text(dbg, fontSize = 10.sp, color = Color.Gray)
                }
            }
        }
        RowItem(Icons.Filled.WbSunny, title = stringResource(R.string.weather_UV)) {
            // A missing index shows a dash. Otherwise 6.4 reads "6 (high)".
            val uvMax = today?.uvIndex?.getOrNull(selectedDay)
            Text(
                text = if (uvMax != null) getFormatUV(uvMax) else "—",
                fontSize = 12.sp,
                textAlign = TextAlign.End
            )
        }
        RowItem(Icons.Filled.Speed, title = stringResource(R.string.weather_pressure)) {
            val pressureUnit = InfoObject.getPressureUnit()
            // Mean sea-level pressure is rounded, e.g. 1013.4 gives "1013 hPa". A missing value
            // keeps the unit after the dash.
            val pressure = today?.seaLevelPressureMean?.getOrNull(selectedDay)
            Text(pressure?.let { "${it.roundToInt()} $pressureUnit" } ?: "— $pressureUnit", fontSize = 12.sp, textAlign = TextAlign.End)
        }
        // Orage: probabilité, et si >= 50%, intensité
        RowItem(Icons.Filled.Bolt, title = stringResource(R.string.weather_thunderstorm)) {
            val prob = today?.thunderstormProbability?.getOrNull(selectedDay)
            // The probability is rounded, e.g. 42.6 shows "43%".
            val probText = if (prob != null) "${prob.roundToInt()}%" else "—"
            Text(
                text = probText,
                fontSize = 12.sp,
                textAlign = TextAlign.End
            )
        }
        // Ligne sévérité orage (seulement si prob >= 50%)
        val thunderstormProbability = today?.thunderstormProbability?.getOrNull(selectedDay)?.roundToInt() ?: -1
        if (thunderstormProbability >= 50) {
            // On récupère les variables nécessaires
            val cape = today?.capeMax?.getOrNull(selectedDay)
            val liftedIndex = today?.liftedIndexMin?.getOrNull(selectedDay)
            val helicity = today?.helicityMax?.getOrNull(selectedDay)
            // On crée la ligne spécifique
            if (cape != null && liftedIndex != null && helicity != null) {
                thunderstormIntensity(cape, liftedIndex, helicity)
                RowItem(Icons.Filled.Tornado, title = stringResource(R.string.weather_thunderstorm_severity)) {
                    // For example, CAPE 1600, lifted index -4.5 and helicity 160 meet every
                    // condition of the strongest class.
                    val intensity = thunderstormIntensity(cape, liftedIndex, helicity)
                    Text(
                        text = "${intensity.icon} ${intensity.label}",
                        fontSize = 12.sp,
                        textAlign = TextAlign.End,
                        color = Color(intensity.color.toULong())
                    )
                }
            }
        }
    }
}

/**
 * The weather screen. It resolves a starting place, keeps the shown coordinates in latState and
 * lonState, loads the forecast through model, and draws the header bar, an optional location hint
 * and the forecast over a background picture.
 */
@Composable
fun MeteoScreen(
    model: WeatherViewModel = run {
        // The view model comes from WeatherVMFactory built with the current context. remember
        // keeps one factory across recompositions, and viewModel returns the instance already
        // stored for the owner once it exists.
        val context = LocalContext.current
        viewModel(factory = remember { WeatherVMFactory(context) })
    },
    navController: NavHostController,
    lat: Double?,
    lon: Double?,
    fallbackLat: Double? = null,
    fallbackLon: Double? = null,
    isMainTab: Boolean = false,
    useFahrenheit: Boolean = false,
    showDetails: Boolean = false,
    // The week outlook for premium or trial users; where the caller doesn't say, from the cached profile
    showWeek: Boolean = LocalContext.current.let { ctx -> remember(ctx) { runCatching { SecurePrefs.get(ctx).getString("userData", null)?.let { Json { ignoreUnknownKeys = true }.decodeFromString(User.serializer(), it).canUsePremium() } }.getOrNull() == true } },
    onWeekOutlook: () -> Unit = {},
    onMenuClick: () -> Unit = {},
    onSettingsClick: () -> Unit = {},
    menuBadgeCount: Int = 0,
    settingsBadgeCount: Int = 0,
    selectedDate: String? = null,
) {
    // forecast and location are read from the model on each recomposition. While either one is
    // null, the screen shows a spinner or the offline text instead of the header.
    val forecast = model.forecast
    val location = model.location
    val context = LocalContext.current
    // The saved map camera is read once per composition and only serves as a late fallback for the
    // start position.
    val savedCamera = remember { loadSavedCameraPosition(context) }
    // Only the first stored favourite matters here, and it is read once per composition.
    val firstFavorite = remember { FavoriteCitiesStore(context).getCities().firstOrNull() }

    // Explicit coordinates win, then the first favourite, the caller's fallback,
    // the last map camera position and finally a fixed default.
    val startLat = lat ?: firstFavorite?.lat ?: fallbackLat ?: savedCamera?.target?.latitude ?: 46.23
    val startLon = lon ?: firstFavorite?.lon ?: fallbackLon ?: savedCamera?.target?.longitude ?: 7.12

    val searchModel: WeatherSearchViewModel = viewModel()
    var searchOpen by remember { mutableStateOf(false) }
    // query and results are collected into state, so each change of the search text or of its
    // results recomposes the overlay.
    val query by searchModel.query.collectAsState()
    val results by searchModel.results.collectAsState()
    // The coordinates are kept as MutableState objects rather than bare delegates. That way the
    // same objects can be handed to the resume observer and to the star button, while currentLat
    // and currentLon read and write them here.
    val latState = remember { mutableStateOf(startLat) }
    val lonState = remember { mutableStateOf(startLon) }
    var currentLat by latState
    var currentLon by lonState
    // The name of a place chosen by search or by swipe. It is cleared when coordinates come from
    // the caller or at startup, and it is handed to the star button when set.
    var pickedName by remember { mutableStateOf<String?>(null) }

    // This effect reruns only when the caller's lat or lon change. A pair with either half null
    // leaves the shown place alone.
    LaunchedEffect(lat, lon) {
        if (lat != null && lon != null) {
            pickedName = null
            currentLat = lat
            currentLon = lon
        }
    }

    val scope = rememberCoroutineScope()
    val store = remember { FavoriteCitiesStore(context) }
    val favoritesState = remember { mutableStateOf(store.getCities()) }
    var favorites by favoritesState
    // Locale.US keeps the decimal separator a dot whatever the device language, e.g. 46.23 and
    // 7.12 give "46.2300_7.1200".
    val cityKey = String.format(Locale.US, "%.4f_%.4f", currentLat, currentLon)
    // A favourite matches the shown place when both coordinates are within 0.005°.
    val favoriteIndex = favorites.indexOfFirst {
        abs(it.lat - currentLat) < 0.005 && abs(it.lon - currentLon) < 0.005
    }
    // favoriteIndex is -1 when no favourite matches, and then no page dot is highlighted.
    val isFavorite = favoriteIndex >= 0

    // Unlike plain remember, this flag survives activity recreation. After the first run, the
    // reset below therefore happens only when the caller passes coordinates.
    var initialLoadDone by rememberSaveable { mutableStateOf(false) }

    // The effect is keyed on the resolved start position, so it reruns when the caller's or the
    // fallback coordinates change. Each run rereads the favourites from storage and loads the
    // forecast for the place shown at that moment.
    LaunchedEffect(startLat, startLon) {
        if (!initialLoadDone || lat != null || lon != null) {
            currentLat = startLat
            currentLon = startLon
            pickedName = null
            initialLoadDone = true
        }
        favorites = FavoriteCitiesStore(context).getCities()
        model.loadWeather(currentLat, currentLon)
    }

    // Refresh the forecast whenever the screen comes back to the foreground.
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        // The captured currentLat and currentLon are state delegates read when the event fires, so
        // a resume reloads the place shown now, not the start position. Adding the observer
        // replays events up to the current state, so ON_RESUME also fires right after the first
        // composition, alongside the startup load.
        // Kind 0 skips the first ON_RESUME (the startup load above covers it) and refetches the
        // place shown on every later resume.
        val observer = MeteoScreenKtLifecycleObserver(Ref.BooleanRef().apply { element = true }, model, latState, lonState, 0)
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    LaunchedEffect(Unit) {
        // The callback is registered once, when the screen first composes, and not on
        // recompositions.
        NetworkUtils.registerCallback(context)
    }

    // Shows the "enable location" hint while the location permission is missing.
    var showLocationPrompt by remember { mutableStateOf(false) }
    val platformLifecycleOwner = PlatformLifecycleOwner.current
    // The permission is checked on every ON_RESUME. That lets the hint disappear once the user
    // grants the permission in system settings and comes back.
    DisposableEffect(platformLifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // The hint shows only when both fine and coarse location are refused. Granting
                // either one hides it.
                showLocationPrompt = ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                ) != PackageManager.PERMISSION_GRANTED
            }
        }
        platformLifecycleOwner.lifecycle.addObserver(observer)
        onDispose { platformLifecycleOwner.lifecycle.removeObserver(observer) }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            // Horizontal swipes step through the saved favourite cities.
            .pointerInput(Unit) {
                // pointerInput is keyed on Unit, so the detector is not restarted on
                // recomposition. It still sees fresh data because favorites, currentLat and
                // currentLon are state delegates read when the drag ends. dragTotal adds up the
                // horizontal movement of a single drag.
                var dragTotal = 0f
                detectHorizontalDragGestures(
                    onDragStart = { dragTotal = 0f },
                    onDragEnd = {
                        val cities = favorites
                        if (cities.size > 1 && abs(dragTotal) > 100f) {
                            val index = cities.indexOfFirst {
                                abs(it.lat - currentLat) < 0.005 && abs(it.lon - currentLon) < 0.005
                            }
                            // A leftward drag (negative total) moves to the next city, a rightward
                            // one to the previous city.
                            val step = if (dragTotal < 0) 1 else -1
                            // Adding size before the second modulo keeps a negative remainder in
                            // range. With three cities at index 0 and a right swipe, (-1 % 3 + 3)
                            // % 3 = 2, the last city. When the shown place is no favourite, index
                            // is -1, and a left swipe lands on index 0.
                            val next = cities[((index + step) % cities.size + cities.size) % cities.size]
                            currentLat = next.lat
                            currentLon = next.lon
                            pickedName = next.name
                            // A swipe behaves like a search pick: it moves the place, keeps the
                            // city's name and fetches that forecast.
                            model.loadWeather(next.lat, next.lon)
                        }
                    },
                ) { _, amount -> dragTotal += amount }
            },
    ) {
        Column(Modifier.fillMaxSize()) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .background(MaterialTheme.colorScheme.surface)
            ) {
                val headerTint = Color(0xFF649696)
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        stringResource(R.string.nav_meteo),
                        Modifier.weight(1f),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // Opens the place search (WeatherSearchOverlayView below).
                    IconButton(onClick = { searchOpen = true }, modifier = Modifier.size(36.dp)) {
                        Icon(Icons.Filled.Search, contentDescription = stringResource(R.string.search))
                    }
                    IconButton(
                        // The star adds the shown place or removes the favourite it matches,
                        // then lets the weather widgets pick up the change.
                        onClick = MeteoScreenKtExternalSyntheticLambda46(
                            location, isFavorite, store, favoriteIndex, cityKey, scope, context,
                            mutableStateOf(pickedName?.let { MeteoBluePlace(name = it, lat = currentLat, lon = currentLon, asl = null, country = null) }),
                            favoritesState, latState, lonState,
                        ),
                        modifier = Modifier.size(36.dp),
                    ) {
                        // The star is filled while the shown place matches a favourite.
                        Icon(
                            if (isFavorite) Icons.Filled.Star else Icons.Outlined.StarBorder,
                            contentDescription = null,
                        )
                    }
                    // The notifications button exists only on the main tab and the close button
                    // only off it. Each badge appears only for a count above zero.
                    if (isMainTab) {
                        IconButton(onClick = { onMenuClick() }, modifier = Modifier.size(36.dp)) {
                            BadgedBox(badge = {
                                if (menuBadgeCount > 0) Badge { Text(menuBadgeCount.toString()) }
                            }) {
                                Icon(Icons.Outlined.Notifications, contentDescription = null)
                            }
                        }
                    }
                    IconButton(onClick = { onSettingsClick() }, modifier = Modifier.size(36.dp)) {
                        BadgedBox(badge = {
                            if (settingsBadgeCount > 0) Badge { Text(settingsBadgeCount.toString()) }
                        }) {
                            Icon(Icons.Outlined.Settings, contentDescription = null)
                        }
                    }
                    if (!isMainTab) {
                        // The close action builds MeteoScreenLambda35 with the nav controller and
                        // calls it at once.
                        IconButton(onClick = { MeteoScreenLambda35(navController, 0)() }, modifier = Modifier.size(36.dp)) {
                            Icon(Icons.Filled.Close, contentDescription = null)
                        }
                    }
                }
                // Soft shadow under the header.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(6.dp)
                        .background(
                            Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0.08f), Color.Transparent))
                        )
                )
            }

            // The hint is hidden while the search overlay is open.
            if (showLocationPrompt && !searchOpen) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .clickable {
                            // Opens this app's page in the system settings. FLAG_ACTIVITY_NEW_TASK
                            // lets the start succeed from a context that is not an activity.
                            context.startActivity(
                                Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", context.packageName, null),
                                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            )
                        }
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    FaIcon(
                        "\uf601",
                        style = FaStyle.Solid,
                        size = 16.dp,
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    Text(
                        stringResource(R.string.weather_enableLocationPrompt),
                        Modifier
                            .weight(1f)
                            .padding(start = 10.dp),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }

            // weight(1f) gives this box all the height left below the header and the hint.
            Box(
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
            ) {
                // The picture follows the current conditions' pictocode. While the forecast is
                // null it gets null, which BackgroundImage treats as code 1.
                BackgroundImage(forecast?.dataCurrent?.pictocode)
                // Darkens the picture by 30% behind the white texts drawn over it.
                Box(
                    Modifier
                        .matchParentSize()
                        .background(Color.Black.copy(alpha = 0.3f))
                )
                Column(
                    Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp)
                ) {
                    // The lambdas are positional. The third forwards typed text to searchModel,
                    // the fifth handles a picked result and the last only closes the overlay.
                    WeatherSearchOverlayView(
                        searchOpen,
                        query,
                        { searchModel.onQueryChange(it) },
                        results,
                        { result ->
                            searchOpen = false
                            currentLat = result.lat
                            currentLon = result.lon
                            pickedName = result.name
                            model.loadWeather(result.lat, result.lon)
                        },
                        { searchOpen = false },
                    )
                    Spacer(Modifier.height(8.dp))

                    if (forecast != null && location != null) {
                        // The title is the first location result's name, or the unknown-location
                        // text when there is none.
                        val name = location.results?.firstOrNull()?.name
                            ?: stringResource(R.string.weather_unknownLocation)
                        // A current 21.6 °C shows "22°C". With useFahrenheit it becomes 70.88 and
                        // shows "71°F". A missing temperature shows an em dash.
                        val tempText = forecast.dataCurrent?.temperature?.let {
                            val celsius = it.toDouble()
                            "${(if (useFahrenheit) cToF(celsius) else celsius).roundToInt()}${degUnit(useFahrenheit)}"
                        } ?: "\u2014"
                        val altitude = location.results?.firstOrNull()?.asl?.let {
                            stringResource(R.string.weather_altitude_format, it.toInt())
                        } ?: ""
                        // The pressure here always comes from day 0 of the daily lists, whatever
                        // day is selected below.
                        val pressure = forecast.dataDay?.seaLevelPressureMean?.getOrNull(0)?.roundToInt()?.let {
                            stringResource(R.string.pressure_hpa, it)
                        } ?: ""
                        // The model run time goes through formatDate, which converts it to local
                        // time and uses the today label when it falls on today's date.
                        val updated = forecast.metadata?.modelrunUpdateTimeUTC?.let {
                            stringResource(
                                R.string.weather_last_update_short,
                                formatDate(it, stringResource(R.string.weather_today_abbrev)),
                            )
                        } ?: ""
                        // Empty parts are dropped before joining, so no separator is left hanging.
                        // A fully empty subtitle skips its Text below.
                        val subtitle = listOf(altitude, pressure, updated)
                            .filter { it.isNotEmpty() }
                            .joinToString(" - ")

                        Column(
                            Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Row(
                                Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    name,
                                    Modifier.weight(1f, fill = false),
                                    color = Color.White,
                                    textAlign = TextAlign.Center,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.headlineLarge.copy(
                                        fontSize = 22.sp,
                                        fontWeight = FontWeight.Bold,
                                        shadow = Shadow(
                                            color = Color.Black.copy(alpha = 0.35f),
                                            offset = Offset(0f, 2f),
                                            blurRadius = 6f,
                                        ),
                                        lineHeight = 24.sp,
                                        platformStyle = PlatformTextStyle(includeFontPadding = false),
                                    ),
                                )
                                Spacer(Modifier.width(6.dp))
                                Icon(
                                    Icons.Filled.Map,
                                    contentDescription = stringResource(R.string.nav_carte),
                                    modifier = Modifier
                                        .size(20.dp)
                                        .clickable {
                                            // Opens the map route at the shown coordinates, passed
                                            // as query arguments.
                                            navController.navigate("map?lat=$currentLat&lon=$currentLon")
                                        },
                                    tint = Color.White.copy(alpha = 0.8f),
                                )
                            }
                            Text(
                                tempText,
                                Modifier.fillMaxWidth(),
                                color = Color.White,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.displayLarge.copy(
                                    fontSize = 72.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    shadow = Shadow(
                                        color = Color.Black.copy(alpha = 0.25f),
                                        offset = Offset(0f, 2f),
                                        blurRadius = 6f,
                                    ),
                                    lineHeight = 72.sp,
                                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                                ),
                            )
                        }
                        if (subtitle.isNotEmpty()) {
                            Text(
                                subtitle,
                                Modifier.fillMaxWidth(),
                                color = Color.White.copy(alpha = 0.8f),
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodySmall.copy(
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.Normal,
                                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                                ),
                            )
                        }
                    } else {
                        // Connectivity is collected only in this branch. Without a connection the
                        // user sees the offline text instead of a spinner that never ends.
                        val connected by NetworkUtils.isConnected.collectAsState()
                        if (!connected) {
                            Text(
                                stringResource(R.string.offline_weather_unavailable),
                                Modifier.padding(16.dp),
                                color = Color.White.copy(alpha = 0.7f),
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        } else {
                            CircularProgressIndicator(color = Color.White)
                        }
                    }

                    // Page dots for the favourite cities; the shown one is larger and filled.
                    if (favorites.size > 1) {
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(top = 6.dp, bottom = 2.dp),
                            horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // One dot per favourite, in stored order. The larger filled dot is the
                            // one at favoriteIndex.
                            favorites.forEachIndexed { index, _ ->
                                Box(
                                    Modifier
                                        .size(if (index == favoriteIndex) 10.dp else 8.dp)
                                        .clip(CircleShape)
                                        .border(1.dp, Color.White.copy(alpha = 0.6f), CircleShape)
                                        .background(
                                            if (index == favoriteIndex) Color.White
                                            else Color.White.copy(alpha = 0.3f)
                                        )
                                )
                            }
                        }
                    }
                    Spacer(Modifier.height(4.dp))

                    val time = forecast?.dataDay?.time
                    // One ForecastDay is built per entry of the time list. Other lists that are
                    // shorter fill in defaults: an empty date, pictocode 1, and 0.0 for the
                    // temperatures and the precipitation.
                    val days = if (time != null) {
                        time.indices.map { index ->
                            val dataDay = forecast?.dataDay
                            ForecastDay(
                                dataDay?.time?.getOrNull(index) ?: "",
                                dataDay?.pictocode?.getOrNull(index) ?: 1,
                                dataDay?.temperatureMin?.getOrNull(index) ?: 0.0,
                                dataDay?.temperatureMax?.getOrNull(index) ?: 0.0,
                                dataDay?.precipitation?.getOrNull(index) ?: 0.0,
                            )
                        }
                    } else {
                        emptyList()
                    }
                    // Without the week only the first day is listed. take also copes with
                    // forecasts of fewer than seven days.
                    val shownDays = days.take(if (showWeek) 7 else 1)

                    // Keyed on the coordinates, so moving to another place closes any open day and
                    // starts again from selectedDate. A blank date counts as none.
                    var highlightedDate by remember(currentLat, currentLon) {
                        mutableStateOf(if (selectedDate != null && selectedDate.isNotBlank()) selectedDate else null)
                    }
                    val listState = rememberLazyListState()
                    // The position of selectedDate among the shown days. It is -1 when the date is
                    // absent, blank or not among them, as for a later day when only one is shown,
                    // and then no scroll happens.
                    val selectedIndex = remember(shownDays, selectedDate) {
                        if (selectedDate != null && selectedDate.isNotBlank()) {
                            shownDays.indexOfFirst { it.date == selectedDate }
                        } else {
                            -1
                        }
                    }
                    // Scrolls once each time the index changes, jumping without animation.
                    LaunchedEffect(selectedIndex) {
                        if (selectedIndex >= 0) listState.scrollToItem(selectedIndex)
                    }

                    LazyColumn(
                        state = listState,
                        contentPadding = PaddingValues(bottom = 200.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Only one day can be open at a time: tapping the open day sets
                        // highlightedDate to null, and tapping another day replaces it.
                        items(shownDays) { day ->
                            ForecastDayRow(
                                day = day,
                                forecast = forecast,
                                location = location,
                                useFahrenheit = useFahrenheit,
                                showDetails = showDetails,
                                expanded = highlightedDate == day.date,
                                onToggle = {
                                    highlightedDate = if (highlightedDate == day.date) null else day.date
                                },
                                onMore = onWeekOutlook,
                            )
                        }
                        // Without the week (not premium) the other days stay behind the lock row.
                        if (!showWeek && days.size > 1) item { PremiumForecastRow(onWeekOutlook) }
                    }
                }
            }
        }
    }
}

// Location counts as denied only when neither fine nor coarse permission is granted.
private fun recomputeLocationDenied(context: Context, locationDenied: MutableState<Boolean>) {
    // The result is written into the passed state, so anything reading it recomposes.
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
    // Puts the label on the left and the value on the right. Color.Unspecified, which valueColor
    // returns for a null value, falls back to the same dark text as the label.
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
    // For example, "Min: 3°" draws "Min:" at 10 sp and " 3°" at 13 sp. Text without a colon is
    // drawn whole at 13 sp.
    val colon = text.indexOf(':')
    val annotated = buildAnnotatedString {
        if (colon >= 0) {
            withStyle(SpanStyle(fontSize = 10.sp)) {
                append(text.substring(0, colon + 1))
            }
            append(text.substring(colon + 1))
        } else {
            append(text)
        }
    }
    Text(annotated, color = Color(0xFF14303A), fontSize = 13.sp)
}

/**
 * Converts a nullable number to a Double and keeps null as null, so the rows below print only
 * values that are present.
 */
private fun Number?.valueAt(i: Int): Double? = this?.toDouble()

/**
 * Shows freezing level, snowfall, snow depth and snowmelt for day i. Each row's value appears only
 * when present and is printed through Double's toString, e.g. 2150 becomes "2150.0 m".
 */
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
            dataDay?.freezingLevelMean?.getOrNull(i).valueAt(i)?.let {
                Text("$it m", color = Color(0xFF424242), fontSize = 14.sp)
            }
        }
        RowItem(Icons.Filled.Terrain, stringResource(R.string.weather_snowaccumulation)) {
            dataDay?.snowfallMean?.getOrNull(i).valueAt(i)?.let {
                Text("$it", color = Color(0xFF424242), fontSize = 14.sp)
            }
        }

        RowItem(Icons.Filled.Layers, stringResource(R.string.weather_snowdepth)) {
            dataDay?.snowdepthMean?.getOrNull(i).valueAt(i)?.let {
                Text("$it", color = Color(0xFF424242), fontSize = 14.sp)
            }
        }
        RowItem(Icons.Filled.WaterDrop, stringResource(R.string.weather_snowmelt)) {
            dataDay?.snowmeltMean?.getOrNull(i).valueAt(i)?.let {
                Text("$it", color = Color(0xFF424242), fontSize = 14.sp)
            }
        }
    }

}

// --- utilitaires ---------------------------------------------------------

/** Pastille colorée indiquant où se situe une température par rapport à la normale. */
@Composable
fun NormalsBadge(level: Int, temp: Double, fahrenheit: Boolean) {
    // Levels 1 to 3 are warmer than normal, -1 and -2 colder. Any other level, 0 included, gets
    // the neutral purple.
    val bg = when (level) {
        1 -> Color(0xFFF2C81A)    // +1
        2 -> Color(0xFFFA8C00)    // +2
        3 -> Color(0xFFDB3330)    // +3
        -1 -> Color(0xFF66C2F5)   // -1
        -2 -> Color(0xFF1E87E6)   // -2
        else -> Color(0xFF8C33C7) // neutre
    }
    // Fahrenheit only scales by 9/5, without the +32 offset, because temp is used as a difference:
    // a gap of 2.5 gives 4.5, which rounds to 5.
    val v = if (fahrenheit) (temp * 9.0 / 5.0).roundToInt() else temp.roundToInt()
    // A positive rounded value gets '+'. Zero gets '+' only with a positive level, so -0.4 with
    // level -1 shows "−0°". The minus is a typographic sign, not a hyphen, and the magnitude is
    // printed without its own sign.
    val sign = if (v > 0 || (v >= 0 && level > 0)) "+" else "−"
    val vAbs = if (v < 0) -v else v
    // The accessibility label uses the above text for positive levels and the below text for every
    // other level, 0 included.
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
    // Hands TidesView the selected day's date string, or an empty string past the end of the time
    // list, together with min and max.
    Column(
        modifier = Modifier
            .padding(horizontal = 2.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val day = forecast.dataDay?.time?.getOrNull(dayIndex) ?: ""
        TidesView(day, min, max)
    }
}


/** Axe droit : valeurs de pluie (mm), affichées dans l'ordre inverse de haut en bas. */
@Composable
fun RainAxisRight(values: List<Number>, chartH: Dp) {
    // SpaceBetween spreads the labels evenly over chartH, so the first and last sit at the axis
    // ends.
    Column(
        modifier = Modifier.width(40.dp).height(chartH),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        // Reversing puts the last value at the top, so ascending values read largest first.
        values.reversed().forEach { v ->
            val d = v.toDouble()
            // Whole numbers drop the decimals and others keep one: 5.0 shows "5 mm", 2.5 shows
            // "2.5 mm".
            Text(
                text = if (d % 1.0 == 0.0) "${d.toInt()} mm" else String.format("%.1f mm", d),
                color = Color(0xFF14303A),
                fontSize = 10.sp
            )
        }
    }
}


/**
 * A row with an optional leading glyph, a title column and trailing content. icon wins over symbol
 * when both are given, and with neither no glyph is drawn. The title column's weight pushes
 * content to the end. The 13 sp style reaches only texts that set no size of their own, so the 12
 * sp values in GeneralSection keep theirs.
 */
@Composable
fun RowItem(
    icon: ImageVector? = null,
    title: String,
    subtitle: String? = null,
    symbol: String? = null,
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
            } else if (symbol != null) {
                FaIcon(symbol, size = 20.dp)
            }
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

/**
 * Icon and title in one row. The default icon is used when the caller passes none, and the tint
 * colours only the icon.
 */
@Composable
fun SectionHeader(
    icon: ImageVector = Icons.Filled.EnergySavingsLeaf,
    tint: Color,
    title: String
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, tint = tint)
        Spacer(Modifier.width(8.dp))
        Text(
            text = title,
            style = MaterialTheme.typography.titleSmall.copy(
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.2.sp
            ),
            color = Color(0xFF14303A)
        )
    }
}

/**
 * Expects ticks in ascending order, as generateTemperatureTicks returns them. asReversed walks
 * them from the top without copying, and SpaceBetween pins the first and last labels to the
 * column's ends.
 */
@Composable
fun TemperatureAxisLeft(tickValues: List<Int>, height: Dp) {
    Column(
        modifier = Modifier
            .width(36.dp)
            .height(height),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        // Highest temperature at the top
        tickValues.asReversed().forEach { temp ->
            Text(
                text = "$temp°",
                fontSize = 10.sp,
                color = Color(0xFF14303A)
            )
        }
    }
}

/**
 * For example, 20 gives 68 and -40 gives -40.
 */
fun cToF(celsius: Double): Double = celsius * 9.0 / 5.0 + 32.0

fun degUnit(fahrenheit: Boolean): String = if (fahrenheit) "°F" else "°C"

// Maps a bearing to one of 16 compass points, each spanning 22.5 degrees
fun directionFromDegrees(degrees: Int): String {
    val points = listOf("N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW")
    // The double modulo maps negative bearings into 0..359, e.g. -90 becomes 270, which is W.
    val normalized = ((degrees % 360) + 360) % 360
    // Adding half a sector rounds to the nearest point, and % 16 folds the top back to N: 350
    // gives 15.56 + 0.5 = 16.06, and index 16 % 16 = 0 gives "N".
    val index = ((normalized / 22.5) + 0.5).toInt() % 16
    return points[index]
}

/**
 * Reads a UTC time of the form "yyyy-MM-dd HH:mm" and converts it to the device's time zone. It
 * shows "todayText HH:mm" when the result falls on today's local date, and otherwise the day,
 * short month and time. Text that fails to parse comes back unchanged.
 */
fun formatDate(isoToUtc: String, todayText: String?): String {
    val utcFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneOffset.UTC)
    return runCatching {
        val zoned = ZonedDateTime.parse(isoToUtc, utcFormatter).withZoneSameInstant(ZoneId.systemDefault())
        // A null todayText always takes the date form, even for today.
        if (todayText != null && zoned.toLocalDate() == LocalDate.now()) {
            "$todayText ${zoned.format(DateTimeFormatter.ofPattern("HH:mm"))}"
        } else {
            zoned.format(DateTimeFormatter.ofPattern("d MMM HH:mm"))
        }
    }.getOrElse { isoToUtc }
}

// Pads the range by 3 degrees on each side and snaps the ends to multiples of 5
fun generateTemperatureTicks(minTemp: Double, maxTemp: Double): List<Int> {
    // The range is padded and then snapped outward, e.g. 2.3 and 18.6 pad to -1 and 22 and give
    // the ticks -5, 0, 5, …, 25.
    val min = kotlin.math.floor(minTemp - 3.0).toInt()
    val max = kotlin.math.ceil(maxTemp + 3.0).toInt()
    // Integer division truncates toward zero, so a negative min that is not a multiple of 5 needs
    // one extra step down: min -1 gives 0 - 5 = -5, and min -7 gives -5 - 5 = -10.
    val start = (min / 5) * 5 - if (min % 5 != 0 && min < 0) 5 else 0
    // Adding 4 before dividing rounds a positive max up to a multiple of 5, so 22 gives 25. For a
    // negative max, truncation toward zero lands at or above it: -7 gives 0 and -12 gives -5.
    val end = if (max >= 0) ((max + 4) / 5) * 5 else (((max + 4) / 5) * 5)
    val ticks = (start..end step 5).toList()
    // An empty range, as when minTemp lies well above maxTemp, still yields a single 0 tick.
    return ticks.ifEmpty { listOf(0) }
}

/**
 * Takes the first two characters after the first space, so "… 14:00" gives 14. With no space,
 * substringAfter returns the whole string, and anything that is not a number gives 12.
 */
fun parseHour(isoTime: String): Int {
    val timePart = isoTime.substringAfter(' ')
    return timePart.take(2).toIntOrNull() ?: 12
}

/**
 * The classes are tested strongest first, and the first match wins. The strongest class needs all
 * three thresholds, the middle one ignores helicity, and everything else falls to the weakest.
 * Each color is stored as the packed bits of a Compose Color in a Long.
 */
fun thunderstormIntensity(cape: Double, liftedIndex: Double, helicity: Double): ThunderIntensity {
    return when {
        cape >= 1500 && liftedIndex <= -4.0 && helicity >= 150 -> ThunderIntensity("Forte", Color(0xFFE57373).value.toLong(), true)
        // For example, CAPE 900 and lifted index -2.5 give the middle class even with helicity 50.
        cape >= 800 && liftedIndex <= -2.0 -> ThunderIntensity("Moderata", Color(0xFFFFB74D).value.toLong(), false)
        else -> ThunderIntensity("Debole", Color(0xFFFFF176).value.toLong(), false)
    }
}

/**
 * The thresholds are inclusive: with warn 50 and danger 100, 50 is green, 100 amber and 100.1 red.
 */
fun valueColor(warn: Double, danger: Double, value: Double?): Color {
    if (value == null) return Color.Unspecified
    if (value <= warn) return Color(0xFF4CAF50)
    if (value <= danger) return Color(0xFFFFA000)
    return Color(0xFFD32F2F)
}

/** The wind direction in degrees, e.g. "225°"; empty when unknown. */
fun formatWindAngle(degrees: Double?): String = degrees?.let { "${it.roundToInt()}°" } ?: ""

/** The cardinal point of a wind direction (N, NE, …); empty when unknown. */
fun getWindDirectionLabelForLocal(degrees: Double?): String = degrees?.let { directionFromDegrees(it.roundToInt()) } ?: ""

/** A wind speed in km/h, or mph when [imperial]; a dash when unknown. */
fun formatWindSpeed(kmh: Double?, imperial: Boolean): String =
    kmh?.let { if (imperial) "${(it * 0.621371).roundToInt()} mph" else "${it.roundToInt()} km/h" } ?: "—"

/** "min / max" rounded, a dash for a missing side. */
fun getMinMaxValue(min: Double?, max: Double?): String =
    "${min?.roundToInt() ?: "—"} / ${max?.roundToInt() ?: "—"}"

/** The UV index with its WHO level: low (≤2), moderate (≤5), high (≤7), very high (≤10), extreme. */
fun getFormatUV(uv: Double): String {
    // The level uses the unrounded value while the printed number is rounded, so 2.4 reads "2
    // (low)" and 2.6 reads "3 (moderate)".
    val level = when {
        uv <= 2 -> "low"; uv <= 5 -> "moderate"; uv <= 7 -> "high"; uv <= 10 -> "very high"; else -> "extreme"
    }
    return "${uv.roundToInt()} ($level)"
}

/** The felt temperature, with the thermal sensation index when the forecast gives one. */
fun getFormatThermalSensation(sensation: Double?, feltAverage: Double): String =
    "${feltAverage.roundToInt()}°" + (sensation?.let { " (${it.roundToInt()})" } ?: "")

/** Units of the weather rows (the forecast comes metric from the server). */
object InfoObject {
    // The units are fixed strings and nothing here converts values, so the rows that use them show
    // the numbers as they arrive.
    fun getPrecipitationUnit(): String = "mm"
    fun getPressureUnit(): String = "hPa"
}
