/*
 * Holds three captured values and a numeric selector, and on each call casts the captures and the
 * single argument to the types that selector expects, then runs one of twenty-one bodies. The
 * bodies draw map overlays through the map projection, set up lazy list items, launch coroutines,
 * look up a location, toggle focus, zoom and flags, start a camera preview, and paint a bar chart
 * onto a canvas. Any shared state lives in the Compose states, view models and map objects passed
 * in, and the bodies write to them. A wrong classId or wrongly typed captures fail at the first
 * cast that does not match.
 */
package com.example.isomaps.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.location.Location
import android.net.Uri
import android.opengl.GLSurfaceView
import androidx.activity.compose.`BackHandlerKt$BackHandler$2$1$invoke$$inlined$onDispose$1`
import androidx.camera.camera2.internal.`Camera2CapturePipeline$$ExternalSyntheticLambda0`
import androidx.camera.view.PreviewView
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusOwner
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.input.TextFieldValue
import androidx.core.content.ContextCompat
import androidx.core.view.`MenuHostHelper$$ExternalSyntheticLambda1`
import androidx.datastore.core.`SimpleActor$1`
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.`Lifecycle$$ExternalSyntheticLambda0`
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.`DialogHostKt$DialogHost$2$1`
import androidx.navigation.compose.`NavHostKt$NavHost$27$1$invoke$$inlined$onDispose$1`
import androidx.room.`TransactorKt$$ExternalSyntheticLambda0`
import com.example.isomaps.components.BoundingBox
import com.example.isomaps.components.CreateShareItemProvider
import com.example.isomaps.components.DownloadAreaOverlayLambda11
import com.example.isomaps.components.SentSharesItemProvider
import com.example.isomaps.model.OfflineHike
import com.example.isomaps.model.OfflineRegion
import com.example.isomaps.model.ShareCreateResponse
import com.example.isomaps.navigation.BottomNavItem
import com.example.isomaps.navigation.MainNavigationApiRequest
import com.example.isomaps.navigation.MainNavigationNavOptions
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.ApiServiceLambdas
import com.example.isomaps.ui.components.QrScannerProviderListener
import com.example.isomaps.ui.components.ReliefArPoignee
import com.example.isomaps.ui.components.ReliefArView
import com.example.isomaps.ui.fieldreports.compressImage
import com.example.isomaps.ui.screens.GearScreenLocationListener
import com.example.isomaps.ui.screens.GroupTabItemContent
import com.example.isomaps.ui.screens.MapScreenDisposeResult
import com.example.isomaps.ui.util.MonthlyPoint
import com.example.isomaps.ui.util.StatsSummary
import com.example.isomaps.util.CalibrateurCrete
import com.example.isomaps.util.StatsShareImageBuilder
import com.example.isomaps.viewmodel.ARPeaksViewModel
import com.example.isomaps.viewmodel.ActivitiesViewModel
import com.example.isomaps.viewmodel.TrackingViewModel
import com.google.android.gms.internal.location.zzbp
import com.google.android.gms.internal.mlkit_vision_barcode.zzgs
import com.google.android.gms.tasks.TaskExecutors
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.`ChannelFlow$collect$2`
import kotlinx.coroutines.launch
import okhttp3.ConnectionPool
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap

/**
 * One-argument callback shared by several screens; [classId] selects which body runs.
 */
@Suppress("UNCHECKED_CAST")
class ARPeaksScreenLambda9(
    val captured0: Any?,
    val captured1: Any?,
    val captured2: Any?,
    val classId: Int,
) : (Any?) -> Any? {

    // A state given third is stored in the middle slot.
    constructor(first: Any?, second: Any?, state: MutableState<*>, classId: Int) :
        this(first, state, second, classId)

    /**
     * Returns Unit for most selectors. Selectors 0, 2, 14 and 18 return the object built at the
     * end of their body, and 17 returns the new preview view. Any selector outside 0 to 19 returns
     * the Float bottom edge of the chart it draws.
     */
    override fun invoke(arg: Any?): Any? {
        val unit = Unit
        return when (classId) {
            0 -> {
                val crete = captured0 as CalibrateurCrete
                val state = captured1 as MutableState<*>
                val model = captured2 as ARPeaksViewModel
                // Both calibrator callbacks are overwritten on every call, so only the ones from
                // the latest call stay attached. The first callback gets the state and the second
                // gets the view model.
                crete.onCalage = ARPeaksScreenLambda15(16, state)
                crete.onOffset = ARPeaksScreenLambda17(model, 1)
                // The result wraps the calibrator and is what the caller receives back from this
                // selector.
                `BackHandlerKt$BackHandler$2$1$invoke$$inlined$onDispose$1`(crete, 10)
            }
            1 -> {
                val map = captured0 as MapLibreMap
                val regions = captured1 as List<OfflineRegion>
                val redrawTrigger = captured2 as ParcelableSnapshotMutableIntState
                // The argument must be a DrawScope, and every region is outlined in screen pixels
                // for the current camera.
                val scope = arg as DrawScope
                // Read so that the drawing is redone when the trigger changes.
                redrawTrigger.intValue
                try {
                    // The projection is read once per pass, so all corners in this pass use the
                    // same camera. An exception while projecting or drawing ends the pass without
                    // propagating, and regions already drawn stay drawn.
                    val projection = map.projection
                    for (region in regions) {
                        // Each of the four corners is projected on its own, so a rotated or tilted
                        // camera yields a general quadrilateral rather than an axis-aligned box.
                        // North-west maps to topLeft and south-east maps to bottomRight.
                        val topLeft = projection.toScreenLocation(LatLng(region.north, region.west))
                        val topRight = projection.toScreenLocation(LatLng(region.north, region.east))
                        val bottomRight = projection.toScreenLocation(LatLng(region.south, region.east))
                        val bottomLeft = projection.toScreenLocation(LatLng(region.south, region.west))
                        val path = Path()
                        path.moveTo(topLeft.x, topLeft.y)
                        path.lineTo(topRight.x, topRight.y)
                        path.lineTo(bottomRight.x, bottomRight.y)
                        path.lineTo(bottomLeft.x, bottomLeft.y)
                        path.close()
                        // The path is filled first and then stroked 3 pixels wide in a second
                        // color, so the outline sits on top of the fill.
                        scope.drawPath(path, Color(577017494))
                        scope.drawPath(path, Color(4284782230L), style = Stroke(width = 3.0f))
                    }
                } catch (e: Exception) {
                }
                unit
            }
            2 -> {
                val map = captured0 as MapLibreMap
                val state = captured1 as ParcelableSnapshotMutableIntState
                val function = captured2 as Function1<*, *>
                // The listener gets the map, the int state and the callback. It is added before
                // the result is built, so the returned object holds the same instance that was
                // registered.
                val listener = DownloadAreaOverlayLambda11(map, state, function)
                map.addOnCameraMoveListener(listener)
                `NavHostKt$NavHost$27$1$invoke$$inlined$onDispose$1`(12, map, listener)
            }
            3 -> {
                val map = captured0 as MapLibreMap
                val box = captured1 as BoundingBox
                val redrawTrigger = captured2 as ParcelableSnapshotMutableIntState
                // Uses the same corner projection as selector 1, but for one bounding box and with
                // a dashed border.
                val scope = arg as DrawScope
                // Read so that the drawing is redone when the trigger changes.
                redrawTrigger.intValue
                try {
                    val projection = map.projection
                    val north = box.north
                    val south = box.south
                    val east = box.east
                    val west = box.west
                    val topLeft = projection.toScreenLocation(LatLng(north, west))
                    val topRight = projection.toScreenLocation(LatLng(box.north, east))
                    val bottomRight = projection.toScreenLocation(LatLng(south, east))
                    val bottomLeft = projection.toScreenLocation(LatLng(south, west))
                    val path = Path()
                    path.moveTo(topLeft.x, topLeft.y)
                    path.lineTo(topRight.x, topRight.y)
                    path.lineTo(bottomRight.x, bottomRight.y)
                    path.lineTo(bottomLeft.x, bottomLeft.y)
                    path.close()
                    scope.drawPath(path, Color(452935809))
                    val borderColor = Color(4294918273L)
                    // Dashes are 20 pixels drawn and 10 skipped, starting at phase 0, so each
                    // 30-pixel stretch of the 4-pixel border shows one dash.
                    val dashEffect = PathEffect.dashPathEffect(floatArrayOf(20.0f, 10.0f), 0.0f)
                    scope.drawPath(path, borderColor, style = Stroke(width = 4.0f, pathEffect = dashEffect))
                } catch (e: Exception) {
                }
                unit
            }
            4 -> {
                val shares = captured0 as List<*>
                val state = captured1 as MutableState<*>
                val state1 = captured2 as MutableState<*>
                val content = arg as LazyListScope
                // Size, keys, content types and item content are all built from the same shares
                // list, so index n in each refers to the same share.
                val keySelector = `TransactorKt$$ExternalSyntheticLambda0`(15)
                val size = shares.size
                val key = `SimpleActor$1`(13, keySelector, shares)
                val contentType = SentSharesItemProvider(shares, 4)
                val itemContent = CreateShareItemProvider(shares, state, state1, 0)
                // Both states are handed to every item's content, so any item can write them.
                content.items(size, key, contentType, composableLambdaInstance(-632812321, true, itemContent))
                unit
            }
            5 -> {
                val scope = captured0 as CoroutineScope
                val clipboard = captured1 as ClipboardManager
                val context = captured2 as Context
                val response = arg as ShareCreateResponse
                // The work runs in a coroutine on the captured scope, so this callback returns at
                // once and the clipboard, response and context are used later.
                scope.launch(block = `DialogHostKt$DialogHost$2$1`(clipboard, response, context, null, 3))
                unit
            }
            6 -> {
                val value = captured0 as String
                val state = captured1 as MutableState<String>
                val state1 = captured2 as MutableState<Float>
                // Stores the captured string and resets the float to 0; the argument is ignored.
                state.value = value
                state1.value = 0.0f
                unit
            }
            7 -> {
                val scope = captured0 as CoroutineScope
                val service = captured1 as ApiService
                val context = captured2 as Context
                val text = arg as String
                // The request runs in a coroutine on the captured scope with the argument text,
                // and this callback does not wait for it.
                scope.launch(block = MainNavigationApiRequest(service, text, context, null, 0))
                unit
            }
            8 -> {
                val onDone = captured0 as Function0<*>
                val model = captured1 as TrackingViewModel
                val controller = captured2 as NavHostController
                val hike = arg as OfflineHike
                // onDone runs before any navigation, even when no id is found.
                onDone.invoke()
                var id = hike.id
                // Falls back to the view model's syncActivityId when the hike has no id. For
                // example, a null hike.id with a syncActivityId of 42 gives the route activity/42,
                // and if both are null the user goes to the dashboard route.
                if (id == null) {
                    id = model.syncActivityId
                }
                if (id != null) {
                    controller.navigate("activity/$id", MainNavigationNavOptions(controller, 28))
                } else {
                    controller.navigate(BottomNavItem.Dashboard.route, MainNavigationNavOptions(controller, 29))
                }
                unit
            }
            9 -> {
                val context = captured0 as Context
                val model = captured2 as TrackingViewModel
                val state = captured1 as MutableState<Boolean>
                val emails = arg as List<*>
                // The Boolean state is cleared before the preference write and the model update.
                state.value = false
                // apply writes the discovery_liveTrackingViewed flag asynchronously, so this call
                // does not block. Mode 0 is the private mode.
                context.getSharedPreferences("discovery_prefs", 0).edit()
                    .putBoolean("discovery_liveTrackingViewed", true).apply()
                model.liveSelectedEmails = emails
                // Launched in viewModelScope, so the work is tied to the view model's lifetime,
                // not to this callback's caller.
                model.viewModelScope.launch(block = `ChannelFlow$collect$2`(model, emails, null, 26))
                unit
            }
            10 -> {
                val locationClient = captured0 as zzbp
                val latitude = captured1 as MutableState<Double>
                val longitude = captured2 as MutableState<Double>
                val location = arg as Location?
                if (location != null) {
                    // A non-null location is written straight into both states, and no request is
                    // made.
                    latitude.value = location.latitude
                    longitude.value = location.longitude
                } else {
                    // A SecurityException from the request is caught and leaves both coordinates
                    // unchanged.
                    try {
                        // Without a location the client is asked for a current one. The result
                        // reaches the same two states later, on the main thread, and only through
                        // the success listener.
                        val currentLocation = locationClient.getCurrentLocation(102, ConnectionPool(7))
                        val onLocation = GearScreenLocationListener(latitude, longitude, 5)
                        val successListener = `Camera2CapturePipeline$$ExternalSyntheticLambda0`(onLocation, 17)
                        currentLocation.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener)
                    } catch (e: SecurityException) {
                    }
                }
                unit
            }
            11 -> {
                val requester = captured0 as FocusRequester
                val function = captured2 as Function1<String, *>
                val state = captured1 as MutableState<Boolean>
                val text = arg as String
                // The Boolean state is cleared and focus is requested before the text is passed
                // on, so the callback runs after focus has been requested.
                state.value = false
                requester.requestFocus()
                function.invoke(text)
                unit
            }
            12 -> {
                val scope = captured0 as CoroutineScope
                val jobState = captured1 as MutableState<Job?>
                val textState = captured2 as MutableState<TextFieldValue>
                val text = arg as String
                val job = jobState.value
                // Any earlier job is cancelled first, so at most one coroutine started here is
                // active. The new job is stored back so the next call can cancel it.
                if (job != null) {
                    job.cancel(null)
                }
                // The field is emptied before the new coroutine starts; that coroutine then
                // receives the text and the same state.
                textState.value = TextFieldValue("")
                jobState.value = scope.launch(block = NluSearchTypeOut(text, textState, null))
                unit
            }
            13 -> {
                val items = captured0 as List<*>
                val function = captured1 as Function1<*, *>
                val owner = captured2 as FocusOwner
                val content = arg as LazyListScope
                // Follows the same lazy list pattern as selector 4, passing the items, the
                // callback and the focus owner to each item's content.
                val keySelector = ApiServiceLambdas(9)
                val size = items.size
                val key = `SimpleActor$1`(20, keySelector, items)
                val contentType = SentSharesItemProvider(items, 12)
                val itemContent = GroupTabItemContent(items, function, owner)
                content.items(size, key, contentType, composableLambdaInstance(-632812321, true, itemContent))
                unit
            }
            14 -> {
                val owner = captured0 as LifecycleOwner
                val model = captured1 as ActivitiesViewModel
                val state = captured2 as ParcelableSnapshotMutableIntState
                // The observer is built from the view model and the int state and added to the
                // owner's lifecycle. The returned object holds the owner and this same observer.
                val observer = `MenuHostHelper$$ExternalSyntheticLambda1`(2, model, state)
                owner.lifecycle.addObserver(observer)
                `NavHostKt$NavHost$27$1$invoke$$inlined$onDispose$1`(19, owner, observer)
            }
            15 -> {
                val list = captured0 as SnapshotStateList<*>
                val state = captured1 as MutableState<Boolean>
                val state1 = captured2 as MutableState<Boolean>
                // Nothing changes on false. On true, both flags go false and the list is emptied.
                if (arg as Boolean) {
                    state.value = false
                    state1.value = false
                    list.clear()
                }
                unit
            }
            16 -> {
                val scale = captured0 as ParcelableSnapshotMutableFloatState
                val offsetX = captured1 as ParcelableSnapshotMutableFloatState
                val offsetY = captured2 as ParcelableSnapshotMutableFloatState
                // Toggles the zoom. A scale above 1 resets to 1 and zeroes both offsets; otherwise
                // the scale becomes 2 and the offsets are left as they are. For example, 2.0 goes
                // to 1.0 with offsets 0, and 1.0 goes to 2.0.
                if (scale.floatValue > 1.0f) {
                    scale.floatValue = 1.0f
                    offsetX.floatValue = 0.0f
                    offsetY.floatValue = 0.0f
                } else {
                    scale.floatValue = 2.0f
                }
                unit
            }
            17 -> {
                val owner = captured0 as LifecycleOwner
                val handled = captured1 as AtomicBoolean
                val onResult = captured2 as Function1<*, *>
                val context = arg as Context
                // The preview view is created and returned at once, while the work with the
                // provider happens later in the listener.
                val view = PreviewView(context)
                // Each call makes a new single-thread executor. It is handed to the listener
                // together with the owner, view, flag and result callback.
                val executor = Executors.newSingleThreadExecutor()
                val providerFuture = zzgs.getInstance(context)
                // The listener runs on the main thread once the future completes.
                providerFuture.addListener(
                    QrScannerProviderListener(providerFuture, executor, owner, view, handled, onResult, 0),
                    ContextCompat.getMainExecutor(context)
                )
                view
            }
            18 -> {
                val owner = captured0 as LifecycleOwner
                val view: GLSurfaceView = captured1 as ReliefArView
                val poignee = captured2 as ReliefArPoignee
                val observer = `Lifecycle$$ExternalSyntheticLambda0`(view, 4)
                // If the owner is already at RESUMED or later, the view is resumed right away,
                // before the observer is added.
                if (owner.lifecycle.currentState >= Lifecycle.State.RESUMED) {
                    view.onResume()
                }
                owner.lifecycle.addObserver(observer)
                // The result holds the owner, the observer, the view and the poignee, so the
                // caller gets all four from this call.
                MapScreenDisposeResult(owner, observer, view, poignee, 1)
            }
            19 -> {
                val context = captured0 as Context
                val photoUri = captured1 as State<Uri?>
                val photos = captured2 as MutableState<List<Any>>
                val success = arg as Boolean
                val uri = photoUri.value
                // A photo is added only when the capture succeeded, the Uri state is set and fewer
                // than 4 photos exist, so the list never grows past 4 here. With 3 photos a fourth
                // is added; with 4 the capture is ignored.
                if (success && uri != null && photos.value.size < 4) {
                    // A null from compressImage leaves the list unchanged.
                    val pair = compressImage(context, uri)
                    if (pair != null) {
                        // The list is replaced with a new one rather than changed in place, and
                        // that assignment is the write the MutableState sees.
                        photos.value = photos.value + pair
                    }
                }
                unit
            }
            else -> {
                val canvas = captured0 as Canvas
                val summary = captured1 as StatsSummary
                val format = captured2 as StatsShareImageBuilder.Format
                // The argument is the top y of the chart. A value below -1000 only measures,
                // returning the bottom edge without drawing anything.
                val top = arg as Float
                val monthly = summary.monthly as List<MonthlyPoint>
                // Chart height is 300 for STORY and 170 for any other format.
                val chartHeight = (if (format == StatsShareImageBuilder.Format.STORY) 300.0f else 170.0f) * 1.0f
                val bottom: Float
                if (top < -1000.0f) {
                    // Measuring returns 40 + chartHeight, for example 340 for STORY. That is the
                    // same height the drawing path adds below top.
                    bottom = 40.0f + chartHeight
                } else {
                    // maxOf throws on an empty list, so this path needs at least one monthly
                    // point.
                    var maxElevation = monthly.maxOf { it.elevationMeters }
                    // Clamping to 1 keeps the division below defined when every month is 0. The
                    // bars then all get the 6-pixel minimum.
                    if (maxElevation < 1.0) {
                        maxElevation = 1.0
                    }
                    // Bars and 10-pixel gaps share 900 pixels starting at x 90. With 12 months
                    // each bar is (900 - 110) / 12, about 65.8 pixels wide, and the last bar ends
                    // at x 990.
                    val barWidth = (900.0f - (monthly.size - 1) * 10.0f) / monthly.size
                    val baseline = top + chartHeight
                    // Each bar's height is its share of the maximum times chartHeight, with a
                    // minimum of 6 pixels, drawn upward from the baseline. For STORY, a month at
                    // 500 with a maximum of 1000 gets 150 pixels.
                    monthly.forEachIndexed { index, point ->
                        val barHeight = max(6.0f, (point.elevationMeters / maxElevation).toFloat() * chartHeight)
                        val left = (barWidth + 10.0f) * index + 90.0f
                        val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                        barPaint.color = -1
                        // Months with no elevation are drawn fainter than the others.
                        barPaint.alpha = if (point.elevationMeters > 0.0) 235 else 56
                        canvas.drawRoundRect(RectF(left, baseline - barHeight, left + barWidth, baseline), 6.0f, 6.0f, barPaint)
                        val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                        labelPaint.color = -1
                        labelPaint.alpha = 140
                        labelPaint.textSize = 22.0f
                        labelPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                        labelPaint.textAlign = Paint.Align.CENTER
                        // Only the first character of the label is shown, uppercased with the root
                        // locale and centered 32 pixels below the baseline under its bar.
                        val label = point.label.take(1).uppercase(Locale.ROOT)
                        canvas.drawText(label, barWidth / 2.0f + left, 32.0f + baseline, labelPaint)
                    }
                    // Returns the chart's bottom edge, 40 pixels below the baseline, so the caller
                    // can place content beneath it.
                    bottom = 40.0f + baseline
                }
                bottom
            }
        }
    }
}
