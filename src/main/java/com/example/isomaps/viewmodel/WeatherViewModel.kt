/*
 * Holds the weather screen's state as Compose-observable properties and fills it from a weather
 * service and a location service. fetchWeather loads a "core" forecast for a coordinate and keeps
 * it for ten minutes while the coordinate stays within 0.01 degrees. It then resolves a place name
 * through a location cache. A counter token makes the results of superseded requests get dropped.
 * Optional modules are fetched separately, merged into the existing forecast by day time through
 * mergeDataDay, and tracked in loadedModules with their fetch times.
 */
package com.example.isomaps.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.DataDay
import com.example.isomaps.model.LocationMB
import com.example.isomaps.model.WeatherForecastMB
import com.example.isomaps.network.LocationApiMB
import com.example.isomaps.network.WeatherApiMB
import com.example.isomaps.util.AppLog
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

class WeatherViewModel(
    private val apiServiceWeather: WeatherApiMB,
    private val apiServiceLocation: LocationApiMB
) : ViewModel() {

    /**
     * Ten minutes in milliseconds (600,000). fetchWeather reuses a forecast for the same
     * coordinate while it is younger than this.
     */
    private val CORE_CACHE_TTL = 10 * 60 * 1000L
    /**
     * Twelve hours in milliseconds (43,200,000). fetchAirData skips a new request while "air" is
     * loaded and younger than this.
     */
    internal val MODULE_CACHE_TTL_12H = 12 * 60 * 60 * 1000L
    internal val MODULE_CACHE_TTL_24H = 24 * 60 * 60 * 1000L

    var forecast by mutableStateOf<WeatherForecastMB?>(null)
        private set
    var location by mutableStateOf<LocationMB?>(null)
        private set
    var error by mutableStateOf<String?>(null)
        private set
    var isLoading by mutableStateOf(false)
        private set

    // Aktuálně loadované moduly
    internal val loadedModules = mutableSetOf<String>()

    /**
     * Coordinates of the last core forecast that was applied, compared in fetchWeather with a 0.01
     * tolerance. A first call near 0,0 counts as the same location, but it is not skipped because
     * forecast is still null.
     */
    private var lastFetchLat = 0.0
    private var lastFetchLon = 0.0
    private var lastFetchTime = 0L
    /**
     * Incremented by every fetchWeather call, including the cached path. A coroutine writes
     * forecast, error, isLoading or location only while its captured token still equals this
     * value, so a late response for an earlier request cannot overwrite newer state.
     */
    private var coreRequestToken = 0

    /**
     * Maps a rounded coordinate key to the location and the time it was stored, in milliseconds.
     * Entries are never removed; an expired entry is fetched again and overwritten.
     */
    private val locationCache = mutableMapOf<String, Pair<LocationMB, Long>>()
    private val LOCATION_CACHE_TTL = 24 * 60 * 60 * 1000L

    internal var airFetchTime = 0L
    var isLoadingAir by mutableStateOf(false)
        private set

    internal var snowFetchTime = 0L
    var isLoadingSnow by mutableStateOf(false)
        private set

    internal var aqFetchTime = 0L
    var isLoadingAirQuality by mutableStateOf(false)
        private set

    // Merge nového DataDay do stávajícího forecast podle času
    private fun mergeDataDay(newDataDay: DataDay) {
        // Merging needs a forecast that already has day data and a time axis. If any of them is
        // missing, the new data is dropped without notice.
        val current = forecast ?: return
        val oldDataDay = current.dataDay ?: return
        val oldTimes = oldDataDay.time ?: return
        val newTimes = newDataDay.time ?: return
        // Map time → index v novém poli
        val newIndex = newTimes.withIndex().associate { (i, t) -> t to i }

        // Results follow the old time axis: a new value replaces the old one only where its time
        // also appears in the old series, and times found only in the new data are dropped. A null
        // new list keeps the old list, and an all-null result becomes null.
        // A missing old value stays null in the merged list, as it does in the decoded JSON arrays.
        @Suppress("UNCHECKED_CAST")
        fun <T> mergeList(oldList: List<T>?, newList: List<T>?): List<T>? {
            if (newList == null) return oldList
            return oldTimes.mapIndexed { i, time ->
                val ni = newIndex[time]
                // Example: old times [d1,d2,d3], new times [d2,d3,d4] with values [a,b,c] give
                // [old[0],a,b], and c is lost. The size check covers a value list shorter than its
                // time list.
                if (ni != null && ni < newList.size) newList[ni]
                else oldList?.getOrNull(i)
            }.let { merged -> if (merged.any { it != null }) merged as List<T> else null }
        }

        // Only the listed fields are merged. The time axis and every other dataDay field keep
        // their old values.
        forecast = current.copy(dataDay = oldDataDay.copy(
            thunderstormProbability = mergeList(oldDataDay.thunderstormProbability, newDataDay.thunderstormProbability),
            capeMax = mergeList(oldDataDay.capeMax, newDataDay.capeMax),
            liftedIndexMin = mergeList(oldDataDay.liftedIndexMin, newDataDay.liftedIndexMin),
            helicityMax = mergeList(oldDataDay.helicityMax, newDataDay.helicityMax),
            freezingLevelMean = mergeList(oldDataDay.freezingLevelMean, newDataDay.freezingLevelMean),
            snowfallMean = mergeList(oldDataDay.snowfallMean, newDataDay.snowfallMean),
            snowdepthMean = mergeList(oldDataDay.snowdepthMean, newDataDay.snowdepthMean),
            snowmeltMean = mergeList(oldDataDay.snowmeltMean, newDataDay.snowmeltMean),
            aqi = mergeList(oldDataDay.aqi, newDataDay.aqi),
            pollenOlive = mergeList(oldDataDay.pollenOlive, newDataDay.pollenOlive),
            pollenBirch = mergeList(oldDataDay.pollenBirch, newDataDay.pollenBirch),
            pollenGrass = mergeList(oldDataDay.pollenGrass, newDataDay.pollenGrass),
            pm10 = mergeList(oldDataDay.pm10, newDataDay.pm10),
            pm25 = mergeList(oldDataDay.pm25, newDataDay.pm25),
            co = mergeList(oldDataDay.co, newDataDay.co),
            no2 = mergeList(oldDataDay.no2, newDataDay.no2),
            so2 = mergeList(oldDataDay.so2, newDataDay.so2),
            ozone = mergeList(oldDataDay.ozone, newDataDay.ozone),
            dust = mergeList(oldDataDay.dust, newDataDay.dust),
        ))
    }

    fun fetchAirData(lat: Double, lon: Double) {
        // Only this module has a freshness guard; loadSnow and loadAirQuality send a request on
        // every call.
        if ("air" in loadedModules && System.currentTimeMillis() - airFetchTime < MODULE_CACHE_TTL_12H) return
        viewModelScope.launch {
            isLoadingAir = true
            try {
                val result = apiServiceWeather.getForecast(lat, lon, "hourly,air")
                // Checked after the network call returns, so a result is discarded if the forecast
                // was cleared in the meantime. The flag is reset here because return@launch skips
                // the reset at the end.
                if (forecast == null) { isLoadingAir = false; return@launch }
                result.dataDay?.let { mergeDataDay(it) }
                // Uložit hourly data
                result.dataHour?.let { hourly -> forecast = forecast?.copy(dataHour = hourly) }
                loadedModules.add("air")
                loadedModules.add("hourly")
                airFetchTime = System.currentTimeMillis()
                AppLog.d("WeatherVM", "hourly+air modules loaded")
            } catch (e: Exception) {
                AppLog.e("WeatherVM", "hourly+air module error: ${e.message}", e)
            }
            // Reached after success and after a caught exception alike.
            isLoadingAir = false
        }
    }

    fun loadAirQuality(lat: Double, lon: Double) {
        viewModelScope.launch {
            isLoadingAirQuality = true
            try {
                val result = apiServiceWeather.getForecast(lat, lon, "airquality")
                if (forecast == null) { isLoadingAirQuality = false; return@launch }
                result.dataDay?.let { mergeDataDay(it) }
                loadedModules.add("airquality")
                aqFetchTime = System.currentTimeMillis()
                AppLog.d("WeatherVM", "airquality module loaded")
            } catch (e: Exception) {
                AppLog.e("WeatherVM", "airquality module error: ${e.message}", e)
            }
            isLoadingAirQuality = false
        }
    }

    fun loadSnow(lat: Double, lon: Double) {
        viewModelScope.launch {
            isLoadingSnow = true
            try {
                val result = apiServiceWeather.getForecast(lat, lon, "snow")
                if (forecast == null) { isLoadingSnow = false; return@launch }
                result.dataDay?.let { mergeDataDay(it) }
                loadedModules.add("snow")
                snowFetchTime = System.currentTimeMillis()
                AppLog.d("WeatherVM", "snow module loaded")
            } catch (e: Exception) {
                AppLog.e("WeatherVM", "snow module error: ${e.message}", e)
            }
            isLoadingSnow = false
        }
    }

    /** The forecast of a place (the screen's entry point); same as [fetchWeather]. */
    fun loadWeather(lat: Double, lon: Double) = fetchWeather(lat, lon)

    fun loadSnowData(lat: Double, lon: Double) = loadSnow(lat, lon)

    fun loadAirQualityData(lat: Double, lon: Double) = loadAirQuality(lat, lon)

    fun fetchWeather(lat: Double, lon: Double) {
        val now = System.currentTimeMillis()
        // Each axis may differ by less than 0.01 degrees; for example, latitude 50.004 against
        // 50.000 counts as the same place, but 50.02 does not.
        val sameLocation = abs(lat - lastFetchLat) < 0.01 && abs(lon - lastFetchLon) < 0.01

        if (sameLocation && forecast != null && now - lastFetchTime < CORE_CACHE_TTL) {
            AppLog.d("WeatherVM", "fetchWeather SKIPPED (cached ${(now - lastFetchTime) / 1000}s ago)")
            // The cached path still increments the token, so any older in-flight request stops
            // writing state. It also refreshes the place name from the cache or the network.
            resolveLocation(++coreRequestToken, lat, lon); return
        }

        // After a move, state is cleared at once so the screen shows no data from the previous
        // place while the new forecast loads.
        if (!sameLocation) { loadedModules.clear(); airFetchTime = 0L; snowFetchTime = 0L; aqFetchTime = 0L; forecast = null; location = null }

        val requestToken = ++coreRequestToken

        viewModelScope.launch {
            isLoading = true
            AppLog.d("WeatherVM", "fetchWeather start lat=$lat lon=$lon modules=core")

            try {
                val result = apiServiceWeather.getForecast(lat, lon, "core")
                if (requestToken == coreRequestToken) {
                    // A new core forecast replaces dataDay, so earlier merged modules are gone.
                    // Clearing the set and the fetch times makes the next module load request
                    // again.
                    loadedModules.clear(); airFetchTime = 0L; snowFetchTime = 0L; aqFetchTime = 0L
                    forecast = result; error = null
                    lastFetchLat = lat; lastFetchLon = lon
                    lastFetchTime = System.currentTimeMillis()
                    loadedModules.add("core")
                }
            } catch (e: Exception) {
                AppLog.e("WeatherVM", "forecast error: ${e.message}", e)
                // Only the error is set; a forecast kept for the same location stays in place.
                if (requestToken == coreRequestToken) error = e.message
            }
            // Runs even when the forecast failed, so the place name can still resolve. It uses the
            // same token as the forecast.
            resolveLocation(requestToken, lat, lon)
            // Only the latest request clears the flag, so an older request finishing first does
            // not end the loading state of a newer one.
            if (requestToken == coreRequestToken) isLoading = false
        }
    }

    private fun resolveLocation(token: Int, lat: Double, lon: Double) {
        // Rounds to hundredths of a degree; for example, 50.087, 14.421 becomes "5009_1442".
        // Nearby points therefore share an entry.
        val cacheKey = "${(lat * 100).roundToInt()}_${(lon * 100).roundToInt()}"
        val cached = locationCache[cacheKey]
        if (cached != null && System.currentTimeMillis() - cached.second < LOCATION_CACHE_TTL) {
            // A fresh cache hit sets location immediately without starting a coroutine.
            if (token == coreRequestToken) location = cached.first; return
        }
        viewModelScope.launch {
            try {
                val loc = apiServiceLocation.getLocation(lat, lon)
                // The cache is filled even when the token is stale, so a later lookup of this key
                // can use it.
                locationCache[cacheKey] = Pair(loc, System.currentTimeMillis())
                if (token == coreRequestToken) location = loc
            } catch (e: Exception) { AppLog.e("WeatherVM", "location error: ${e.message}", e) }
        }
    }

}
