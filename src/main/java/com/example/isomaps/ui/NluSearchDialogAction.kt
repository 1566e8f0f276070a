/*
 * Wraps many unrelated one-argument callbacks in a single function type, where the integer kind
 * fixed at construction picks the branch that invoke runs. Each constructor stores four captured
 * values in the first to fourth slots in its own order. Each branch casts those slots, and the
 * argument o, back to the types it expects, so the constructor, slot order and kind must match or
 * invoke fails with a ClassCastException. Branches either handle a Boolean or value result, build
 * a WebView, register map or lifecycle listeners and return an object to dispose later, or add
 * items to the LazyListIntervalContent passed as o. All mutable state lives in the MutableState
 * objects the caller passes in.
 */
package com.example.isomaps.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.`DatePickerKt$DatePickerContent$1$1`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$3`
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.compose.`NavHostKt$NavHost$27$1$invoke$$inlined$onDispose$1`
import com.example.isomaps.components.FeatureInfoBridge
import com.example.isomaps.components.FeatureInfoWebViewClient
import com.example.isomaps.components.SentSharesItemProvider
import com.example.isomaps.manager.BarometerManager
import com.example.isomaps.manager.BleManager
import com.example.isomaps.model.Activity
import com.example.isomaps.model.BleSensor
import com.example.isomaps.model.ChatMessage
import com.example.isomaps.ui.screens.ActionItemContent
import com.example.isomaps.ui.screens.AdvancedState
import com.example.isomaps.ui.screens.ComposableSingletons
import com.example.isomaps.ui.screens.ContactsPhase
import com.example.isomaps.ui.screens.EmptyDisposableEffect
import com.example.isomaps.ui.screens.FolderContentType
import com.example.isomaps.ui.screens.FolderItemContent
import com.example.isomaps.ui.screens.FolderItemKeys
import com.example.isomaps.ui.screens.FriendsListItemProvider
import com.example.isomaps.ui.screens.GearLambda
import com.example.isomaps.ui.screens.GroupMemberItemContent
import com.example.isomaps.ui.screens.ItemKeyFactory
import com.example.isomaps.ui.screens.ListKeyLambda
import com.example.isomaps.ui.screens.MapCameraIdleListener
import com.example.isomaps.ui.screens.MapCameraUpdater
import com.example.isomaps.ui.screens.MapKeyLambda
import com.example.isomaps.ui.screens.MapLocationListener
import com.example.isomaps.ui.screens.MapViewReadyCallback
import com.example.isomaps.ui.screens.MeteoDisposableEffect
import com.example.isomaps.ui.screens.MeteoLifecycleObserver
import com.example.isomaps.ui.screens.PhotoItemContent
import com.example.isomaps.ui.screens.SegmentItemContent
import com.example.isomaps.ui.screens.SegmentSectionHeader
import com.example.isomaps.ui.screens.SelectionHeader
import com.example.isomaps.ui.screens.TraceKeyLambda
import com.example.isomaps.ui.util.StatsPeriod
import com.example.isomaps.util.CountryCallingCode
import com.example.isomaps.util.TrackMediaQueue
import com.example.isomaps.viewmodel.FriendsViewModel
import com.example.isomaps.viewmodel.MySegmentsViewModel
import com.example.isomaps.viewmodel.NluSearchViewModel
import com.example.isomaps.viewmodel.NotificationsViewModel
import com.example.isomaps.viewmodel.WeatherViewModel
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.internal.`ChannelFlow$collect$2`
import kotlinx.coroutines.launch
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import java.io.File
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Function object shared by several screens: [kind] selects the behaviour and the four
 * captured values are interpreted according to it.
 */
@Suppress("UNCHECKED_CAST")
class NluSearchDialogAction : (Any?) -> Any? {
    /**
     * Selects the branch in invoke: 0 to 18 each have their own branch, and any other value falls
     * through to the else branch that lists folders.
     */
    @JvmField val kind: Int
    /**
     * Raw captured values whose meaning depends on kind; nothing is checked until invoke casts
     * them.
     */
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val fourth: Any?

    constructor(
        context: Context,
        videoLauncher: ManagedActivityResultLauncher<*, *>,
        photoLauncher: ManagedActivityResultLauncher<*, *>,
        mediaPathState: MutableState<*>
    ) {
        // Kind 8 reads the photo launcher from first and the video launcher from fourth, so this
        // constructor must keep that placement.
        kind = 8
        second = context
        fourth = videoLauncher
        first = photoLauncher
        third = mediaPathState
    }

    /**
     * Same parameter count as the kind 8 constructor; overload resolution relies on the second
     * parameter being a function type rather than a launcher.
     */
    constructor(
        context: Context,
        onMediaKindChosen: (Boolean) -> Unit,
        permissionLauncher: ManagedActivityResultLauncher<*, *>,
        isVideoState: MutableState<*>
    ) {
        // Kind 9 reads the permission launcher from fourth and the chosen-media callback from
        // first.
        kind = 9
        second = context
        first = onMediaKindChosen
        fourth = permissionLauncher
        third = isVideoState
    }

    /**
     * This overload and the next two differ only in where the MutableState parameter sits; each
     * routes it to third, and here the second MutableState goes to fourth.
     */
    constructor(state: MutableState<*>, firstValue: Any?, secondValue: Any?, otherState: MutableState<*>, kind: Int) {
        this.kind = kind
        third = state
        first = firstValue
        second = secondValue
        fourth = otherState
    }

    /**
     * Lets a caller pass the state second while branches still read it from third.
     */
    constructor(firstValue: Any?, state: MutableState<*>, secondValue: Any?, fourthValue: Any?, kind: Int) {
        this.kind = kind
        first = firstValue
        third = state
        second = secondValue
        fourth = fourthValue
    }

    /**
     * State passed last still lands in third, while the value before it goes to fourth.
     */
    constructor(firstValue: Any?, secondValue: Any?, fourthValue: Any?, state: MutableState<*>, kind: Int) {
        this.kind = kind
        first = firstValue
        second = secondValue
        fourth = fourthValue
        third = state
    }

    /**
     * Fully untyped overload: slots are filled in parameter order, with no type check at
     * construction.
     */
    constructor(firstValue: Any?, secondValue: Any?, thirdValue: Any?, fourthValue: Any?, kind: Int) {
        this.kind = kind
        first = firstValue
        second = secondValue
        third = thirdValue
        fourth = fourthValue
    }

    /**
     * Returns Unit for pure handlers, a WebView for kind 1, and for kinds 10 to 12 the object
     * handed back for later disposal.
     */
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val viewModel = first as NluSearchViewModel
                val context = second as Context
                val pendingAutoRecordFromMic = third as MutableState<Boolean>
                val speechLauncher = fourth as ManagedActivityResultLauncher<Intent, ActivityResult>
                // o is a Boolean outcome: true records through the view model; false hands
                // context, launcher and the pending-record flag to launchRecognizerFallback.
                if (o as Boolean) {
                    viewModel.startRecording()
                } else {
                    launchRecognizerFallback(context, speechLauncher, pendingAutoRecordFromMic)
                }
                return Unit
            }
            1 -> {
                val viewportAdjustedFlow = first as String
                val blueprintView = third as MutableState<String?>
                val photoPreviewWindow = second as (Int) -> Unit
                val stateObserver = fourth as () -> Unit
                // Here o must be the Context to build the view with, not a result value.
                val context = o as Context
                return WebView(context).apply {
                    settings.javaScriptEnabled = true
                    settings.allowFileAccess = false
                    settings.allowContentAccess = false
                    // Transparent view plus the transparent CSS below lets whatever is behind the
                    // view show through.
                    setBackgroundColor(Color.TRANSPARENT)
                    // Injects a FeatureInfoBridge over the blueprintView state into page scripts
                    // as window.AndroidBridge; it is registered before loadDataWithBaseURL so the
                    // page sees it.
                    addJavascriptInterface(FeatureInfoBridge(blueprintView), "AndroidBridge")

                    // The client is given stateObserver and photoPreviewWindow as callbacks.
                    webViewClient = FeatureInfoWebViewClient(stateObserver, photoPreviewWindow)

                    // The string from first is inserted into the body as raw markup, so it must
                    // already be HTML; the fixed styles give links and .value elements their
                    // colours.
                    val styledHtml = """
        <!DOCTYPE html>
        <html style="background: transparent;">
        <head>
            <meta name="viewport" content="width=device-width, initial-scale=1.0">
            <style>
                html {
                    background: transparent !important;
                    margin: 0 !important;
                    padding: 0 !important;
                }
                body {
                    font-family: system-ui, sans-serif;
                    font-size: 14px;
                    margin: 0 !important;
                    padding: 8px !important;
                    background: transparent !important;
                    border: none !important;
                    box-shadow: none !important;
                }
                a {
                    color: #007AFF;
                    text-decoration: none;
                    font-weight: 600;
                }
                .value { color: #4CAF50; font-weight: 500; }
            </style>
        </head>
        <body>
            $viewportAdjustedFlow
        </body>
        </html>
    """.trimIndent()
                    // A null base URL and a null history URL; the content is decoded as UTF-8
                    // HTML.
                    loadDataWithBaseURL(null, styledHtml, "text/html", "UTF-8", null)
                }
            }
            2 -> {
                val scope = first as CoroutineScope
                val context = second as Context
                val messagesState = third as MutableState<List<ChatMessage>>
                val listState = fourth as LazyListState
                val message = o as ChatMessage
                // Matches by id rather than by equality; gives -1 when the message is not in the
                // loaded list.
                val index = messagesState.value.indexOfFirst { it.id == message.id }
                if (index >= 0) {
                    // Position counted from the end of the list
                    val position = messagesState.value.size - 1 - index
                    // Runs the suspend block built from listState and position in scope, so the
                    // callback itself returns without waiting.
                    scope.launch(
                        block = `DatePickerKt$DatePickerContent$1$1`(listState, position, null, 1)
                            as suspend CoroutineScope.() -> Unit
                    )
                } else {
                    // If the message is not in the loaded list, a short toast is shown and nothing
                    // is launched.
                    Toast.makeText(context, "Message non chargé, faites défiler vers le haut", Toast.LENGTH_SHORT).show()
                }
                return Unit
            }
            3 -> {
                val name = first as String
                val items = second as List<Any?>
                val values = third as Map<Any?, Any?>
                val onSelect = fourth as (Any?) -> Unit
                val view = o as MapView
                // Forwards name, items, values and onSelect to MapViewReadyCallback, which
                // MapLibre calls once the map is ready.
                view.getMapAsync(MapViewReadyCallback(name, items, values, onSelect))
                return Unit
            }
            4 -> {
                val scope = first as CoroutineScope
                val phaseState = third as MutableState<ContactsPhase>
                val context = second as Context
                val viewModel = fourth as FriendsViewModel
                // o is the permission result: on true the phase becomes Searching before the
                // coroutine starts, so the UI already shows searching while it runs.
                if (o as Boolean) {
                    phaseState.value = ContactsPhase.Searching
                    scope.launch(
                        block = `ChannelFlow$collect$2`(context, viewModel, phaseState, null, 7)
                            as suspend CoroutineScope.() -> Unit
                    )
                } else {
                    // When denied, no coroutine is launched and the phase stays Denied.
                    phaseState.value = ContactsPhase.Denied
                }
                return Unit
            }
            5 -> {
                val items = first as List<Any?>
                val onSelect = second as (Any?) -> Unit
                val locale = third as Locale
                val callingCode = fourth as CountryCallingCode
                val listContent = o as LazyListIntervalContent
                // Registers one lazy item per element; the key, content-type and content objects
                // all capture the same items list, so their indexes line up.
                val keyFactory = ItemKeyFactory(23)
                listContent.items(
                    items.size,
                    FolderItemKeys(keyFactory, items, 5),
                    SentSharesItemProvider(items, 27),
                    ComposableLambdaImpl(true, -632812321, PhotoItemContent(items, onSelect, locale, callingCode, 1))
                )
                return Unit
            }
            6 -> {
                val items = first as List<Any?>
                val onSelect = second as (Any?) -> Unit
                // The selected index arrives as a snapshot int state and is passed to each item's
                // content along with the other state.
                val selectedIndex = fourth as ParcelableSnapshotMutableIntState
                val state = third as MutableState<Any?>
                val listContent = o as LazyListIntervalContent
                val keyFactory = ItemKeyFactory(29)
                listContent.items(
                    items.size,
                    FolderItemKeys(keyFactory, items, 10),
                    FriendsListItemProvider(items, 4),
                    ComposableLambdaImpl(true, -632812321, PhotoItemContent(items, onSelect, selectedIndex, state, 3))
                )
                return Unit
            }
            7 -> {
                val items = first as List<Any?>
                val onFirstAction = second as (Any?) -> Unit
                val onSecondAction = third as (Any?) -> Unit
                val onThirdAction = fourth as (Any?) -> Unit
                val listContent = o as LazyListIntervalContent
                // Same item shape as kinds 5 and 6, but keys come from MapKeyLambda, and each row
                // gets three separate action callbacks.
                val keyLambda = MapKeyLambda(5)
                listContent.items(
                    items.size,
                    FolderItemKeys(keyLambda, items, 15),
                    FriendsListItemProvider(items, 8),
                    ComposableLambdaImpl(
                        true,
                        -632812321,
                        PhotoItemContent(items, onFirstAction, onSecondAction, onThirdAction, 4)
                    )
                )
                return Unit
            }
            8 -> {
                val context = second as Context
                val videoLauncher = fourth as ManagedActivityResultLauncher<Uri, Boolean>
                val photoLauncher = first as ManagedActivityResultLauncher<Uri, Boolean>
                val mediaPathState = third as MutableState<String?>
                val isVideo = o as Boolean
                // The extension and the name part both follow isVideo: true gives "mp4" and
                // "video", false gives "jpg" and "photo".
                val extension = if (isVideo) "mp4" else "jpg"
                TrackMediaQueue
                // Media goes under the app's internal filesDir; mkdirs creates the folder if
                // needed and does nothing if it already exists.
                val mediaDir = File(context.filesDir, "track_media")
                mediaDir.mkdirs()
                val mediaKind = if (isVideo) "video" else "photo"
                val timestamp = System.currentTimeMillis()
                // The millisecond timestamp keeps names apart; a photo taken at 1234 ms is named
                // track_photo_1234.jpg.
                val mediaFile = File(mediaDir, "track_${mediaKind}_$timestamp.$extension")
                // The authority is the package name plus ".provider" and must match a FileProvider
                // declared by the app, or getUriForFile throws.
                val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", mediaFile)
                // The absolute path is stored before launching so the launcher's result handler
                // can find the file when the camera returns.
                mediaPathState.value = mediaFile.absolutePath
                // The launcher is chosen by the same flag that chose the extension, so the capture
                // mode matches the file type.
                if (isVideo) {
                    videoLauncher.launch(uri)
                } else {
                    photoLauncher.launch(uri)
                }
                return Unit
            }
            9 -> {
                val context = second as Context
                val onMediaKindChosen = first as (Boolean) -> Unit
                val permissionLauncher = fourth as ManagedActivityResultLauncher<String, Boolean>
                val isVideoState = third as MutableState<Boolean>
                val isVideo = o as Boolean
                // The choice is stored before the permission check so it survives a round trip
                // through the permission request.
                isVideoState.value = isVideo
                // 0 is PackageManager.PERMISSION_GRANTED; only then is the choice passed on at
                // once.
                if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == 0) {
                    onMediaKindChosen(isVideo)
                } else {
                    // Without permission only the request is launched; onMediaKindChosen is not
                    // called on this path.
                    permissionLauncher.launch("android.permission.CAMERA")
                }
                return Unit
            }
            10 -> {
                val mapState = third as MutableState<MapLibreMap?>
                val enabledState = first as MutableState<Boolean>
                val resultState = second as MutableState<Any?>
                val extraState = fourth as MutableState<Any?>
                // Acts as an effect body: it reads the current map and returns the object used
                // when the effect is disposed.
                val map = mapState.value
                // Listeners are attached only when a map exists and the enabled flag is true.
                if (map != null && enabledState.value) {
                    val cameraUpdater = MapCameraUpdater(map as Any, extraState as Any, resultState as Any, 17)
                    // Runs the updater once immediately so the result is set before the first
                    // camera-idle event.
                    cameraUpdater.invoke()
                    val idleListener = MapCameraIdleListener(cameraUpdater)
                    map.addOnCameraIdleListener(idleListener)
                    // The returned object receives both the map and the exact listener that was
                    // added.
                    return `NavHostKt$NavHost$27$1$invoke$$inlined$onDispose$1`(26, map, idleListener)
                }
                // When there is no map or the feature is off, the result is cleared to null rather
                // than left stale.
                resultState.value = null
                return EmptyDisposableEffect(2)
            }
            11 -> {
                val barometerManager = first as BarometerManager
                val locationClient = second as FusedLocationProviderClient
                val state = third as MutableState<Any?>
                val otherState = fourth as MutableState<Any?>
                // Starts the barometer, then asks for the last known location; the success
                // listener runs on the main thread.
                barometerManager.start()
                val lastLocation: Task<Location> = locationClient.lastLocation
                val locationHandler = GearLambda(state, otherState, 27)
                val successListener = MapLocationListener(locationHandler, 0)
                lastLocation.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener)
                return EmptyDisposableEffect(5)
            }
            12 -> {
                val owner = first as LifecycleOwner
                val viewModel = second as WeatherViewModel
                val state = third as MutableState<Any?>
                val otherState = fourth as MutableState<Any?>
                // A mutable flag that starts true and is shared with the observer across its
                // lifecycle callbacks.
                val isFirstEvent = Ref.BooleanRef()
                isFirstEvent.element = true
                val observer = MeteoLifecycleObserver(isFirstEvent, viewModel, state, otherState, 0)
                owner.lifecycle.addObserver(observer)
                // The returned effect object is given the owner and the observer that was just
                // added.
                return MeteoDisposableEffect(0, owner, observer)
            }
            13 -> {
                val activeSegments = first as ArrayList<Any?>
                val proposedSegments = second as ArrayList<Any?>
                val viewModel = third as MySegmentsViewModel
                val onSegmentClick = fourth as (Any?) -> Unit
                val listContent = o as LazyListIntervalContent
                // Each section appears only when its list is non-empty: a keyed header item first,
                // then one item per segment.
                if (activeSegments.isNotEmpty()) {
                    val header = SegmentSectionHeader(0, activeSegments)
                    // The header keys "h-active" and "h-proposed" are distinct, so both sections
                    // can appear in one list.
                    listContent.item("h-active", content = ComposableLambdaImpl(true, -305093473, header))
                    val keyLambda = MapKeyLambda(27)
                    listContent.items(
                        activeSegments.size,
                        FolderItemKeys(keyLambda, activeSegments, 19),
                        `RootMeasurePolicy$measure$3`(10, activeSegments),
                        ComposableLambdaImpl(
                            true,
                            -632812321,
                            SegmentItemContent(activeSegments, viewModel, onSegmentClick, 0)
                        )
                    )
                }
                // Proposed segments are always added after active ones, and get their own key and
                // content-type objects.
                if (proposedSegments.isNotEmpty()) {
                    val header = SegmentSectionHeader(1, proposedSegments)
                    listContent.item("h-proposed", content = ComposableLambdaImpl(true, 1393654472, header))
                    val keyLambda = MapKeyLambda(28)
                    listContent.items(
                        proposedSegments.size,
                        FolderItemKeys(keyLambda, proposedSegments, 20),
                        `RootMeasurePolicy$measure$3`(11, proposedSegments),
                        ComposableLambdaImpl(
                            true,
                            -632812321,
                            SegmentItemContent(proposedSegments, viewModel, onSegmentClick, 1)
                        )
                    )
                }
                return Unit
            }
            14 -> {
                val notificationsState = third as MutableState<List<Any?>>
                val viewModel = first as NotificationsViewModel
                val onNotificationClick = second as (Any?) -> Unit
                val loadingState = fourth as MutableState<Boolean>
                val listContent = o as LazyListIntervalContent
                // The list is read once here and used for the count, keys, types and content, so
                // all four agree.
                val notifications = notificationsState.value
                val keyLambda = ListKeyLambda(5)
                listContent.items(
                    notifications.size,
                    FolderItemKeys(keyLambda, notifications, 23),
                    FriendsListItemProvider(notifications, 23),
                    ComposableLambdaImpl(
                        true,
                        -1091073711,
                        GroupMemberItemContent(notifications, viewModel, onNotificationClick, 5)
                    )
                )
                // A loading footer is added after the notifications only while loadingState is
                // true; it has no key.
                if (loadingState.value) {
                    listContent.item(content = ComposableSingletons.loadingFooter)
                }
                return Unit
            }
            15 -> {
                val itemsState = first as State<List<Any?>>
                val state = third as MutableState<Any?>
                val otherState = second as State<Any?>
                val extraState = fourth as MutableState<Any?>
                val listContent = o as LazyListIntervalContent
                val items = itemsState.value
                // A null key lets the list key items by position, so rows are not tracked across
                // reorders.
                listContent.items(
                    items.size,
                    null,
                    FriendsListItemProvider(items, 25),
                    ComposableLambdaImpl(true, -632812321, PhotoItemContent(items, state, otherState, extraState, 5))
                )
                return Unit
            }
            16 -> {
                val groups = first as List<Pair<*, *>>
                val onEntryClick = second as (Any?) -> Unit
                val state = third as MutableState<Any?>
                val activity = fourth as Activity
                val listContent = o as LazyListIntervalContent
                // For each group, only the second part of the pair is used: a header item, then
                // one item per entry.
                for (group in groups) {
                    val entries = group.second as List<Any?>
                    val header = SelectionHeader(entries, 0)
                    listContent.item(content = ComposableLambdaImpl(true, -472841489, header))
                    val keyLambda = TraceKeyLambda(6)
                    listContent.items(
                        entries.size,
                        FolderItemKeys(keyLambda, entries, 24),
                        FolderContentType(entries, 2),
                        ComposableLambdaImpl(true, -632812321, PhotoItemContent(entries, onEntryClick, state, activity, 6))
                    )
                }
                return Unit
            }
            17 -> {
                val bleManager = first as BleManager
                val sensor = second as BleSensor
                val onRenamed = fourth as () -> Unit
                val editingState = third as MutableState<Any?>
                val newName = o as String
                // Every saved sensor whose address matches is renamed; the others are kept as they
                // are, in the same order.
                val address = sensor.address
                val savedSensors = bleManager._savedSensors
                // Assigns a new list rather than changing the old one, so observers of the value
                // see the change.
                savedSensors.value = savedSensors.value.map { saved ->
                    if (saved.address == address) saved.copy(name = newName) else saved
                }
                // Persists after the in-memory update so the saved data includes the new name,
                // then clears the editing state and calls onRenamed last.
                bleManager.persistSensors()
                editingState.value = null
                onRenamed()
                return Unit
            }
            18 -> {
                val advancedState = first as AdvancedState
                val onLockedPeriod = second as () -> Unit
                val periodState = third as MutableState<Any?>
                val selectionState = fourth as MutableState<Any?>
                val period = o as StatsPeriod
                // ALL_TIME while LOCKED only calls onLockedPeriod and leaves the period and
                // selection unchanged.
                if (period == StatsPeriod.ALL_TIME && advancedState == AdvancedState.LOCKED) {
                    onLockedPeriod()
                } else {
                    // Any other choice sets the period and clears the selection made under the
                    // previous period.
                    periodState.value = period
                    selectionState.value = null
                }
                return Unit
            }
            else -> {
                // Catch-all for every kind without its own branch; a null create-folder callback
                // means no create item is shown.
                val onCreateFolder = first as (() -> Unit)?
                val folders = second as List<Any?>
                val onTraceClick = third as (Any?) -> Unit
                val onLocationClick = fourth as (Any?) -> Unit
                val listContent = o as LazyListIntervalContent
                // The create_folder item, when present, always comes before the folder items.
                if (onCreateFolder != null) {
                    val createFolderItem = ActionItemContent(5, onCreateFolder)
                    listContent.item("create_folder", content = ComposableLambdaImpl(true, -1275259198, createFolderItem))
                }
                val keyLambda = TraceKeyLambda(12)
                listContent.items(
                    folders.size,
                    FolderItemKeys(keyLambda, folders, 0),
                    FolderContentType(folders, 0),
                    ComposableLambdaImpl(true, -632812321, FolderItemContent(folders, onTraceClick, onLocationClick, 0))
                )
                return Unit
            }
        }
    }
}
