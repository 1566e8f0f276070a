/*
 * Runs one of seven one-argument callbacks for map, weather, orienteering and tracking screens,
 * chosen by classId. The bodies cover timeline camera listeners, a lazy list, a place pick, a
 * chart draw, a photo punch, a MapView setup and a metric picker. Each body casts the five
 * captures and the invoke argument to the types it expects, so a constructor's argument order must
 * match the body its classId selects. The bodies share data only through the Compose state holders
 * and view models passed in. The effect body returns its onDispose result, and every other body
 * returns Unit.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.`NavHostKt$NavHost$32`
import com.example.isomaps.components.SentSharesItemProvider
import com.example.isomaps.data.ScreenPage
import com.example.isomaps.data.ScreenRow
import com.example.isomaps.data.TrackingScreenConfig
import com.example.isomaps.data.TrackingScreenConfigStore
import com.example.isomaps.manager.TimelineManager
import com.example.isomaps.manager.TimelineManagerLambda0
import com.example.isomaps.manager.TimelineManagerLambda1
import com.example.isomaps.model.Activity
import com.example.isomaps.model.Layer
import com.example.isomaps.model.MeteoBluePlace
import com.example.isomaps.model.OrienteeringControlPoint
import com.example.isomaps.ui.NluSearchDialogLambda46
import com.example.isomaps.viewmodel.LoopsViewModel
import com.example.isomaps.viewmodel.OrienteeringViewModel
import com.example.isomaps.viewmodel.WeatherViewModel
import java.io.ByteArrayOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView

// Several lambda bodies share this class; classId selects which one runs on invoke.
class MapScreenExternalLambda44(val firstCapture: Any?, val secondCapture: Any?, val thirdCapture: Any?, val fourthCapture: Any?, val fifthCapture: Any?, val classId: Int) : Function1<Any?, Any?>  {

  /**
   * Fixes classId 1 and reorders its arguments: state1 becomes firstCapture, read as the Boolean
   * state, and state becomes fourthCapture, read as the item list.
   */
  constructor(state: MutableState<*>, state1: MutableState<*>, model: LoopsViewModel, function: Function2<*, *, *>, state2: MutableState<*>) : this(state1, model, function, state, state2, 1)

  /**
   * Puts the three untyped values in the first three captures and the two states in the fourth and
   * fifth, whatever classId is passed.
   */
  constructor(classId: Int, state: MutableState<*>, state1: MutableState<*>, o: Any?, o1: Any?, o2: Any?) : this(o, o1, o2, state, state1, classId)

  /**
   * A classId with no matching branch falls to the metric-picker body, and a capture of the wrong
   * type fails with ClassCastException at its cast.
   */
  override operator fun invoke(argument: Any?): Any? {
      when (this.classId) {
        0 -> {
          return run {
            val selectedLayer = this.firstCapture as Layer?
            val timelineManager = this.secondCapture as TimelineManager
            val scope = this.thirdCapture as CoroutineScope
            val mapRef = this.fourthCapture as MutableState<MapLibreMap?>
            val timeLabel = this.fifthCapture as MutableIntState
            val effectScope = argument as DisposableEffectScope
            val map = mapRef.value
            // Listeners are attached only when the map has loaded and the layer has a timeline
            // URL. Otherwise an empty dispose callback is still returned, since a DisposableEffect
            // body must end with onDispose.
            if (map != null && selectedLayer != null && (selectedLayer.hasTimeline && selectedLayer.urlTimeline != null)) {
              val updateTimeLabel = MapScreenLambda196(timeLabel, 0)
              // Both listeners and the dispose callback below receive this same flag and job
              // holder.
              val destroyed = AtomicBoolean(false)
              val jobRef = Ref.ObjectRef<Job?>()
              val moveListener = TimelineManagerLambda0(jobRef, scope, destroyed, updateTimeLabel, map, timelineManager, selectedLayer)
              val idleListener = TimelineManagerLambda1(jobRef, scope, destroyed, updateTimeLabel, map, timelineManager, selectedLayer)
              map.addOnCameraMoveListener(moveListener)
              map.addOnCameraIdleListener(idleListener)
              val removeListeners = NluSearchDialogLambda46(jobRef, map, moveListener, idleListener, 1)
              // Runs when the effect leaves composition or its keys change, and it holds the map
              // and both listener instances added above.
              effectScope.onDispose(removeListeners)
            } else {
              effectScope.onDispose { }
            }
          }
        }
        1 -> {
          return run {
            val items = this.fourthCapture as MutableState<List<Any?>>
            val initialSharedAt = this.firstCapture as State<Boolean?>
            val loopsViewModel = this.secondCapture as LoopsViewModel
            val onNavigateForks = this.thirdCapture as Function2<Any?, Any, Unit>
            val selectedFork = this.fifthCapture as MutableState<Any?>
            val listScope = argument as LazyListScope
            val value = items.value
            // Emits one item per element of the current list, with no key. Each item's content
            // receives the whole list plus the captured state, view model and callback.
            listScope.items(value.size, null, SentSharesItemProvider(value, 3), composableLambdaInstance(-1091073711, true, `NavHostKt$NavHost$32`(value, initialSharedAt, loopsViewModel, onNavigateForks, selectedFork)))
            Unit
          }
        }
        2 -> {
          return run {
            val weatherViewModel = this.firstCapture as WeatherViewModel
            val showSearch = this.fourthCapture as MutableState<Boolean>
            val place = this.secondCapture as MutableState<MeteoBluePlace?>
            val searchLat = this.thirdCapture as MutableState<Double>
            val searchLng = this.fifthCapture as MutableState<Double>
            val loc = argument as MeteoBluePlace
            // Closes the search and records the chosen place and its coordinates before requesting
            // weather for the same point.
            showSearch.value = false
            place.value = loc
            searchLat.value = loc.lat
            searchLng.value = loc.lon
            weatherViewModel.fetchWeather(loc.lat, loc.lon)
            Unit
          }
        }
        3 -> {
          return run {
            val sAxis = this.firstCapture as List<Number>
            val kmLabels = this.secondCapture as ArrayList<String>
            val dotRows = this.thirdCapture as List<Double>
            val grades = this.fourthCapture as List<Number>
            val kmDeltas = this.fifthCapture as ArrayList<Number>
            val canvasScope = argument as DrawScope
            with(canvasScope) {
              val totalWidth = size.width
              val totalHeight = size.height
              // Axis bounds are truncated to whole numbers: for example, 12.7..348.2 becomes
              // 12..348, a span of 336.
              val sMin = sAxis.first().toInt().toDouble()
              val sMax = sAxis.last().toInt().toDouble()
              val sSpan = sMax - sMin
              // A span under 1 is replaced by 1, so the normalising division below never divides
              // by zero or by a tiny number.
              val step = if (sSpan < 1.0) 1.0 else sSpan
              val axisSteps = sAxis.size
              drawLine(Color(0xFF14303A).copy(alpha = 0.35f), Offset(0.0f, totalHeight), Offset(totalWidth, totalHeight), 2.0f)
              // Grid lines split the height into axisSteps-1 bands: with 5 steps and height 200
              // they fall at y 150, 100, 50 and 0. With one step the range is empty, so no
              // division by zero happens.
              for (i in 1..<axisSteps) {
                val lineY = totalHeight - totalHeight / (axisSteps - 1) * i.toFloat()
                drawLine(Color(0xFF14303A).copy(alpha = 0.12f), Offset(0.0f, lineY), Offset(totalWidth, lineY), 1.0f)
              }
              if (kmLabels.isNotEmpty()) {
                val elevPath = Path()
                // Each km gets a 40dp column, and its point sits at the column centre, so grades
                // needs at least as many entries as kmLabels. With sMin 0, step 100 and height
                // 200, a grade of 25 gives normalized 0.25 and y 150, and values outside the axis
                // are clamped to the top or bottom edge.
                kmLabels.forEachIndexed { index, _ ->
                  val x = (index + 0.5f) * 40.dp.toPx()
                  val normalized = ((grades[index].toDouble() - sMin) / step).toFloat().coerceIn(0.0f, 1.0f)
                  val y = totalHeight - normalized * totalHeight
                  if (index == 0) elevPath.moveTo(x, y) else elevPath.lineTo(x, y)
                }
                drawPath(elevPath, Color(0xFFFF6B6B), style = Stroke(width = 3.0f, cap = StrokeCap.Round, join = StrokeJoin.Round))
              }
              // Bars scale against the last dotRows value, or against 1.0 when that list is empty.
              val gMax = dotRows.lastOrNull()
              val absGMax = (gMax ?: 1.0).toFloat()
              kmLabels.forEachIndexed { kmIndex, _ ->
                val deltaKg = kmDeltas[kmIndex].toDouble().coerceAtLeast(0.0)
                // Negative deltas are clamped to zero and skipped, so only positive bars are
                // drawn. kmDeltas is also indexed by km position.
                if (deltaKg > 0.0) {
                  // For example, a delta of 30 against a maximum of 60 on a 200px canvas gives a
                  // 100px bar, capped at full height. The 14dp bar is centred in the same 40dp
                  // column as the line point.
                  val barH = (deltaKg / absGMax).toFloat().coerceIn(0.0f, 1.0f) * totalHeight
                  val cx = 40.dp.toPx() * (kmIndex + 0.5f)
                  val barW = 14.dp.toPx()
                  drawRect(Color(0xFF49A3FF), Offset(cx - barW / 2.0f, totalHeight - barH), Size(barW, barH), alpha = 0.8f)
                }
              }
            }
            Unit
          }
        }
        4 -> {
          return run {
            val orienteeringViewModel = this.firstCapture as OrienteeringViewModel
            val selectedControl = this.fourthCapture as MutableState<OrienteeringControlPoint?>
            val context = this.secondCapture as Context
            val openPunchDeactivated = this.thirdCapture as State<Boolean?>
            val showPhotoCapture = this.fifthCapture as MutableState<Boolean>
            val uri = argument as Uri?
            val control = selectedControl.value
            // Nothing happens when no image URI arrives or no control is selected, and both states
            // keep their values.
            if (uri != null && control != null) {
              // Any failure here, such as an unreadable URI, a null stream or an image
              // BitmapFactory cannot decode, leaves photoBytes null instead of throwing.
              val photoBytes = runCatching {
                context.contentResolver.openInputStream(uri)?.use { stream: java.io.InputStream ->
                    val bmp = BitmapFactory.decodeStream(stream)
                    ByteArrayOutputStream().apply {
                        // Re-encodes the decoded bitmap as JPEG at quality 70.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 70, this)
                    }.toByteArray()
                }
              }.getOrNull()
              // The punch is sent even without photo bytes, and the control's own coordinates fill
              // both coordinate pairs.
              orienteeringViewModel.punchControl(control.id, control.lat, control.lng, photoBytes, openPunchDeactivated.value, control.lat, control.lng)
              showPhotoCapture.value = false
              // The capture flag and the selection are reset only after the punch call returns.
              selectedControl.value = null
            }
            Unit
          }
        }
        5 -> {
          return run {
            val title = this.firstCapture as String
            val coords = this.secondCapture as List<Any?>
            val originLabel = this.thirdCapture as String
            val originLat = this.fourthCapture as Double?
            val originLng = this.fifthCapture as Double?
            val mapView = argument as MapView
            // Map setup is deferred to the callback that getMapAsync invokes once the map is
            // ready, carrying the title, coordinates and origin.
            mapView.getMapAsync(OutingDetailScreenLambda105(title, coords, originLabel, originLat, originLng))
            Unit
          }
        }
        else -> {
          return run {
            val pt = this.firstCapture as PickerTarget
            val t = this.fourthCapture as MutableState<TrackingScreenConfig>
            val store = this.secondCapture as TrackingScreenConfigStore
            val cfg = this.thirdCapture as Activity
            val pickerTarget = this.fifthCapture as MutableState<Any?>
            val metricId = argument as String
            val config = t.value
            val tier = pt.tier
            val col = pt.colIdx
            val pg = pt.pageIdx
            val rw = pt.rowIdx
            // Tier 0 edits mini pages, 1 edits medium pages and any other value edits full pages.
            // A mutable copy is edited, so the list in the current config is not changed in place.
            val pages = (when (tier) {
                0 -> config.miniPages
                1 -> config.mediumPages
                else -> config.fullPages
            }).toMutableList()
            val pgCount = pages.size
            // An out-of-range page or row index leaves the copy unchanged, but that copy is still
            // saved below.
            if (pg >= 0 && pg < pgCount) {
              val rows = pages[pg].rows.toMutableList()
              val rwCount = rows.size
              if (rw >= 0 && rw < rwCount) {
                // route_profile and hr_zones each take a whole row alone, replacing every metric
                // in it, and isHero is not carried over.
                if (metricId == "route_profile") {
                  rows[rw] = ScreenRow(listOf("route_profile"))
                } else if (metricId == "hr_zones") {
                  rows[rw] = ScreenRow(listOf("hr_zones"))
                } else if (metricId == "__none__") {
                  val metrics = rows[rw].metrics.toMutableList()
                  val mtCount = metrics.size
                  if (col >= 0 && col < mtCount) {
                    metrics.removeAt(col)
                  }
                  if (metrics.isEmpty()) {
                    rows.removeAt(rw)
                  } else {
                    rows[rw] = ScreenRow(metrics, rows[rw].isHero)
                  }
                } else {
                  val metrics = rows[rw].metrics.toMutableList()
                  // Picking an ordinary metric into a special-only row replaces that row.
                  // Otherwise an in-range col replaces: [pace, hr] with col 1 and cadence gives
                  // [pace, cadence], while col 2 appends to give [pace, hr, cadence].
                  if (metrics.singleOrNull() == "route_profile" || metrics.singleOrNull() == "hr_zones") {
                    rows[rw] = ScreenRow(listOf(metricId))
                  } else {
                    val mtCount = metrics.size
                    if (col >= 0 && col < mtCount) {
                      metrics[col] = metricId
                    } else {
                      metrics.add(metricId)
                    }
                    rows[rw] = ScreenRow(metrics, rows[rw].isHero)
                  }
                }
              }
              // A page with no rows is dropped, which shifts the index of every later page in that
              // tier.
              if (rows.isEmpty()) {
                pages.removeAt(pg)
              } else {
                pages[pg] = ScreenPage(rows)
              }
            }
            // The edited list replaces only this tier's pages in the current config, and the other
            // tiers keep their values.
            val latest = t.value
            val updated = when (tier) {
                0 -> latest.copy(miniPages = pages)
                1 -> latest.copy(mediumPages = pages)
                else -> latest.copy(fullPages = pages)
            }
            // pickerTarget is cleared only after the updated config is passed to
            // saveSportConfigScreen with the store, activity and state.
            saveSportConfigScreen(store, cfg, t, updated)
            pickerTarget.value = null
            Unit
          }
        }
      }
  }
}
