package com.example.isomaps.ui.screens

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.isomaps.model.ForecastDay
import com.example.isomaps.ui.WeatherSearchOverlayView
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.example.isomaps.util.NetworkUtils
import com.example.isomaps.viewmodel.WeatherSearchViewModel
import com.example.isomaps.viewmodel.WeatherVMFactory
import com.example.isomaps.viewmodel.WeatherViewModel
import com.example.isomaps.widget.data.FavoriteCitiesStore
import com.example.isomaps.widget.model.FavoriteCity
import com.isomaps.R
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt
import androidx.compose.ui.platform.LocalLifecycleOwner as PlatformLifecycleOwner

/**
 * This shows the weather for one place. It starts from the resolved start position and then
 * follows swipes through favourites, search picks and explicit coordinates from the caller.
 */
@Composable
fun MeteoScreen(
    model: WeatherViewModel = run {
        // The factory is remembered so the same instance is reused across recompositions.
        // viewModel() returns the existing model for this owner anyway.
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
    showWeek: Boolean = true,
    onWeekOutlook: () -> Unit = {},
    onMenuClick: () -> Unit = {},
    onSettingsClick: () -> Unit = {},
    menuBadgeCount: Int = 0,
    settingsBadgeCount: Int = 0,
    selectedDate: String? = null,
) {
    val forecast = model.forecast
    val location = model.location
    val context = LocalContext.current
    // Both are read once per entry into the composition. Later favourite changes reach the screen
    // only through the favourites state below.
    val savedCamera = remember { loadSavedCameraPosition(context) }
    val firstFavorite = remember { FavoriteCitiesStore(context).getCities().firstOrNull() }

    // Explicit coordinates win, then the first favourite, the caller's fallback,
    // the last map camera position and finally a fixed default.
    val startLat = lat ?: firstFavorite?.lat ?: fallbackLat ?: savedCamera?.target?.latitude ?: 46.23
    val startLon = lon ?: firstFavorite?.lon ?: fallbackLon ?: savedCamera?.target?.longitude ?: 7.12

    val searchModel: WeatherSearchViewModel = viewModel()
    var searchOpen by remember { mutableStateOf(false) }
    val query by searchModel.query.collectAsState()
    val results by searchModel.results.collectAsState()
    // These are seeded once from the start position. Later moves come only from the effects,
    // swipes and search picks, never from recomposition.
    var currentLat by remember { mutableStateOf(startLat) }
    var currentLon by remember { mutableStateOf(startLon) }
    var pickedName by remember { mutableStateOf<String?>(null) }

    // This runs only when the caller passes both coordinates. Clearing the picked name lets the
    // location lookup name the new place.
    LaunchedEffect(lat, lon) {
        if (lat != null && lon != null) {
            pickedName = null
            currentLat = lat
            currentLon = lon
        }
    }

    val scope = rememberCoroutineScope()
    val store = remember { FavoriteCitiesStore(context) }
    var favorites by remember { mutableStateOf(store.getCities()) }
    // Locale.US keeps the decimal point a '.' whatever the device language, so the key is stable.
    // For example, 46.23 and 7.12 give "46.2300_7.1200". The key doubles as the favourite's id and
    // as the last-resort name.
    val cityKey = String.format(Locale.US, "%.4f_%.4f", currentLat, currentLon)
    // A favourite matches the shown place when both coordinates are within 0.005°.
    val favoriteIndex = favorites.indexOfFirst {
        abs(it.lat - currentLat) < 0.005 && abs(it.lon - currentLon) < 0.005
    }
    val isFavorite = favoriteIndex >= 0

    // rememberSaveable lets this flag outlive recreation. After the first load, the start position
    // only overrides the shown place when the caller passes explicit coordinates.
    var initialLoadDone by rememberSaveable { mutableStateOf(false) }

    // This is keyed on the start position, so it re-runs when the start position changes. It
    // always re-reads the favourites, because they may have been edited elsewhere, and it always
    // loads the weather for the current place.
    LaunchedEffect(startLat, startLon) {
        if (!initialLoadDone || lat != null || lon != null) {
            currentLat = startLat
            currentLon = startLon
            pickedName = null
            initialLoadDone = true
        }
        // A fresh store read picks up favourites added or removed on other screens.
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
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) model.loadWeather(currentLat, currentLon)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    LaunchedEffect(Unit) {
        NetworkUtils.registerCallback(context)
    }

    // Shows the "enable location" hint while the location permission is missing.
    var showLocationPrompt by remember { mutableStateOf(false) }
    val platformLifecycleOwner = PlatformLifecycleOwner.current
    DisposableEffect(platformLifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Re-checked on every resume, so the hint disappears after the user grants the
                // permission in system settings and comes back. The replayed ON_RESUME on first
                // composition sets the initial value.
                showLocationPrompt = ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION,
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
                // The total is reset at each drag start and sums the signed horizontal movement in
                // pixels.
                var dragTotal = 0f
                detectHorizontalDragGestures(
                    onDragStart = { dragTotal = 0f },
                    onDragEnd = {
                        val cities = favorites
                        if (cities.size > 1 && abs(dragTotal) > 100f) {
                            val index = cities.indexOfFirst {
                                abs(it.lat - currentLat) < 0.005 && abs(it.lon - currentLon) < 0.005
                            }
                            // A leftward drag (negative total) moves to the next city and a
                            // rightward drag moves to the previous one.
                            val step = if (dragTotal < 0) 1 else -1
                            // The double modulo keeps the index in 0 until size, even for a
                            // negative sum. For example, with index 0, step -1 and 3 cities, -1 %
                            // 3 is -1, then +3 gives 2, so it wraps to the last city. When the
                            // shown place is not a favourite, index is -1, so a left swipe lands
                            // on the first city and a right swipe lands on size - 2.
                            val next = cities[((index + step) % cities.size + cities.size) % cities.size]
                            currentLat = next.lat
                            currentLon = next.lon
                            pickedName = next.name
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
                    IconButton(
                        onClick = {
                            scope.launch {
                                // favoriteIndex is the value from the composition that drew the
                                // star, so the entry removed is the one the star reflected.
                                if (isFavorite) {
                                    store.removeCity(favorites[favoriteIndex])
                                } else {
                                    // Name priority is the name picked by swipe or search, then
                                    // the location lookup, then the coordinate key.
                                    val name = pickedName ?: location?.results?.firstOrNull()?.name ?: cityKey
                                    store.addCity(FavoriteCity(cityKey, name, currentLat, currentLon))
                                }
                                // Reloading the list updates the star, the page dots and the swipe
                                // targets together.
                                favorites = store.getCities()
                            }
                        },
                        modifier = Modifier.size(36.dp),
                    ) {
                        Icon(
                            if (isFavorite) Icons.Filled.Star else Icons.Outlined.StarBorder,
                            contentDescription = null,
                        )
                    }
                    // On the main tab the header shows notifications. Elsewhere a close button
                    // pops the back stack instead.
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
                        IconButton(onClick = { navController.popBackStack() }, modifier = Modifier.size(36.dp)) {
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

            // The hint is hidden while search is open so it does not sit above the overlay.
            if (showLocationPrompt && !searchOpen) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .clickable {
                            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an
                            // Activity. This opens the app's own details page in system settings.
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

            Box(
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
            ) {
                BackgroundImage(forecast?.dataCurrent?.pictocode)
                // This 30% dark layer keeps the white text readable over any background image.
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
                    // Choosing a result closes search and takes the result's name, so the header
                    // and any new favourite use it rather than the lookup name.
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

                    // Both the forecast and the location are needed for the header. Otherwise a
                    // spinner shows, or an offline message if there is no connection.
                    if (forecast != null && location != null) {
                        val name = location.results?.firstOrNull()?.name
                            ?: stringResource(R.string.weather_unknownLocation)
                        // The value is converted before rounding, so 21.6 °C shows as 22. With no
                        // current temperature, a placeholder is shown instead.
                        val tempText = forecast.dataCurrent?.temperature?.let {
                            val celsius = it.toDouble()
                            "${(if (useFahrenheit) cToF(celsius) else celsius).roundToInt()}${degUnit(useFahrenheit)}"
                        } ?: "\u2014"
                        val altitude = location.results?.firstOrNull()?.asl?.let {
                            stringResource(R.string.weather_altitude_format, it.toInt())
                        } ?: ""
                        // Only the first day's mean sea-level pressure is used, rounded to a whole
                        // hPa.
                        val pressure = forecast.dataDay?.seaLevelPressureMean?.getOrNull(0)?.roundToInt()?.let {
                            stringResource(R.string.pressure_hpa, it)
                        } ?: ""
                        val updated = forecast.metadata?.modelrunUpdateTimeUTC?.let {
                            stringResource(
                                R.string.weather_last_update_short,
                                formatDate(it, stringResource(R.string.weather_today_abbrev)),
                            )
                        } ?: ""
                        // Empty parts are dropped so no stray separators appear. With only
                        // altitude and update time, the result is "altitude - update".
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
                                            // The map opens at the place currently shown, which
                                            // may differ from the screen's start coordinates.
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
                        // Connectivity is consulted only while data is missing. It decides between
                        // the offline text and the spinner.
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
                            // When the shown place is not a favourite, favoriteIndex is -1 and no
                            // dot is highlighted.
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
                    // The day list follows the length of the time array. Missing values in the
                    // other arrays fall back to pictocode 1, 0.0 degrees and 0.0 precipitation,
                    // and no forecast gives an empty list.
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
                    // This shows the whole week up to 7 days, or only the first day.
                    val shownDays = days.take(if (showWeek) 7 else 1)

                    // This is keyed on the coordinates, so changing city collapses rows. It starts
                    // with the day given by selectedDate expanded, and a blank date counts as
                    // none.
                    var highlightedDate by remember(currentLat, currentLon) {
                        mutableStateOf(if (selectedDate != null && selectedDate.isNotBlank()) selectedDate else null)
                    }
                    val listState = rememberLazyListState()
                    // The result is -1 when no date is given or no shown day matches it.
                    val selectedIndex = remember(shownDays, selectedDate) {
                        if (selectedDate != null && selectedDate.isNotBlank()) {
                            shownDays.indexOfFirst { it.date == selectedDate }
                        } else {
                            -1
                        }
                    }
                    // The list scrolls only when the requested day is in the shown range.
                    LaunchedEffect(selectedIndex) {
                        if (selectedIndex >= 0) listState.scrollToItem(selectedIndex)
                    }

                    LazyColumn(
                        state = listState,
                        contentPadding = PaddingValues(bottom = 200.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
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
                    }
                }
            }
        }
    }
}
