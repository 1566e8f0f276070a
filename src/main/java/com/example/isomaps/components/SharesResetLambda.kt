/*
 * Writes a pair of values into two shared states, and the selector chooses the pair. Most
 * selectors store a flag or text in the first state, and a Boolean, text, number, null or empty
 * set in the second. Selectors 23 to 25 treat the states as holding map objects instead, and
 * change the map's gestures or style. The caller must fill the states with the types each selector
 * expects, or the casts throw.
 */
package com.example.isomaps.components

import androidx.compose.runtime.MutableState
import com.example.isomaps.util.Analytics
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style

class SharesResetLambda(
    private val showSettings: MutableState<Any?>,
    private val comingSoon: MutableState<Any?>,
    private val classId: Int,
) : () -> Unit {
  override fun invoke() {
    when (classId) {
      // Selectors 21 and 22 write the same pair as this one: null and an empty string.
      0 -> {
        this.showSettings.value = null
        this.comingSoon.value = ""
      }
      1 -> {
        this.showSettings.value = true
        this.comingSoon.value = false
      }
      2 -> {
        this.showSettings.value = null
        this.comingSoon.value = 0f
      }
      3 -> {
        this.showSettings.value = "settings"
        this.comingSoon.value = true
      }
      4 -> {
        this.showSettings.value = "home_banner"
        this.comingSoon.value = true
      }
      5 -> {
        this.showSettings.value = "weather_premium"
        this.comingSoon.value = true
      }
      6 -> {
        this.showSettings.value = "stats"
        this.comingSoon.value = true
      }
      7 -> {
        this.showSettings.value = "flyover_film"
        this.comingSoon.value = true
      }
      8 -> {
        this.showSettings.value = "settings_premium"
        this.comingSoon.value = true
      }
      9 -> {
        this.showSettings.value = "flyover"
        this.comingSoon.value = true
      }
      10 -> {
        this.showSettings.value = "settings_premium"
        this.comingSoon.value = true
      }
      11 -> {
        this.showSettings.value = "usage_limits"
        this.comingSoon.value = true
      }
      12 -> {
        this.showSettings.value = "flyover"
        this.comingSoon.value = true
      }
      // Selectors 13 and 14 log the same event before the writes, and differ only in the first
      // state's flag.
      13 -> {
        Analytics.send("search.opened", emptyMap())
        this.showSettings.value = false
        this.comingSoon.value = true
      }
      14 -> {
        Analytics.send("search.opened", emptyMap())
        this.showSettings.value = true
        this.comingSoon.value = true
      }
      15 -> {
        this.showSettings.value = false
        this.comingSoon.value = false
      }
      16 -> {
        this.showSettings.value = true
        this.comingSoon.value = false
      }
      17 -> {
        this.showSettings.value = false
        this.comingSoon.value = null
      }
      18 -> {
        this.showSettings.value = false
        this.comingSoon.value = true
      }
      19 -> {
        this.showSettings.value = false
        this.comingSoon.value = true
      }
      20 -> {
        this.showSettings.value = false
        this.comingSoon.value = null
      }
      21 -> {
        this.showSettings.value = null
        this.comingSoon.value = ""
      }
      22 -> {
        this.showSettings.value = null
        this.comingSoon.value = ""
      }
      // The second state is read as a nullable map. When it holds null the gesture calls are
      // skipped, while any non-map value makes the cast throw.
      23 -> {
        this.showSettings.value = true
        (this.comingSoon.value as MapLibreMap?)?.uiSettings?.run {
          setScrollGesturesEnabled(true)
          setZoomGesturesEnabled(true)
          setRotateGesturesEnabled(true)
          setTiltGesturesEnabled(true)
        }
      }
      // Flips the Boolean first and then reads it back, so all four gesture switches take the new
      // value. Starting from true, the map ends with scroll, zoom, rotate and tilt all off.
      24 -> {
        this.showSettings.value = !(this.showSettings.value as Boolean)
        (this.comingSoon.value as MapLibreMap?)?.uiSettings?.run {
          setScrollGesturesEnabled(this@SharesResetLambda.showSettings.value as Boolean)
          setZoomGesturesEnabled(this@SharesResetLambda.showSettings.value as Boolean)
          setRotateGesturesEnabled(this@SharesResetLambda.showSettings.value as Boolean)
          setTiltGesturesEnabled(this@SharesResetLambda.showSettings.value as Boolean)
        }
      }
      // Here the first state holds the map and the second holds its style, and nothing is removed
      // unless both are present.
      25 -> {
        val map = this.showSettings.value as MapLibreMap?
        val style = this.comingSoon.value as Style?
        if (map != null && style != null) {
          // The layer is removed before its source. Any exception thrown by either call is
          // dropped, so a missing layer or source does not stop the caller.
          try {
            style.removeLayer("activity-cursor-layer")
            style.removeSource("activity-cursor-source")
          } catch (_: Exception) {}
        }
      }
      26 -> {
        this.showSettings.value = false
        this.comingSoon.value = true
      }
      27 -> {
        this.showSettings.value = false
        this.comingSoon.value = true
      }
      28 -> {
        this.showSettings.value = false
        this.comingSoon.value = true
      }
      else -> {
        this.showSettings.value = false
        this.comingSoon.value = emptySet<Any?>()
      }
    }
  }
}
