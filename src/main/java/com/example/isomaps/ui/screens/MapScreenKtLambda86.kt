/*
 * Wraps many small UI actions behind one no-argument callable. Each instance stores a numeric kind
 * and up to three captured values, and invoke() picks the branch for that kind, casts the values
 * to the types that branch expects, and runs it. The secondary constructors fix the kind and place
 * their arguments into the slots the matching branch reads, so slot order and casts must change
 * together. Branches mostly update Compose state holders, launch work in a coroutine or view-model
 * scope, or hand off to callbacks, intents, the clipboard or PendingMapNavigation.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.ScrollState
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.example.isomaps.data.ImpersonationEvent
import com.example.isomaps.manager.BleManager
import com.example.isomaps.model.ChatMessage
import com.example.isomaps.model.Community
import com.example.isomaps.model.Conversation
import com.example.isomaps.model.Folder
import com.example.isomaps.model.FriendUser
import com.example.isomaps.model.Hike
import com.example.isomaps.model.ReferralInfoResponse
import com.example.isomaps.navigation.BottomNavItem.Home
import com.example.isomaps.ui.util.StatsPeriod
import com.example.isomaps.util.Analytics
import com.example.isomaps.util.ImpersonationLocalState
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.util.clearGpxCursor
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.DashboardViewModel
import com.example.isomaps.viewmodel.FoldersViewModel
import com.example.isomaps.viewmodel.FriendsViewModel
import com.example.isomaps.viewmodel.LayerViewModel
import com.example.isomaps.viewmodel.SettingsViewModel
import com.example.isomaps.viewmodel.TrackingViewModel
import com.isomaps.R
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale
import java.util.regex.Pattern
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap

/**
 * classId selects the branch in invoke(); arg0 to arg2 are untyped, so a value of the wrong type
 * only fails, with a ClassCastException, when the callable runs.
 */
class MapScreenKtLambda86 private constructor(
    private val classId: Int,
    private val arg0: Any?,
    private val arg1: Any?,
    private val arg2: Any?
) : () -> Unit {
    /**
     * Kind 8 reads arg0 as the limit, arg1 as the flag and arg2 as the list, so the limit is moved
     * to the first slot.
     */
    constructor(flagState: MutableState<Boolean>, listState: MutableState<out List<*>>, limitState: MutableIntState) : this(8, limitState, flagState, listState)
    /**
     * Kind 22 reads the clipboard from arg0, which is why it comes before the referral state here.
     */
    constructor(referralState: MutableState<ReferralInfoResponse?>, clipboardManager: ClipboardManager, copiedState: MutableState<Boolean>) : this(22, clipboardManager, referralState, copiedState)
    /**
     * The state is placed in arg1 and the second value in arg2, matching branches that read their
     * MutableState from the middle slot.
     */
    constructor(first: Any?, second: Any?, state: MutableState<*>, kind: Int) : this(kind, first, state, second)
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) : this(kind, first, second, third)
    /**
     * Kind 15 reads the payload from arg0 and the import function from arg2, so this constructor
     * reverses its first and third arguments.
     */
    constructor(onImport: Function1<GpxImportPayload, Unit>, payload: GpxImportPayload, state: MutableState<GpxImportPayload?>) : this(15, payload, state, onImport)

    @OptIn(ExperimentalMaterial3Api::class)
    override fun invoke() {
        when (classId) {
            // Turns the GPX name into a display title. Runs of '-' or '_' become one space,
            // repeated spaces collapse, and the ends are trimmed; for example "Tour_du--lac  "
            // gives "Tour du lac". It then clears the GPX cursor on the current map and requests
            // offline mode.
            0 -> {
                val gpxName = arg0 as GpxImportPayload
                val selectedGpxName = arg1 as MutableState<String>
                val map = arg2 as State<MapLibreMap?>
                val name = gpxName.name
                val separatorPattern = Pattern.compile("[-_]+")
                val input = separatorPattern.matcher(name).replaceAll(" ")
                val spacePattern = Pattern.compile(" +")
                val spaceMatcher = spacePattern.matcher(input)
                val replaced = spaceMatcher.replaceAll(" ")
                selectedGpxName.value = replaced.trim()
                clearGpxCursor(map.value)
                PendingMapNavigation.requestOfflineMode()
            }

            // ScrollState reports Int.MAX_VALUE as maxValue until it has been measured, so focus
            // is requested in that case; otherwise the content scrolls back to the top.
            1 -> {
                val coroutineScope = arg0 as CoroutineScope
                val scrollState = arg1 as ScrollState
                val focusRequester = arg2 as FocusRequester
                coroutineScope.launch {
                    if (scrollState.maxValue == Integer.MAX_VALUE) {
                        focusRequester.requestFocus()
                    } else {
                        scrollState.animateScrollTo(0)
                    }
                }
            }

            // Closes the menu first, then shares the hike name and its slug-based page URL through
            // the system chooser as plain text.
            2 -> {
                val individualHike = arg0 as Hike
                val context = arg2 as Context
                (arg1 as MutableState<Boolean>).value = false
                val url =
                    "https://www.hikeviewer.example/hike/${individualHike.url_slug}"
                val intent = android.content.Intent(android.content.Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "${individualHike.name}\n$url")
                context.startActivity(android.content.Intent.createChooser(intent, null))
            }

            // A message with a null body copies nothing, but the selection is cleared either way.
            3 -> {
                val message = arg0 as ChatMessage
                val clipboardManager = arg2 as ClipboardManager
                val selection = arg1 as MutableState<Any?>
                val body = message.body
                if (body != null) {
                    val data = AnnotatedString(body)
                    clipboardManager.setText(data)
                }
                selection.value = null
            }

            // Resets the search UI and the view model's result list and total together, so no
            // results from the previous query stay visible.
            4 -> {
                val viewModel = arg0 as ChatViewModel
                val state2 = arg1 as MutableState<Boolean>
                val state3 = arg2 as MutableState<String>
                state2.value = false
                state3.value = ""
                viewModel._searchResults.value = emptyList()
                viewModel._searchTotal.value = 0
            }

            // Seeds the rename field with the conversation's current name, which may be null,
            // before opening the dialog.
            5 -> {
                val conversation = arg0 as Conversation
                val state3 = arg1 as MutableState<String?>
                val state4 = arg2 as MutableState<Boolean>
                state3.value = conversation.name
                state4.value = true
            }

            // The id is read before launching, so the request uses the id selected at tap time
            // even if the state changes while it runs.
            6 -> {
                val viewModel = arg0 as ChatViewModel
                val showDeleteDialog = arg1 as MutableState<Boolean>
                val conversationIdState = arg2 as MutableIntState
                val conversationId = conversationIdState.intValue
                viewModel.viewModelScope.launch {
                    // A thrown exception and a non-successful response are both treated as
                    // failure.
                    if (runCatching { viewModel.api.chatApi.deleteConversation(conversationId) }.getOrNull()?.isSuccessful != true) {
                        // The conversation is kept and the dialog is shown again so the user can retry.
                        showDeleteDialog.value = true
                        return@launch
                    }
                    try {
                        // Only after the server confirms deletion is the conversation removed from
                        // the local list and the active selection cleared, and the list refetched.
                        viewModel._conversations.value = viewModel._conversations.value.filter { it.id != conversationId }
                    } catch (e: Exception) {
                        com.example.isomaps.util.AppLog.push("W", "ChatViewModel", "Failed to delete conversation from local DB", e)
                    }
                    viewModel._activeConversationId.value = null
                    viewModel.fetchConversations()
                }
                // Runs right after launch, before the request finishes, so the dialog closes at
                // once and reopens only on failure.
                showDeleteDialog.value = false
            }

            // A community with no conversation id shows a short toast instead of navigating.
            7 -> {
                val community = arg0 as Community
                val onNavigateToChat = arg1 as (Int) -> Unit
                val ctx = arg2 as Context
                val conversationId = community.conversation_id
                if (conversationId != null) {
                    onNavigateToChat(conversationId)
                } else {
                    Toast.makeText(
                        ctx,
                        ctx.getString(R.string.community_detail_chat_unavailable),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // Raises the loading flag only when no load is in progress and fewer items are loaded
            // than the limit, so repeated triggers start at most one load.
            8 -> {
                val state2 = arg1 as MutableState<Boolean>
                val state3 = arg2 as State<List<*>>
                val parcelableSnapshotMutableIntState = arg0 as MutableIntState
                if (!state2.value && state3.value.size < parcelableSnapshotMutableIntState.intValue) {
                    state2.value = true
                }
            }

            // With no date picked, the stored date stays as it was, but the dialog still closes. A
            // picked value is turned into a LocalDate in the device's default time zone.
            9 -> {
                val datePickerState =
                    arg0 as DatePickerState
                val state2 = arg1 as MutableState<LocalDate>
                val state3 = arg2 as MutableState<Boolean>
                val currentDate = datePickerState.selectedDateMillis
                if (currentDate != null) {
                    state2.value =
                        Instant.ofEpochMilli(currentDate.toLong()).atZone(ZoneId.systemDefault())
                            .toLocalDate()
                }
                state3.value = false
            }

            // With an empty list the text is stored as a pending search prefill and onSubmit is
            // not called; otherwise only onSubmit runs.
            10 -> {
                val list = arg0 as List<*>
                val text = arg1 as String
                val onSubmit = arg2 as () -> Unit
                if (list.isEmpty()) {
                    PendingMapNavigation.pendingSearchPrefill = text
                } else {
                    onSubmit()
                }
            }

            // Accepts the first received invite whose inviter id equals this friend's id; if none
            // matches, nothing is accepted. The sheet is cleared at once without waiting for the
            // coroutine.
            11 -> {
                val viewModel = arg0 as FriendsViewModel
                val selectedFriend = arg1 as MutableState<FriendUser?>
                val currentFriendship = arg2 as FriendUser
                viewModel.viewModelScope.launch {
                    viewModel.receivedInvites.value.firstOrNull { it.inviter?.id == currentFriendship.id }?.let { viewModel.acceptInvite(it) }
                }
                selectedFriend.value = null
            }

            // Blank input is ignored. The trimmed email is captured before launching, and the
            // field is cleared and the dialog closed only when the send call does not throw.
            12 -> {
                val viewModel5 = arg0 as FriendsViewModel
                val state2 = arg1 as MutableState<String>
                val newFriendName = arg2 as MutableState<Boolean>
                if (!state2.value.isBlank()) {
                    val trimmedName = state2.value.trim()
                    viewModel5.viewModelScope.launch {
                        runCatching { viewModel5.api.friendsApi.sendInvite(com.example.isomaps.model.InviteRequest(email = trimmedName)) }.onSuccess {
                            viewModel5.loadSentInvites()
                            state2.value = ""
                            newFriendName.value = false
                        }
                    }
                }
            }

            // The state must hold a non-null value here. The first tap marks the button as
            // discovered in memory and in preferences; onClick runs on every tap.
            13 -> {
                val state2 = arg1 as MutableState<Boolean?>
                val prefs = arg0 as SharedPreferences
                val onClick = arg2 as () -> Unit
                if (!state2.value!!) {
                    state2.value = true
                    prefs.edit().putBoolean("fab_discovered", true).apply()
                }
                onClick()
            }

            // Clears the pending point before handing its latitude and longitude to the callback.
            14 -> {
                val lambda = arg0 as (Double, Double) -> Unit
                val pendingPoint = arg1 as MutableState<LatLng?>
                val latLng = arg2 as LatLng
                pendingPoint.value = null
                lambda(latLng.latitude, latLng.longitude)
            }

            // Clears the pending import before passing the payload to the import function.
            15 -> {
                val onImport = arg0 as GpxImportPayload
                val importPayload = arg1 as MutableState<GpxImportPayload?>
                val onImportToTopo = arg2 as Function1<GpxImportPayload, Unit>
                importPayload.value = null
                onImportToTopo(onImport)
            }

            // Clears the state first, then opens the URL through the UriHandler.
            16 -> {
                val uriHandler = arg0 as UriHandler
                val state2 = arg1 as MutableState<Boolean?>
                val url = arg2 as String
                state2.value = null
                uriHandler.openUri(url)
            }

            // Sets the minimum point count from the camera zoom and an optional user minimum. For
            // example, at zoom 12.4 the zoom minimum is 20; with a user minimum of 35 the result
            // is 35, and with none it is 20. Below zoom 11 the result is null whatever the user
            // set.
            17 -> {
                val map = arg0 as MapLibreMap
                val state2 = arg1 as State<Int?>
                val state3 = arg2 as MutableState<Int?>
                val cameraZoom = map.cameraPosition.zoom
                // No minimum from zoom level 11 upward is set below zoom 11
                val zMin = when {
                    cameraZoom < 11.0 -> null
                    cameraZoom < 12.0 -> 50
                    cameraZoom < 13.0 -> 20
                    else -> 10
                }
                val minPts = state2.value
                val desiredMin = if (zMin == null) null else if (minPts == null) zMin else maxOf(
                    zMin,
                    minPts
                )
                // Writes only when the value changes, so an unchanged minimum causes no state
                // update.
                if (desiredMin != state3.value) {
                    state3.value = desiredMin
                }
            }

            // Closes the sheet, then shares the last tracking point as a map URL. The URL path
            // uses the device language code.
            18 -> {
                val viewModel = arg0 as TrackingViewModel
                val showFriendsSheet = arg1 as MutableState<Boolean?>
                val context = arg2 as Context
                showFriendsSheet.value = false
                val lat = viewModel.uiState.value.trackingPoints.lastOrNull()?.lat
                val lng = viewModel.uiState.value.trackingPoints.lastOrNull()?.lng
                if (lat != null && lng != null) {
                    val lang = Locale.getDefault().language
                    // Locale.US keeps a dot as the decimal separator whatever the device locale;
                    // for example 45.1234567 becomes "45.123457".
                    val latStr = "%.6f".format(Locale.US, lat)
                    val lngStr = "%.6f".format(Locale.US, lng)
                    val url =
                        "https://www.hikeviewer.example/${lang}/maps?z=15&lat=${latStr}&lon=${lngStr}&layer=map&marker=1"
                    val intent = android.content.Intent(android.content.Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, url)
                    context.startActivity(
                        android.content.Intent.createChooser(
                            intent,
                            context.getString(R.string.share_position)
                        )
                    )
                    // The share event is logged only when a position was shared; without a point a
                    // toast is shown instead.
                    TelemetryClient.enqueue("location.shared", emptyMap())
                } else {
                    Toast.makeText(
                        context,
                        context.getString(R.string.share_positionNoGps),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // The 40 dp threshold is converted to pixels, so at density 2.75 it is 110 px. The
            // stats level moves at most one step per call, and drags inside the threshold leave it
            // unchanged. The accumulator is not reset here.
            19 -> {
                val pointerScope = arg0 as PointerInputScope
                val accumulated = arg2 as Ref.FloatRef
                val statsLevel = arg1 as MutableState<StatsLevel>
                // Dragging past the threshold one way grows the stats level, the other way shrinks it
                val thresholdPx = 40f * pointerScope.density
                if (accumulated.element < -thresholdPx) {
                    // A negative drag steps MINI to MEDIUM and MEDIUM to FULL; FULL stays FULL.
                    val target = when (statsLevel.value) {
                        StatsLevel.MINI -> StatsLevel.MEDIUM
                        StatsLevel.MEDIUM, StatsLevel.FULL -> StatsLevel.FULL
                    }
                    statsLevel.value = target
                } else if (accumulated.element > thresholdPx) {
                    // A positive drag steps FULL to MEDIUM and MEDIUM to MINI; MINI stays MINI.
                    val target = when (statsLevel.value) {
                        StatsLevel.MINI, StatsLevel.MEDIUM -> StatsLevel.MINI
                        StatsLevel.FULL -> StatsLevel.MEDIUM
                    }
                    statsLevel.value = target
                }
            }

            // The target is stored in PendingMapNavigation before navigating, so the map screen
            // finds it when it opens; both State values are converted from Number to Double.
            20 -> {
                val navController = arg0 as NavHostController
                val latitude = arg1 as State<Number>
                val longitude = arg2 as State<Number>
                PendingMapNavigation.set(latitude.value.toDouble(), longitude.value.toDouble(), null)
                navController.navigate(
                    Home.route,
                    MapNavOptions(navController, 1)
                )
            }

            // Checkout is logged before the observation check, so blocked attempts are counted as
            // well. While observing, only the read-only event is emitted, and the upgrade dialog
            // callback runs in both cases.
            21 -> {
                val layerViewModel = arg0 as LayerViewModel
                val context = arg1 as Context
                val setShowUpgradeDialog = arg2 as Function0<Unit>
                Analytics.checkoutInitiated("web_sso", null, null)
                if (ImpersonationLocalState.isObserving(context)) {
                    ImpersonationEvent._readOnlyBlocked.tryEmit(Unit)
                } else {
                    layerViewModel.openAccoutSubscriptionsSso(context)
                }
                setShowUpgradeDialog()
            }

            // The copied flag is set only when a referral code exists; with no info or no code
            // nothing changes.
            22 -> {
                val clipboardManager = arg0 as ClipboardManager
                val referralInfo = arg1 as State<ReferralInfoResponse?>
                val copied = arg2 as MutableState<Boolean?>
                val referral = referralInfo.value
                val referralCode = referral?.referral_code
                if (referralCode != null) {
                    clipboardManager.setText(AnnotatedString(referralCode))
                    copied.value = true
                }
            }

            // Opens the device picker only once BLE permissions are granted; otherwise it requests
            // them and the picker stays closed.
            23 -> {
                val bleManager = arg0 as BleManager
                val showDevicePicker = arg1 as MutableState<Boolean?>
                if (bleManager.hasBlePermissions()) {
                    showDevicePicker.value = true
                } else {
                    // Android 12 (API level S) and later use the Bluetooth scan and connect
                    // permissions; older versions ask for fine location.
                    val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        arrayOf(
                            android.Manifest.permission.BLUETOOTH_SCAN,
                            android.Manifest.permission.BLUETOOTH_CONNECT
                        )
                    } else {
                        arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION)
                    }
                    (arg2 as ManagedActivityResultLauncher<Array<String>, *>).launch(
                        permissions
                    )
                }
            }

            // Delegates to applySettingsLanguage with the Context and the picker state, passing
            // null as its last argument.
            24 -> {
                val viewModel = arg0 as SettingsViewModel
                val showLanguagePicker = arg1 as MutableState<Any?>
                val language = arg2 as Context
                applySettingsLanguage(language, showLanguagePicker, viewModel, null)
            }

            // Loads statistics for the newly chosen period in the view model's scope, using the
            // given Context.
            25 -> {
                val viewModel = arg0 as DashboardViewModel
                val context = arg1 as Context
                val newPeriod = arg2 as StatsPeriod
                viewModel.viewModelScope.launch {
                    viewModel.loadStats(newPeriod, context)
                }
            }

            else -> {
                val viewModel = arg0 as FoldersViewModel
                val state2 = arg1 as MutableState<Any?>
                val folder = arg2 as Folder
                val folderId = folder.id
                viewModel.viewModelScope.launch {
                    viewModel.deleteFolder(folderId)
                }
                state2.value = null
            }
        }
        return Unit
    }
}
