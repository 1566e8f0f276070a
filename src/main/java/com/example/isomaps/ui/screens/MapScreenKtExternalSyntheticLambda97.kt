package com.example.isomaps.ui.screens

import android.app.DatePickerDialog
import android.bluetooth.le.ScanResult
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import android.content.ClipDescription
import com.example.isomaps.components.ActivityPreset
import com.example.isomaps.data.GoalsStore
import com.example.isomaps.manager.BleManager
import com.example.isomaps.model.BleSensor
import com.example.isomaps.model.BleSensorType
import com.example.isomaps.model.CarpoolDriver
import com.example.isomaps.model.ChatMessage
import com.example.isomaps.model.ConditionsBlock
import com.example.isomaps.model.Conversation
import com.example.isomaps.model.Hike
import com.example.isomaps.model.LoopFeature
import com.example.isomaps.model.OrienteeringControlPoint
import com.example.isomaps.model.UserGear
import com.example.isomaps.model.UserSettingsUpdateRequest
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.GpxCoord
import com.example.isomaps.util.NavRouteLayerStyleCallback
import com.example.isomaps.util.copyUriToTempFile
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.LoopsViewModel
import com.example.isomaps.viewmodel.OrienteeringViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.isomaps.R
import java.io.File
import java.util.Calendar
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.maplibre.android.camera.CameraUpdateFactory
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style

/** Runs one of several screen callbacks, chosen by `$r8$classId`, on its captured values. */
@Suppress("UNCHECKED_CAST")
class `MapScreenKt$$ExternalSyntheticLambda97` : Function0<Any?> {
    /**
     * `$r8$classId` picks the branch of invoke that runs. Each constructor either fixes it or
     * takes it as an argument, and the f$ fields must hold the types that branch casts them to, or
     * invoke throws ClassCastException.
     */
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$2`: Any?
    @JvmField val `f$5`: Any?
    @JvmField val `f$4`: Any?
    @JvmField val `f$0`: Any?
    @JvmField val `f$1`: Any?

    constructor(
        value0: MutableState<*>?,
        value5: ChatViewModel?,
        value4: Conversation?,
        value1: MutableState<*>?,
        value2: MutableState<*>?
    ) {
        // This constructor always builds branch 8, which adds members.
        this.`$r8$classId` = 8
        this.`f$0` = value0
        this.`f$5` = value5
        this.`f$4` = value4
        this.`f$1` = value1
        this.`f$2` = value2
    }

    /**
     * This always returns Unit, so callers get only the side effects. Any id outside 0 to 19 falls
     * through to the last branch, which clears the destination.
     */
    override fun invoke(): Any? {
        when (this.`$r8$classId`) {
            0 -> {
                val showSheet = this.`f$0` as MutableState<Any?>
                val isApplied = this.`f$1` as MutableState<Any?>
                val payloadState = this.`f$2` as State<Any?>
                val padding = this.`f$4` as IntArray
                val mapState = this.`f$5` as State<Any?>
                // The sheet is closed and the import marked applied before the payload is read.
                // These flags therefore change even when the payload is null or the camera move
                // fails.
                showSheet.value = false
                isApplied.value = true
                val payload = payloadState.value as GpxImportPayload?
                if (payload != null) {
                    // Any exception while collecting points or moving the camera is swallowed, so
                    // the camera stays where it was.
                    try {
                        val boundsBuilder = LatLngBounds.Builder()
                        for (coord in payload.coords as List<GpxCoord>) {
                            val latLng = LatLng(coord.lat, coord.lon)
                            boundsBuilder.include(latLng)
                        }
                        val map = mapState.value as MapLibreMap?
                        if (map != null) {
                            val bounds: LatLngBounds = boundsBuilder.build()
                            // padding is read as four ints. A shorter array throws inside the try
                            // and the camera does not move.
                            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding[0], padding[1], padding[2], padding[3]))
                        }
                    } catch (e: Throwable) {
                    }
                }
            }
            1 -> {
                val label = this.`f$2` as String?
                val viewModel = this.`f$5` as LoopsViewModel
                val loop = this.`f$4` as LoopFeature?
                val selectedName = this.`f$0` as MutableState<Any?>
                val isLoading = this.`f$1` as MutableState<Any?>
                // The label and loading flag are set before the launch, so the UI shows loading
                // before the coroutine runs.
                selectedName.value = label
                isLoading.value = true
                // The picked loop is saved as a trace (LoopsViewModel.renameLoop).
                viewModel.viewModelScope.launch { viewModel.renameLoop(loop!!) }
            }
            2 -> {
                val preset = this.`f$4` as ActivityPreset
                val selectedPreset = this.`f$0` as MutableState<Any?>
                val distance = this.`f$1` as MutableState<Any?>
                val elevation = this.`f$2` as MutableState<Any?>
                val isBoth = this.`f$5` as MutableState<Any?>
                selectedPreset.value = preset
                distance.value = preset.distDefault
                elevation.value = preset.elevDefault
                // isBoth is true only for the exact, case-sensitive string "both".
                isBoth.value = preset.primary == "both"
            }
            3 -> {
                val scope = this.`f$5` as CoroutineScope
                val context = this.`f$4` as Context
                val showDialog = this.`f$0` as MutableState<Any?>
                val latitude = this.`f$1` as MutableState<Any?>
                val longitude = this.`f$2` as MutableState<Any?>
                showDialog.value = false
                // Both coordinates must be non-null. If either is missing, nothing is launched.
                if (latitude.value as Double? != null && longitude.value as Double? != null) {
                    scope.launch { shareFaqPosition(context, latitude as MutableState<Double?>, longitude as MutableState<Double?>) }
                } else {
                    // Without a known position, the user gets the share_positionNoGps message.
                    Toast.makeText(context, context.getString(R.string.share_positionNoGps), Toast.LENGTH_SHORT).show()
                }
            }
            4 -> {
                val context = this.`f$1` as Context
                val calendar = this.`f$2` as Calendar
                val block = this.`f$5` as ConditionsBlock?
                val onDateChanged = this.`f$4` as Function2<Any?, Any?, Any?>?
                val dateState = this.`f$0` as MutableState<Any?>?
                DatePickerDialog(
                    context,
                    // The picked day goes into the calendar, its text into dateState, and the
                    // block and day to onDateChanged.
                    DatePickerDialog.OnDateSetListener { _, y, m, d ->
                        calendar.set(y, m, d)
                        dateState?.value = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(calendar.time)
                        onDateChanged?.invoke(block, calendar)
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                ).show()
            }
            5 -> {
                val hike = this.`f$2` as Hike
                val scope = this.`f$5` as CoroutineScope
                val isLiked = this.`f$0` as MutableState<Any?>
                val likeCount = this.`f$1` as MutableState<Any?>
                val api = this.`f$4` as ApiService?
                val id = hike.id
                // A hike without an id ignores the tap entirely, and the like state is not
                // toggled.
                if (id != null) {
                    val intValue: Int = id
                    // booleanValue is the state before the tap, so true means this tap unlikes.
                    val booleanValue = isLiked.value as Boolean
                    isLiked.value = !booleanValue
                    // The count changes before any server call. For example, liked with 5 likes
                    // becomes unliked with 4, and not liked with 5 becomes liked with 6.
                    likeCount.value = (likeCount.value as Number).toInt() + (if (booleanValue) -1 else 1)
                    if (booleanValue) {
                        TelemetryClient.enqueue("hike.unliked", emptyMap())
                    } else {
                        TelemetryClient.enqueue("hike.liked", emptyMap())
                    }
                    // The coroutine gets the pre-tap value and both states, not the toggled value.
                    scope.launch {
                        // A failed call puts the like state and count back as they were.
                        val ok = runCatching {
                            if (booleanValue) api!!.hikeApi.unlikeActivity(intValue) else api!!.hikeApi.likeActivity(intValue)
                        }.getOrNull()?.isSuccessful == true
                        if (!ok) {
                            isLiked.value = booleanValue
                            likeCount.value = (likeCount.value as Number).toInt() + (if (booleanValue) 1 else -1)
                        }
                    }
                }
            }
            6 -> {
                val onSubmit = this.`f$5` as Function5<Any?, Any?, Any?, Any?, Any?, Any?>
                val items = this.`f$4` as ArrayList<*>?
                val textState = this.`f$0` as State<Any?>
                val firstOption = this.`f$1` as State<Any?>
                val secondOption = this.`f$2` as State<Any?>
                // The text may be null, but both options must be non-null Booleans or the casts
                // throw.
                val text = textState.value as String?
                val firstValue = firstOption.value as Boolean
                val secondValue = secondOption.value as Boolean
                // The fifth argument is always null.
                onSubmit.invoke(text, items, firstValue, secondValue, null)
            }
            7 -> {
                val context = this.`f$2` as Context
                val conversation = this.`f$5` as Conversation
                val viewModel = this.`f$4` as ChatViewModel
                val showMenu = this.`f$0` as MutableState<Any?>
                val messageText = this.`f$1` as MutableState<Any?>
                // The menu closes first, whatever the clipboard holds.
                showMenu.value = false
                // The image path and the text path are exclusive, so an image clipboard is never
                // pasted as text.
                val clipDescription = (context.getSystemService("clipboard") as? ClipboardManager)?.primaryClipDescription
                if (clipDescription != null && clipDescription.hasMimeType("image/*")) {
                    val conversationId = conversation.id
                    val clipboard = context.getSystemService("clipboard") as? ClipboardManager
                    if (clipboard != null) {
                        val primaryClip: ClipData? = clipboard.primaryClip
                        if (primaryClip != null && primaryClip.itemCount != 0) {
                            // Only the first clip item is used, and a clip item without a uri does
                            // nothing.
                            val uri: Uri? = primaryClip.getItemAt(0).uri
                            if (uri != null) {
                                val contentResolver: ContentResolver = context.contentResolver
                                val cacheDir: File = context.cacheDir
                                val file = copyUriToTempFile(contentResolver, uri, cacheDir)
                                // If the resolver reports no type, the type falls back to
                                // "image/jpeg".
                                val type = context.contentResolver.getType(uri) ?: "image/jpeg"
                                // When the copy to the cache fails, only the toast is shown and
                                // nothing is sent.
                                if (file != null) {
                                    viewModel.sendAttachment(
                                        conversationId,
                                        file,
                                        type,
                                        MapScreenLambda232(context, 1)
                                    )
                                } else {
                                    Toast.makeText(context, "Impossible de lire l'image", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                } else {
                    val clipboard = context.getSystemService("clipboard") as? ClipboardManager
                    var pasted: String? = null
                    if (clipboard != null) {
                        val primaryClip: ClipData? = clipboard.primaryClip
                        if (primaryClip != null && primaryClip.itemCount != 0) {
                            val sequence = primaryClip.getItemAt(0).coerceToText(context)
                            if (sequence != null) {
                                val clipText = sequence.toString()
                                // Empty clipboard text leaves the draft unchanged.
                                if (clipText.length > 0) {
                                    pasted = clipText
                                }
                            }
                        }
                    }
                    if (pasted != null) {
                        // A non-empty draft is combined with the pasted text by the helper. An
                        // empty draft is replaced by the pasted text.
                        messageText.value = if ((messageText.value as String).length != 0) {
                            (messageText.value as String) + pasted
                        } else {
                            pasted
                        }
                    }
                }
            }
            8 -> {
                val selectedIds = this.`f$0` as MutableState<Any?>
                val viewModel = this.`f$5` as ChatViewModel
                val conversation = this.`f$4` as Conversation
                val showPicker = this.`f$1` as MutableState<Any?>
                val showDialog = this.`f$2` as MutableState<Any?>
                // The set is copied to a list before the loop. Each id starts its own launch, and
                // none of them is awaited. An empty set only closes the dialogs.
                for (number in (selectedIds.value as Set<*>).toList()) {
                    val userId = (number as Number).toInt()
                    val conversationId = conversation.id
                    viewModel.addMember(conversationId, userId)
                }
                // The selection and dialogs are reset right away, before any member is actually
                // added.
                selectedIds.value = emptySet<Any?>()
                showPicker.value = false
                showDialog.value = false
            }
            9 -> {
                val viewModel = this.`f$1` as ChatViewModel
                val conversation = this.`f$2` as Conversation
                val message = this.`f$5` as ChatMessage
                val context = this.`f$4` as Context?
                val selectedMessage = this.`f$0` as MutableState<Any?>
                val conversationId = conversation.id
                val messageId = message.id
                val onResult = MapScreenLambda232(context!!, 3)
                viewModel.viewModelScope.launch {
                    // The pin is posted, then the pinned list of the conversation reloads; a
                    // failure is told through onResult.
                    try {
                        val resp = viewModel.api.chatApi.pinMessage(conversationId, messageId)
                        if (resp.isSuccessful) viewModel._pinnedMessages.value = viewModel.api.chatApi.getPinnedMessages(conversationId).data
                        else onResult(context.getString(R.string.error_withMessage, "HTTP ${resp.code()}"))
                    } catch (e: Exception) {
                        onResult(context.getString(R.string.error_withMessage, e.message ?: ""))
                    }
                }
                // The selection is cleared at once, without waiting for the pin result.
                selectedMessage.value = null
            }
            10 -> {
                val scope = this.`f$1` as CoroutineScope
                val showDialog = this.`f$0` as MutableState<Any?>
                val viewModel = this.`f$2` as ProfileViewModel?
                val context = this.`f$5` as Context?
                val onDone = this.`f$4` as Function0<Any?>?
                showDialog.value = false
                scope.launch {
                    // The profile is loaded again from the server, then onDone runs.
                    viewModel?.loadUser(true)
                    onDone?.invoke()
                }
            }
            11 -> {
                val scope = this.`f$0` as CoroutineScope
                val api = this.`f$1` as ApiService?
                val gear = this.`f$2` as UserGear?
                val context = this.`f$5` as Context?
                val onResult = this.`f$4` as Function1<Any?, Any?>?
                scope.launch {
                    // Puts retired gear back in use (retired_at null) and hands the saved gear on.
                    val saved = runCatching {
                        api!!.gearApi.updateGear(gear!!.id, JsonObject(mapOf("retired_at" to JsonNull))).body()?.gear
                    }.getOrNull()
                    if (saved != null) onResult?.invoke(saved)
                    else Toast.makeText(context, context!!.getString(R.string.gear_save_error), Toast.LENGTH_SHORT).show()
                }
            }
            12 -> {
                val scope = this.`f$1` as CoroutineScope
                val api = this.`f$2` as ApiService?
                val gear = this.`f$5` as UserGear?
                val context = this.`f$4` as Context?
                val dialogState = this.`f$0` as MutableState<Any?>?
                scope.launch { deleteGear(api!!, gear!!, context!!, dialogState as MutableState<List<UserGear>>) }
            }
            13 -> {
                val goal = this.`f$1` as SportGoalsState
                val store = this.`f$2` as GoalsStore
                val scope = this.`f$5` as CoroutineScope?
                val goalsList = this.`f$4` as SnapshotStateList<Any?>
                val editingGoal = this.`f$0` as MutableState<Any?>
                val usesDuration = goal.usesDuration
                val activityId = goal.activityId
                // For example, when usesDuration is true, the second metric is "duration" for both
                // the weekly and the monthly deletes.
                val otherMetric = if (usesDuration) {
                    "duration"
                } else {
                    "elevation"
                }
                // Only metrics with a positive target are deleted remotely. For example,
                // weeklyDistance 20 with the other three at 0 makes exactly one delete call.
                if (goal.weeklyDistance > 0.0f) {
                    store.deleteGoalFromApi(scope!!, "weekly", "distance", activityId)
                }
                if (goal.weeklyOther > 0.0f) {
                    store.deleteGoalFromApi(scope!!, "weekly", otherMetric, activityId)
                }
                if (goal.monthlyDistance > 0.0f) {
                    store.deleteGoalFromApi(scope!!, "monthly", "distance", activityId)
                }
                if (goal.monthlyOther > 0.0f) {
                    store.deleteGoalFromApi(scope!!, "monthly", otherMetric, activityId)
                }
                // The goal leaves the local list immediately, without waiting for the remote
                // deletes.
                goalsList.remove(goal)
                editingGoal.value = null
            }
            14 -> {
                val store = this.`f$5` as GoalsStore
                val scope = this.`f$4` as CoroutineScope?
                val weightText = this.`f$0` as State<Any?>
                val heightText = this.`f$1` as State<Any?>
                val genderText = this.`f$2` as State<Any?>
                // Unparseable text becomes null and counts as empty, which passes the range check.
                // For example, weight "abc" is saved as 0.
                val weight = (weightText.value as String).toFloatOrNull()
                val height = (heightText.value as String).toIntOrNull()
                val genderValue = genderText.value as String
                val gender: String? = if (genderValue.isBlank()) null else genderValue
                // Only values inside the accepted ranges (or left empty) are saved
                if ((weight == null || !(weight < 30.0f) && !(weight > 300.0f))
                    && (height == null || height >= 100 && height <= 250)
                ) {
                    // This is reached, for example, with weight 70.5 and height 180. A weight of
                    // 25 or a height of 260 skips saving, syncing and telemetry entirely.
                    val prefs: SharedPreferences = store.prefs
                    // Missing values are stored locally as 0 or "", while the request below
                    // carries them as null.
                    prefs.edit().putFloat("weight_kg", weight ?: 0.0f).apply()
                    prefs.edit().putInt("height_cm", height ?: 0).apply()
                    prefs.edit().putString("gender", gender ?: "").apply()
                    store.syncToApi(
                        scope!!,
                        UserSettingsUpdateRequest(weightKg = weight, heightCm = height, gender = gender)
                    )
                    TelemetryClient.enqueue("physio.saved", emptyMap())
                }
            }
            15 -> {
                val onGpxImported = this.`f$5` as Function1<Any?, Any?>
                val payload = this.`f$4` as GpxImportPayload?
                val showGpxImportSheet = this.`f$0` as MutableState<Any?>
                val mapLibreMap = this.`f$1` as State<Any?>
                val isImporting = this.`f$2` as MutableState<Any?>
                // Both flags are cleared before the payload is handed on. The payload may be null
                // here and is passed through unchecked.
                showGpxImportSheet.value = null
                val map = mapLibreMap.value as MapLibreMap?
                if (map != null) {
                    map.getStyle(NavRouteLayerStyleCallback(2))
                }
                isImporting.value = null
                onGpxImported.invoke(payload)
            }
            16 -> {
                val finished = this.`f$2` as Ref.BooleanRef
                val pendingState = this.`f$0` as MutableState<Any?>
                val activeState = this.`f$1` as MutableState<Any?>
                val mapView = this.`f$5` as MapView?
                val onFrameRef = this.`f$4` as Ref.ObjectRef<Any?>?
                if (!finished.element) {
                    finished.element = true
                    pendingState.value = null
                    activeState.value = false
                    try {
                        // If onFrame was never set, the throw is caught. The state above is reset
                        // either way.
                        val element = onFrameRef!!.element
                            ?: throw UninitializedPropertyAccessException("lateinit property onFrame has not been initialized")
                        val onFrame = element as MapView.OnDidFinishRenderingFrameListener
                        mapView!!.removeOnDidFinishRenderingFrameListener(onFrame)
                    } catch (e: Throwable) {
                    }
                }
            }
            17 -> {
                val nextCp = this.`f$5` as OrienteeringControlPoint?
                val orViewModel = this.`f$4` as OrienteeringViewModel?
                val deviceLat = this.`f$0` as State<Any?>?
                val showPunchDialog = this.`f$1` as MutableState<Any?>
                val punchResult = this.`f$2` as MutableState<Any?>
                // A null control point skips the punch, but the dialog still closes and the result
                // is cleared.
                if (nextCp != null) {
                    // orViewModel and deviceLat must be non-null whenever nextCp is, or !! throws.
                    orViewModel!!.punchControl(
                        nextCp.id,
                        nextCp.lat,
                        nextCp.lng,
                        null,
                        deviceLat!!.value as Boolean,
                        nextCp.lat,
                        nextCp.lng
                    )
                }
                showPunchDialog.value = false
                punchResult.value = null
            }
            18 -> {
                val driver = this.`f$5` as CarpoolDriver
                val driverId = this.`f$4` as MutableIntState
                val driverName = this.`f$0` as MutableState<Any?>
                val passengerName = this.`f$1` as MutableState<Any?>
                val isDialogOpen = this.`f$2` as MutableState<Any?>
                // Picking a driver always resets the passenger name to empty and opens the dialog.
                driverId.intValue = driver.id
                driverName.value = driver.name
                passengerName.value = ""
                isDialogOpen.value = true
            }
            19 -> {
                val bleManager = this.`f$0` as BleManager
                val result = this.`f$1` as ScanResult
                val name = this.`f$2` as String?
                val selectedType = this.`f$5` as BleSensorType?
                val onDismiss = this.`f$4` as Function0<Any?>
                // Scanning stops before the connect starts.
                bleManager.stopScan()
                bleManager.connectSensor(BleSensor(result.device.address, name!!, selectedType!!))
                onDismiss.invoke()
            }
            20 -> {
                val payload = this.`f$2` as GpxImportPayload
                val onGpxImported = this.`f$5` as Function1<Any?, Any?>?
                val onDismiss = this.`f$4` as Function0<Any?>
                val showGpxImportSheet = this.`f$0` as MutableState<Any?>
                val isImporting = this.`f$1` as MutableState<Any?>
                showGpxImportSheet.value = null
                isImporting.value = null
                // The import needs at least two coordinates and a callback. With fewer points the
                // sheet just closes, and onDismiss always runs.
                if (payload.coords.size >= 2 && onGpxImported != null) {
                    onGpxImported.invoke(payload)
                }
                onDismiss.invoke()
            }
            else -> {
                val viewModel = this.`f$4` as LoopsViewModel
                val destinationLat = this.`f$0` as MutableState<Any?>
                val destinationLng = this.`f$1` as MutableState<Any?>
                val mapStyle = this.`f$2` as State<Any?>
                val isSearching = this.`f$5` as MutableState<Any?>
                // The destination coordinates and name are cleared before the map is touched.
                destinationLat.value = null
                destinationLng.value = null
                viewModel._destinationName.value = null
                val style = mapStyle.value as Style?
                if (style != null) {
                    // Each removal has its own try, so a failing layer removal still lets the
                    // source removal run. The layer goes first because it uses that source.
                    try {
                        style.removeLayer("magic-dest-layer")
                    } catch (e: Exception) {
                    }
                    try {
                        style.removeSource("magic-dest-source")
                    } catch (e: Exception) {
                    }
                }
                // The search mode is set to "destination" even when there is no style.
                isSearching.value = "destination"
            }
        }
        return Unit
    }

    constructor(
        value0: MutableState<*>?,
        value1: MutableState<*>?,
        value2: MutableState<*>?,
        value4: IntArray?,
        value5: MutableState<*>?
    ) {
        // This constructor always builds branch 0, the GPX camera fit.
        this.`$r8$classId` = 0
        this.`f$0` = value0
        this.`f$1` = value1
        this.`f$2` = value2
        this.`f$4` = value4
        this.`f$5` = value5
    }

    constructor(
        classId: Int,
        value0: MutableState<*>?,
        value1: MutableState<*>?,
        value2: Any?,
        value5: Any?,
        value4: Any?
    ) {
        // Callers choose the id, and it must match the argument types that branch casts to.
        this.`$r8$classId` = classId
        this.`f$2` = value2
        this.`f$5` = value5
        this.`f$4` = value4
        this.`f$0` = value0
        this.`f$1` = value1
    }

    constructor(
        value2: Hike?,
        value5: CoroutineScope?,
        value0: MutableState<*>?,
        value1: MutableState<*>?,
        value4: ApiService?
    ) {
        // This constructor always builds branch 5, the hike like toggle.
        this.`$r8$classId` = 5
        this.`f$2` = value2
        this.`f$5` = value5
        this.`f$0` = value0
        this.`f$1` = value1
        this.`f$4` = value4
    }

    constructor(
        value4: Any?,
        value0: MutableState<*>?,
        value1: MutableState<*>?,
        value2: MutableState<*>?,
        value5: MutableState<*>?,
        classId: Int
    ) {
        this.`$r8$classId` = classId
        this.`f$4` = value4
        this.`f$0` = value0
        this.`f$1` = value1
        this.`f$2` = value2
        this.`f$5` = value5
    }

    constructor(
        value5: Any?,
        value4: Any?,
        value0: MutableState<*>?,
        value1: MutableState<*>?,
        value2: MutableState<*>?,
        classId: Int
    ) {
        this.`$r8$classId` = classId
        this.`f$5` = value5
        this.`f$4` = value4
        this.`f$0` = value0
        this.`f$1` = value1
        this.`f$2` = value2
    }

    constructor(
        value1: Any?,
        value2: Any?,
        value5: Any?,
        value4: Any?,
        value0: MutableState<*>?,
        classId: Int
    ) {
        this.`$r8$classId` = classId
        this.`f$1` = value1
        this.`f$2` = value2
        this.`f$5` = value5
        this.`f$4` = value4
        this.`f$0` = value0
    }

    constructor(
        value0: Any?,
        value1: Any?,
        value2: Any?,
        value5: Any?,
        value4: Function<*>?,
        classId: Int
    ) {
        this.`$r8$classId` = classId
        this.`f$0` = value0
        this.`f$1` = value1
        this.`f$2` = value2
        this.`f$5` = value5
        this.`f$4` = value4
    }

    constructor(
        value2: Ref.BooleanRef?,
        value0: MutableState<*>?,
        value1: MutableState<*>?,
        value5: MapView?,
        value4: Ref.ObjectRef<*>?
    ) {
        // This constructor always builds branch 16, the frame listener cleanup.
        this.`$r8$classId` = 16
        this.`f$2` = value2
        this.`f$0` = value0
        this.`f$1` = value1
        this.`f$5` = value5
        this.`f$4` = value4
    }

    constructor(
        value1: CoroutineScope?,
        value0: MutableState<*>?,
        value2: ProfileViewModel?,
        value5: Context?,
        value4: Function0<*>?
    ) {
        // This constructor always builds branch 10.
        this.`$r8$classId` = 10
        this.`f$1` = value1
        this.`f$0` = value0
        this.`f$2` = value2
        this.`f$5` = value5
        this.`f$4` = value4
    }
}
