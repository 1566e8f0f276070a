/*
 * Refreshes the cached weather that the home-screen widgets draw from, as a WorkManager coroutine
 * job. It first refreshes the premium flag; users without premium or trial get only a redraw of
 * the three widget kinds. Otherwise it fetches a forecast for each saved favorite city. If there
 * are none, it builds one city from the last known device fix or the stored map camera position.
 * Each result is stored per city id in WidgetDataStore before all widgets are redrawn.
 */
package com.example.isomaps.widget.worker

import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.glance.appwidget.updateAll
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.isomaps.util.appOsString
import com.example.isomaps.util.appVersionString
import com.example.isomaps.util.canUsePremium
import com.example.isomaps.widget.data.FavoriteCitiesStore
import com.example.isomaps.widget.data.SunTimeCalculator
import com.example.isomaps.widget.data.WidgetDataStore
import com.example.isomaps.widget.data.WidgetRetrofitClient
import com.example.isomaps.widget.model.DailyForecast
import com.example.isomaps.widget.model.FavoriteCity
import com.example.isomaps.widget.model.WidgetWeatherData
import com.example.isomaps.widget.weather.WeatherCompactWidget
import com.example.isomaps.widget.weather.WeatherListWidget
import com.example.isomaps.widget.weather.WeatherWidget
import io.sentry.android.core.SentryLogcatAdapter
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Worker that fetches weather data for widget display.
 *
 * Flow:
 *   1. Check premium (free user → only refresh widgets, premium → continue)
 *   2. If cities exist → refresh each from saved lat/lon
 *   3. If no cities → location fallback (GPS, then last map position) → 1 city
 *   4. If no location available → only refresh widgets
 */
class WeatherWidgetWorker(
    private val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    /**
     * Per-city failures are swallowed, so Result.retry comes only from exceptions that escape the
     * inner handlers, such as those from store access or updateAll; a coroutine
     * CancellationException is also an Exception and lands there too.
     */
    override suspend fun doWork(): Result {
        try {
            val dataStore = WidgetDataStore(context)

            // ── 1. Premium Check ──
            try {
                val userApi = WidgetRetrofitClient.userApi(context)
                val user = userApi.getUserProfile(
                    appVersionString(context),
                    appOsString(),
                    Locale.getDefault().language
                )
                // The flag is written before isPremiumOrTrial is read, so a successful call
                // overrides the cached status, while a failed call leaves the previously stored
                // value in effect.
                dataStore.savePremiumStatus(user.canUsePremium())
            } catch (e: Exception) {
                SentryLogcatAdapter.w("WeatherWidgetWorker", "Premium check failed, using cached: ${e.message}")
            }

            // Non-premium users still get a redraw so the widgets render whatever state is stored,
            // without any network fetch.
            if (!dataStore.isPremiumOrTrial()) {
                WeatherWidget().updateAll(context)
                WeatherListWidget().updateAll(context)
                WeatherCompactWidget().updateAll(context)
                return Result.success()
            }

            // ── 2. Get cities to refresh ──
            val citiesStore = FavoriteCitiesStore(context)
            val isoApi = WidgetRetrofitClient.isoWeatherApi(context)

            // The block runs only when no favorites are saved; because ifEmpty is inline, the
            // return inside it exits doWork itself.
            val citiesToRefresh = citiesStore.getCities().ifEmpty {
                // No cities at all → location fallback (1 city)
                val loc = getLastKnownLocation()
                val lat: Double
                val lon: Double
                val cityId: String
                if (loc != null) {
                    lat = loc.latitude
                    lon = loc.longitude
                    // These reserved ids key the saved weather for the fallback location, separate
                    // from favorite ids.
                    cityId = "_gps_position"
                } else {
                    val prefs = context.getSharedPreferences("camera_prefs", Context.MODE_PRIVATE)
                    // The NaN default marks a missing key; values are stored as Float, so the
                    // coordinates carry only Float precision after widening.
                    lat = prefs.getFloat("lat", Float.NaN).toDouble()
                    lon = prefs.getFloat("lon", Float.NaN).toDouble()
                    cityId = "_map_position"
                }

                // If either coordinate is missing, nothing is fetched and the widgets are redrawn
                // from existing data.
                if (lat.isNaN() || lon.isNaN()) {
                    // No location, no cities → show empty widget
                    WeatherWidget().updateAll(context)
                    WeatherListWidget().updateAll(context)
                    WeatherCompactWidget().updateAll(context)
                    return Result.success()
                }

                // Reverse geocoding is best effort: an exception or empty result keeps the default
                // name, and the most specific available level is used, from locality through
                // subAdminArea to adminArea.
                var cityName = "My Location"
                try {
                    @Suppress("DEPRECATION")
                    val geocoder = Geocoder(context, Locale.getDefault())
                    @Suppress("DEPRECATION")
                    val addresses = geocoder.getFromLocation(lat, lon, 1)?.firstOrNull()
                    cityName = addresses?.locality ?: addresses?.subAdminArea ?: addresses?.adminArea ?: "My Location"
                } catch (_: Exception) { }

                listOf(FavoriteCity(id = cityId, name = cityName, lat = lat, lon = lon))
            }

            // ── 3. Fetch weather for each city ──
            for (fav in citiesToRefresh) {
                // A failed request skips only this city, so its previously saved weather stays in
                // the store.
                val response = try {
                    isoApi.getForecast(fav.lat, fav.lon)
                } catch (_: Exception) {
                    continue
                }

                try {
                    val current = response.dataCurrent
                    // Missing current data falls back to 0 degrees and pictocode 1, so a partial
                    // response still produces a widget entry.
                    val temp = current?.temperature?.toInt() ?: 0
                    val pictoCode = current?.pictocode ?: 1

                    val daily = response.dataDay
                    val tempMin = daily?.temperatureMin?.firstOrNull()?.toInt() ?: 0
                    val tempMax = daily?.temperatureMax?.firstOrNull()?.toInt() ?: 0
                    // The factor 3.6 converts metres per second to km/h, e.g. a mean of 5.0
                    // becomes 18.
                    val windKmh = ((daily?.windspeedMean?.firstOrNull() ?: 0.0) * 3.6).roundToInt()
                    val precipMm = daily?.precipitation?.firstOrNull() ?: 0.0
                    val pressure = daily?.seaLevelPressureMean?.firstOrNull()?.roundToInt() ?: 0
                    val asl = fav.asl

                    // The API time is preferred; if it is absent or too short to parse, the time
                    // is computed locally from the coordinates.
                    val sunrise = daily?.sunrise?.firstOrNull()?.let { extractTime(it) }
                        ?: computeSunTime(fav.lat, fav.lon, true)
                    val sunset = daily?.sunset?.firstOrNull()?.let { extractTime(it) }
                        ?: computeSunTime(fav.lat, fav.lon, false)

                    val dateTimes = daily?.time ?: emptyList()
                    val pictoCodes = daily?.pictocode ?: emptyList()
                    val minTemps = daily?.temperatureMin ?: emptyList()
                    val maxTemps = daily?.temperatureMax ?: emptyList()
                    val forecastDays = mutableListOf<DailyForecast>()
                    // The range covers at most the first four days: with 7 times it is 0..3, with
                    // 2 it is 0..1, and with no times the bound is -1, so the range is empty.
                    for (i in 0..minOf(3, dateTimes.size - 1)) {
                        // The daily lists are parallel, so a day is skipped when any of them is
                        // shorter than the index.
                        if (i < pictoCodes.size && i < minTemps.size && i < maxTemps.size) {
                            forecastDays.add(
                                DailyForecast(
                                    date = dateTimes[i],
                                    pictocode = pictoCodes[i],
                                    minTemp = minTemps[i].toInt(),
                                    maxTemp = maxTemps[i].toInt()
                                )
                            )
                        }
                    }

                    // Data is keyed by the city id, which is either a favorite id or one of the
                    // fallback ids above.
                    dataStore.saveWeatherData(fav.id, WidgetWeatherData(
                        cityName = fav.name,
                        currentTemp = temp,
                        pictocode = pictoCode,
                        minTemp = tempMin,
                        maxTemp = tempMax,
                        windKmh = windKmh,
                        precipMm = precipMm,
                        pressureHpa = pressure,
                        altitudeM = asl,
                        sunrise = sunrise,
                        sunset = sunset,
                        lat = fav.lat,
                        lon = fav.lon,
                        dailyForecasts = forecastDays
                    ))
                } catch (_: Exception) { }
            }

            // ── 4. Update all widgets ──
            WeatherWidget().updateAll(context)
            WeatherListWidget().updateAll(context)
            WeatherCompactWidget().updateAll(context)

            // Success is reported even when every city fetch failed, so WorkManager does not retry
            // for network errors of single cities.
            return Result.success()
        } catch (_: Exception) {
            // Retry lets WorkManager reschedule the whole refresh, including the premium check.
            return Result.retry()
        }
    }

    /**
     * Either fine or coarse permission is enough; the method returns the first cached fix from the
     * fused, GPS and network providers in that order, and requests no new fix.
     */
    @Suppress("MissingPermission")
    private fun getLastKnownLocation(): Location? {
        val fine = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
        if (fine != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            return null
        }
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        return listOf(
            LocationManager.FUSED_PROVIDER,
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER
        ).firstNotNullOfOrNull { provider ->
            try {
                // An exception from one provider yields null, so the search moves on to the next
                // provider instead of aborting.
                locationManager.getLastKnownLocation(provider)
            } catch (_: Exception) {
                null
            }
        }
    }

    /**
     * Used only when the API response carries no sunrise or sunset entry for the first day.
     */
    private fun computeSunTime(lat: Double, lon: Double, isSunrise: Boolean): String? {
        return SunTimeCalculator.compute(lat, lon, isSunrise)
    }

    /**
     * Takes the text after 'T', or the whole string when there is none, and keeps its first five
     * characters; an input ending in "T06:42:00" gives "06:42", and fewer than five characters
     * gives null, which makes the caller compute the time instead.
     */
    private fun extractTime(isoDateTime: String): String? {
        try {
            val datePart = if (isoDateTime.contains('T')) isoDateTime.substringAfter('T') else isoDateTime
            return if (datePart.length >= 5) datePart.take(5) else null
        } catch (_: Exception) {
            return null
        }
    }
}
