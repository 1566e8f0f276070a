/*
 * Draws an interactive elevation profile in Compose and builds a future that resolves a list of
 * camera surfaces with a timeout. TraceElevationProfileInteractive turns raw (distance, elevation)
 * samples into slope-coloured ElevationPointK values, then hands them to ElevationProfileCanvas.
 * The canvas maps a horizontal drag to a distance, picks the nearest point and reports it through
 * onSelect. Below the chart it shows a slope-band legend and a row of ElevStatCell and
 * ElevStatDivider items for distance, gain, loss and maximum elevation. surfaceListWithTimeout is
 * independent of the chart code and combines each DeferrableSurface's future into one result.
 */
@file:JvmName("DeferrableSurfaces")

package com.example.isomaps.ui.shared

import android.view.Surface
import androidx.camera.core.impl.DeferrableSurface
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.Executor
import androidx.camera.core.impl.utils.futures.FutureCallback
import androidx.camera.core.impl.utils.futures.Futures
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.example.isomaps.model.ElevationPointK
import com.example.isomaps.ui.activities.SLOPE_BANDS
import com.example.isomaps.ui.activities.SLOPE_GOLD
import com.example.isomaps.ui.activities.SLOPE_GREEN
import com.example.isomaps.ui.activities.SLOPE_LIME
import com.example.isomaps.ui.activities.SLOPE_ORANGE
import com.example.isomaps.ui.activities.SLOPE_PLUM
import com.example.isomaps.ui.activities.SLOPE_RED
import com.example.isomaps.util.FaIcon
import com.google.common.util.concurrent.ListenableFuture
import com.isomaps.R
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Stacks an icon, a bold value and a muted label in a centred column to form one statistic in the
 * stats row.
 */
@Composable
fun ElevStatCell(icon: String, label: String, value: String) {
  Column(horizontalAlignment = Alignment.CenterHorizontally) {
    FaIcon(icon, size = 11.dp, tint = MaterialTheme.colorScheme.onSurfaceVariant)
    Text(value, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
    Text(
      label,
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.labelSmall
    )
  }
}

/**
 * Draws a 1 dp by 32 dp vertical rule in the outline colour to separate adjacent stat cells.
 */
@Composable
fun ElevStatDivider() {
  Box(
    Modifier.width(1.dp).height(32.dp).background(MaterialTheme.colorScheme.outlineVariant)
  )
}

/**
 * Draws the profile line, a selection marker, the slope legend and a stats row from points ordered
 * by distance, reporting the touched point through onSelect.
 */
@Composable
fun ElevationProfileCanvas(
  points: List<ElevationPointK>,
  imperial: Boolean,
  modifier: Modifier,
  height: Dp,
  dPlusOverride: Double?,
  onSelect: (ElevationPointK?) -> Unit
) {
  // A line needs at least two points, so fewer than two shows only a placeholder message.
  if (points.size < 2) {
    Box(modifier, contentAlignment = Alignment.Center) {
      Text(
        stringResource(R.string.profile_graph_unavailable),
        color = MaterialTheme.colorScheme.onSurfaceVariant
      )
    }
    return
  }

  var totalDist = points.last().distance
  // Falling back to 1.0 keeps the divisions by totalDist in xAt and in the drag mapping finite when
  // the last distance is zero.
  if (totalDist <= 0.0) {
    totalDist = 1.0
  }

  // A negative value means nothing is selected, so the first composition reports null.
  var selectedDist by remember { mutableStateOf(-1.0) }
  // Starts at 1 rather than 0 so a drag before the first size callback does not divide by zero.
  var widthPx by remember { mutableStateOf(1f) }

  // Point closest to the touched distance, or null when nothing is selected
  val nearest = remember(selectedDist, points) {
    if (selectedDist < 0.0) {
      null
    } else {
      points.minByOrNull { abs(it.distance - selectedDist) }
    }
  }

  // Runs again only when the nearest point changes, so dragging within one point's range does not
  // repeat the callback.
  LaunchedEffect(nearest) {
    onSelect(nearest)
  }

  val labelColor = MaterialTheme.colorScheme.onSurfaceVariant
  val gridColor = MaterialTheme.colorScheme.outlineVariant
  val background = MaterialTheme.colorScheme.background
  // Perceived luminance of the background decides whether the theme is dark
  val isDark = background.blue * 0.114f + (background.green * 0.587f + background.red * 0.299f) < 0.5f

  Column(modifier) {
    Box(
      Modifier
        .fillMaxWidth()
        .height(height)
        .onSizeChanged { widthPx = it.width.toFloat() }
        .pointerInput(totalDist, widthPx) {
          // The keys restart this handler when totalDist or widthPx change, so the lambdas never
          // use stale values. For example, x = 200 px on a 400 px wide chart with totalDist 10
          // selects distance 5.0.
          detectDragGestures(
            onDragStart = { offset ->
              selectedDist = (offset.x / widthPx * totalDist).coerceIn(0.0, totalDist)
            },
            onDrag = { change, _ ->
              selectedDist = (change.position.x / widthPx * totalDist).coerceIn(0.0, totalDist)
            }
          )
        }
    ) {
      Canvas(Modifier.matchParentSize()) {
        val left = 0f
        // Leaves a 4 dp margin above and below the plot, so chartHeight is the box height minus 8
        // dp.
        val top = 4.dp.toPx()
        val chartWidth = size.width
        val chartHeight = size.height - top * 2
        val minElev = points.minOf { it.elevation }
        var maxElev = points.maxOf { it.elevation }
        // Widens a flat range to 1 so yAt never divides by zero; a flat profile then lies on the
        // bottom gridline.
        if (maxElev - minElev < 1.0) {
          maxElev = minElev + 1.0
        }

        // Maps distance linearly across the width. For example, 2.5 of 10 on a 400 px canvas gives
        // x = 100.
        fun xAt(dist: Double): Float = (dist / totalDist).toFloat() * chartWidth + left

        // Inverts the axis so higher elevations are drawn nearer the top. For example, with min
        // 100 and max 300, elevation 250 gives fraction 0.75 and y = top + 0.25 * chartHeight.
        fun yAt(elev: Double): Float =
          (1f - ((elev - minElev) / (maxElev - minElev)).toFloat().coerceIn(0f, 1f)) * chartHeight + top

        drawLine(
          gridColor,
          Offset(left, top + chartHeight),
          Offset(left + chartWidth, top + chartHeight),
          strokeWidth = 1.dp.toPx()
        )
        // Each segment takes the colour of its end point, so the slope colour of point idx shades
        // the stretch leading into it.
        for (idx in 1 until points.size) {
          val prev = points[idx - 1]
          val cur = points[idx]
          drawLine(
            cur.slopeColor,
            Offset(xAt(prev.distance), yAt(prev.elevation)),
            Offset(xAt(cur.distance), yAt(cur.elevation)),
            strokeWidth = 2.dp.toPx()
          )
        }
        // The marker is a vertical guide line plus a dot. A white or black outer ring keeps the
        // point-coloured inner dot visible on dark or light themes.
        nearest?.let { point ->
          val x = xAt(point.distance)
          val y = yAt(point.elevation)
          drawLine(labelColor, Offset(x, top), Offset(x, top + chartHeight), strokeWidth = 1.dp.toPx())
          drawCircle(if (isDark) Color.White else Color.Black, 5.dp.toPx(), Offset(x, y))
          drawCircle(point.slopeColor, 3.5.dp.toPx(), Offset(x, y))
        }
      }
    }

    Spacer(Modifier.height(6.dp))
    Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp)) {
      Row(Modifier.fillMaxWidth().height(7.dp).clip(RoundedCornerShape(4.dp))) {
        // Every band gets equal weight, so the colour strip and the label row below it line up
        // column by column.
        for ((color, _) in SLOPE_BANDS) {
          Box(Modifier.weight(1f).fillMaxHeight().background(color))
        }
      }
      Spacer(Modifier.height(3.dp))
      Row(Modifier.fillMaxWidth()) {
        for ((_, label) in SLOPE_BANDS) {
          Text(
            label,
            Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 9.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
          )
        }
      }
      Text(
        stringResource(R.string.elevation_slope_legend),
        Modifier.fillMaxWidth().padding(top = 2.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
        fontSize = 9.sp,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center
      )
    }

    Spacer(Modifier.height(8.dp))
    // Computed again here because the canvas's maxElev is local to the draw lambda and may have
    // been widened.
    val maxElev = points.maxOf { it.elevation }
    val elevUnit = if (imperial) "ft" else "m"
    val distUnit = if (imperial) "mi" else "km"
    // Cached per points list. Rises add to gain and every other step adds its magnitude to loss;
    // for example, elevations 100, 120, 110 give gain 20 and loss 10.
    val (gain, loss) = remember(points) {
      var gain = 0.0
      var loss = 0.0
      for (idx in 1 until points.size) {
        val delta = points[idx].elevation - points[idx - 1].elevation
        if (delta > 0.0) {
          gain += delta
        } else {
          loss += abs(delta)
        }
      }
      Pair(gain, loss)
    }
    // The override replaces only the D+ figure, while D- always comes from the computed loss.
    val dPlus = dPlusOverride?.let { if (imperial) it * 3.28084 else it } ?: gain
    // Points already carry the display distance unit, so the last distance is shown as is.
    val displayDist = points.last().distance

    Row(
      Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.SpaceEvenly,
      verticalAlignment = Alignment.CenterVertically
    ) {
      ElevStatCell(
        "\uf4d7",
        stringResource(R.string.elevation_distance),
        String.format(Locale.getDefault(), "%.1f %s", displayDist, distUnit)
      )
      ElevStatDivider()
      ElevStatCell(
        "\ue098",
        stringResource(R.string.elevation_dplus),
        "${dPlus.roundToInt()} $elevUnit"
      )
      ElevStatDivider()
      ElevStatCell(
        "\ue097",
        stringResource(R.string.elevation_dminus),
        "${loss.roundToInt()} $elevUnit"
      )
      ElevStatDivider()
      ElevStatCell(
        "\uf6fc",
        stringResource(R.string.elevation_max),
        "${maxElev.roundToInt()} $elevUnit"
      )
    }
  }
}

/**
 * Converts (distance in km, elevation) samples into points coloured by local slope, then delegates
 * drawing and selection to ElevationProfileCanvas.
 */
@Composable
fun TraceElevationProfileInteractive(
  samples: List<Pair<Double, Double>>,
  imperial: Boolean,
  modifier: Modifier,
  height: Dp,
  dPlusOverride: Double?,
  onSelect: (ElevationPointK?) -> Unit
) {
  if (samples.size < 2) {
    Box(modifier, contentAlignment = Alignment.Center) {
      Text(
        stringResource(R.string.profile_graph_unavailable),
        color = MaterialTheme.colorScheme.onSurfaceVariant
      )
    }
    return
  }

  // Recomputed only when the samples or the unit choice change. It relies on samples being sorted
  // by ascending distance, because lo and hi only ever move forward.
  val points = remember(samples, imperial) {
    val elevFactor = if (imperial) 3.28084 else 1.0
    val distFactor = if (imperial) 0.621371 else 1.0
    val result = ArrayList<ElevationPointK>()
    var lo = 0
    var hi = 0
    for (idx in 0 until samples.size) {
      val km = samples[idx].first
      // Slope is measured over a window of +/- 50 m around each sample
      while (lo < idx && samples[lo].first < km - 0.05) {
        lo++
      }
      // Extends hi to the last sample no more than 50 m past the current one, so each window spans
      // [km - 0.05, km + 0.05].
      while (hi < samples.size - 1) {
        val next = hi + 1
        if (!(samples[next].first <= km + 0.05)) {
          break
        }
        hi = next
      }
      // Converts the window length from km to metres, so slope comes out in percent.
      val runM = (samples[hi].first - samples[lo].first) * 1000.0
      val rise = samples[hi].second - samples[lo].second
      // Windows shorter than 0.5 m, such as repeated distances, get slope 0 instead of a near-zero
      // division. Results are clamped to ±100 %. For example, an 8 m rise over 100 m gives 8 %.
      val slope = if (runM > 0.5) (rise * 100.0 / runM).coerceIn(-100.0, 100.0) else 0.0
      val absSlope = abs(slope)
      // Bands are 5 % wide by absolute slope, so climbs and descents of the same steepness share a
      // colour; 8 % falls in SLOPE_LIME.
      val color = when {
        absSlope < 5.0 -> SLOPE_GREEN
        absSlope < 10.0 -> SLOPE_LIME
        absSlope < 15.0 -> SLOPE_GOLD
        absSlope < 20.0 -> SLOPE_ORANGE
        absSlope < 25.0 -> SLOPE_RED
        else -> SLOPE_PLUM
      }
      // Scales distance and elevation by the unit factors; the slope itself is computed from the
      // unscaled samples.
      result.add(ElevationPointK(km * distFactor, samples[idx].second * elevFactor, slope, color, 0.0, 0.0))
    }
    result
  }

  if (points.size < 2) {
    return
  }

  ElevationProfileCanvas(points, imperial, modifier, height, dPlusOverride) { point -> onSelect(point) }
}

/**
 * Resolves every DeferrableSurface to its Surface in list order. The returned future fails with
 * SurfaceClosedException if any surface fails, and with the timeout's failure if not all resolve
 * in time.
 */
fun surfaceListWithTimeout(
  deferrableSurfaces: ArrayList<DeferrableSurface>,
  executor: Executor,
  scheduledExecutorService: ScheduledExecutorService
): ListenableFuture<List<Surface>> {
  val surfaceFutures = ArrayList<ListenableFuture<Surface>>()
  for (surface in deferrableSurfaces) {
    // Wrapping each future keeps a cancelled or timed-out combined future from cancelling the
    // surfaces' own futures.
    surfaceFutures.add(Futures.nonCancellationPropagating(surface.surface))
  }
  // successfulAsList keeps list order and puts null in place of each failed future, so an index in
  // the result matches the same index in deferrableSurfaces.
  val listFuture = Futures.successfulAsList(surfaceFutures)
  // Fails the wait if the combined list has not completed within 5000 ms.
  val timeoutFuture = Futures.makeTimeoutFuture(5000L, scheduledExecutorService, listFuture)
  // Cancelling the returned future cancels the timeout future on the sequential executor. The
  // returned "surfaceList" string serves as the adapter's debug tag.
  return CallbackToFutureAdapter.getFuture { completer ->
    completer.addCancellationListener({ timeoutFuture.cancel(true) }, executor)
    Futures.addCallback(timeoutFuture, object : FutureCallback<List<Surface?>> {
      override fun onSuccess(result: List<Surface?>?) {
        val surfaces = ArrayList(result ?: emptyList())
        // The first null marks the first surface that failed, and its DeferrableSurface is
        // attached to the exception.
        val missing = surfaces.indexOf(null)
        if (missing >= 0) {
          completer.setException(
            DeferrableSurface.SurfaceClosedException("Surface is closed", deferrableSurfaces[missing])
          )
          return
        }
        completer.set(surfaces.filterNotNull())
      }

      override fun onFailure(t: Throwable) {
        // Covers the timeout and any failure of the combined future, and passes the throwable on
        // unchanged.
        completer.setException(t)
      }
    }, executor)
    "surfaceList"
  }
}
