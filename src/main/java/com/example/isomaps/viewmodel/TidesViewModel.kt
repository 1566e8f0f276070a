/*
 * Loads tide data for one coordinate and date and publishes loading, error and data flows to the
 * UI. A successful payload is also written into the shared TidesCache map under the caller's key,
 * paired with the time it was fetched in milliseconds.
 */
package com.example.isomaps.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.TidesPayload
import com.example.isomaps.network.TidesService
import com.example.isomaps.repo.TidesCache
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TidesViewModel : ViewModel() {

  private val _loading = MutableStateFlow(false)
  private val _error = MutableStateFlow<String?>(null)
  private val _data = MutableStateFlow<TidesPayload?>(null)

  val loading = _loading.asStateFlow()
  val error   = _error.asStateFlow()
  val data    = _data.asStateFlow()

  fun load(lat: Double, lon: Double, todayISO: String, cacheKey: String) {
    // Set synchronously before launching, so observers see loading and a cleared error
    // immediately.
    _loading.value = true
    _error.value = null
    viewModelScope.launch {
      try {
        // Coordinates use five decimals and Locale.US for a dot separator, so 43.123456 becomes
        // "43.12346".
        val payload = TidesService.api.getTides(
          lat = "%.5f".format(Locale.US, lat),
          lon = "%.5f".format(Locale.US, lon),
          date = todayISO,
          apiKey = "YOUR_WORLDTIDES_API_KEY"
        )
        _data.value = payload
        // Cache the payload together with its fetch time
        TidesCache.cache[cacheKey] = payload to System.currentTimeMillis()
      } catch (t: Throwable) {
        // A Throwable with a null message falls back to fixed text, so error is never null after a
        // failure.
        _error.value = t.message ?: "Unknown error"
      } finally {
        _loading.value = false
      }
    }
  }
}
