/*
 * Bundles the callbacks of several screens into one no-argument function object: each constructor
 * stores up to four captured values in f0–f3 together with a classId, and invoke casts those slots
 * back to the types its branch expects and runs that branch. Some branches only update Compose
 * state. Others launch coroutines in a view model's scope or a given scope and pass the network
 * work to the private suspend helpers at the end, which change state or call a completion callback
 * only after the request succeeds. The slot each constructor fills must match the slot its branch
 * reads, or the casts in invoke throw.
 */
package com.example.isomaps.ui

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.example.isomaps.data.DiscoveryStore
import com.example.isomaps.manager.PermissionPrimers
import com.example.isomaps.model.Activity
import com.example.isomaps.model.ChatMessage
import com.example.isomaps.model.Comment
import com.example.isomaps.model.Conversation
import com.example.isomaps.model.FriendUser
import com.example.isomaps.model.PersonalSegment
import com.example.isomaps.model.ResolvedUserResponse
import com.example.isomaps.navigation.safePopBackStack
import com.example.isomaps.network.PersonalSegmentApi
import com.example.isomaps.ui.components.appliquer
import com.example.isomaps.ui.screens.GearScreenKtExternalSyntheticLambda37
import com.example.isomaps.ui.screens.applySettingsLanguage
import com.example.isomaps.ui.screens.loadFaqSections
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.openUrl
import retrofit2.HttpException
import com.example.isomaps.ui.screens.GpxImportPayload
import com.example.isomaps.ui.screens.PendingMapNavigation
import com.example.isomaps.util.Analytics
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.`NavRouteLayer$$ExternalSyntheticLambda1`
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.util.`TelemetryClient$enqueue$1`
import com.example.isomaps.util.clearGpxCursor
import com.example.isomaps.viewmodel.ActivityDetailViewModel
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.FriendsViewModel
import com.example.isomaps.viewmodel.ReferralViewModel
import com.example.isomaps.viewmodel.SettingsViewModel
import com.example.isomaps.viewmodel.SharedHikeViewModel
import com.example.isomaps.viewmodel.SupportViewModel
import com.example.isomaps.viewmodel.TracesViewModel
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.shouldShowRationale
import com.isomaps.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import java.util.Locale

/** Callbacks of several screens sharing one class; [classId] selects which one runs. */
@OptIn(ExperimentalPermissionsApi::class)
class NluSearchDialogLambda : Function0<Any?> {
    /**
     * Selects the branch of invoke. Ids 0 to 23 have their own branch, and 24 and any other value
     * fall into the final else branch.
     */
    val classId: Int
    /**
     * f0 to f3 hold the captured values with their types erased. Which slot holds what depends on
     * the constructor, and invoke reads each slot back with a cast.
     */
    val f0: Any?
    val f1: Any?
    val f2: Any?
    val f3: Any?

    constructor(context: Context, state: MutableState<*>, state1: MutableState<*>, state2: MutableState<*>) {
        // Branch 16 reads state as the optional proposed name, state1 as the name field and state2
        // as the flag it sets to true. The slots therefore do not follow the argument order.
        classId = 16
        f1 = context
        f2 = state
        f3 = state1
        f0 = state2
    }

    /**
     * Serves branch 22, which reads the language tag from f0 and the view model from f3.
     */
    constructor(context: Context, state: MutableState<*>, model: SettingsViewModel, languageTag: String) {
        classId = 22
        f0 = languageTag
        f3 = model
        f1 = context
        f2 = state
    }

    /**
     * Serves the final else branch, which casts f0 and f2 to non-null Double. A null latitude or
     * longitude therefore makes invoke throw.
     */
    constructor(context: Context, latitude: Double?, longitude: Double?, function: Function0<*>) {
        classId = 24
        f1 = context
        f0 = latitude
        f2 = longitude
        f3 = function
    }

    /**
     * Branch 5 reads state as the Boolean switch, state1 and state2 as the two bound states, and
     * function as the range callback.
     */
    constructor(state: MutableState<*>, state1: MutableState<*>, state2: MutableState<*>, function: Function1<*, *>) {
        classId = 5
        f2 = state
        f3 = state1
        f0 = state2
        f1 = function
    }

    /**
     * Serves branch 3. Only hikeId may be null there; the other three values are cast as non-null.
     */
    constructor(hikeId: Int?, model: TracesViewModel, context: Context, controller: NavHostController) {
        classId = 3
        f0 = hikeId
        f2 = model
        f1 = context
        f3 = controller
    }

    /**
     * Puts the MutableState in f2 and the third value in f3. The caller must pass a classId whose
     * branch expects this layout.
     */
    constructor(first: Any?, second: Any?, third: Any?, state: MutableState<*>, classId: Int) {
        this.classId = classId
        f0 = first
        f1 = second
        f3 = third
        f2 = state
    }

    /**
     * Keeps the argument order, first in f0 through fourth in f3.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, classId: Int) {
        this.classId = classId
        f0 = first
        f1 = second
        f2 = third
        f3 = fourth
    }

    /**
     * Takes the same values as the constructor above plus a Boolean, but stores them rotated:
     * second in f2, third in f3 and fourth in f1.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, classId: Int, marker: Boolean) {
        this.classId = classId
        f0 = first
        f2 = second
        f3 = third
        f1 = fourth
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // invoke always returns Unit. Branches that launch coroutines return before the launched
        // work finishes.
        when (classId) {
            0 -> {
                val language = f0 as String
                val context = f1 as Context
                val state = f2 as MutableState<String>
                val state1 = f3 as MutableState<Boolean>
                // Shows the new language at once, stores it under voiceDictationLanguage, then
                // sets the Boolean state to false.
                state.value = language
                // apply() writes to disk asynchronously, so the state change is visible before the
                // value is saved.
                SecurePrefs.get(context).edit().putString("voiceDictationLanguage", language).apply()
                state1.value = false
            }

            1 -> {
                val ref = f0 as Ref.ObjectRef<Job?>
                val map = f1 as MapLibreMap
                // Cancels the job held in the shared ref, if there is one, before detaching both
                // camera listeners.
                ref.element?.cancel()
                // The listener objects must be the same instances that were registered, or the map
                // keeps them.
                map.removeOnCameraMoveListener(f2 as MapLibreMap.OnCameraMoveListener)
                map.removeOnCameraIdleListener(f3 as MapLibreMap.OnCameraIdleListener)
            }

            2 -> {
                val model = f0 as ActivityDetailViewModel
                val sharedHikeModel = f2 as SharedHikeViewModel
                val controller = f3 as NavHostController
                val context = f1 as Context
                // Runs only after deleteDetailHike succeeds: it clears the shared selected hike,
                // shows a toast and navigates back.
                val onDeleted = {
                    sharedHikeModel.setSelectedHike(null)
                    Toast.makeText(context, context.getString(R.string.activity_hikeDeleted), Toast.LENGTH_SHORT).show()
                    controller.safePopBackStack()
                }
                // Launched in the detail model's scope, so the deletion stops if that scope is
                // cancelled.
                model.viewModelScope.launch { deleteDetailHike(model, context, onDeleted) }
            }

            3 -> {
                val hikeId = f0 as Int?
                val model = f2 as TracesViewModel
                val context = f1 as Context
                val controller = f3 as NavHostController
                // With a null hikeId nothing happens: no deletion, no toast and no navigation.
                if (hikeId != null) {
                    model.viewModelScope.launch(
                        block = { OnLaidOutBlock(8, model, hikeId, 0).invoke(this) }
                    )
                    // The toast and back navigation happen right away, without waiting for the
                    // launched deletion to finish.
                    Toast.makeText(context, context.getString(R.string.activity_hikeDeleted), Toast.LENGTH_SHORT).show()
                    controller.safePopBackStack()
                }
            }

            4 -> {
                val function = f0 as Function1<Any?, Any?>
                val comment = f1 as Comment
                val function1 = f3 as Function1<Any?, Any?>
                (f2 as MutableState<Boolean>).value = false
                // The Boolean is cleared first, then the same comment goes to both callbacks, f0's
                // callback before f3's.
                function(comment)
                function1(comment)
            }

            5 -> {
                val state = f2 as State<Boolean>
                val state1 = f3 as MutableState<Double>
                val state2 = f0 as MutableState<Double>
                val function = f1 as Function1<*, *>
                // The value passed is state1 when the switch is on and state2 when it is off. For
                // example, bounds 2.0 and 8.0 with the switch on pass 2.0 from state1.
                appliquer(
                    function as (ClosedFloatingPointRange<Double>) -> Unit,
                    state2,
                    state1,
                    if (state.value) state1.value else state2.value,
                    state.value,
                    true
                )
            }

            6 -> {
                val function = f0 as Function1<Any?, Any?>
                val message = f1 as ChatMessage
                val list = f2 as List<*>
                val state = f3 as MutableIntState
                function(message)
                // Advances the index by one and wraps around: with three items, index 2 becomes 0.
                state.intValue = (state.intValue + 1) % list.size
            }

            7 -> {
                val message = f0 as ChatMessage
                val selectionMode = f2 as MutableState<Boolean>
                val selectedIds = f3 as MutableState<Any?>
                val state2 = f1 as MutableState<Any?>
                // Enters selection mode with only this message's id selected, and resets the f1
                // state to null.
                selectionMode.value = true
                selectedIds.value = setOf(message.id)
                state2.value = null
            }

            8 -> {
                val model = f0 as ChatViewModel
                val conversation = f1 as Conversation
                val state = f2 as MutableState<Boolean>
                val function = f3 as Function0<*>
                // The Boolean is cleared before the request. onLeft runs only if leaving succeeds.
                state.value = false
                val id = conversation.id
                val onLeft = GearScreenKtExternalSyntheticLambda37(11, function)
                model.viewModelScope.launch { leaveConversation(model, id) { onLeft() } }
            }

            9 -> {
                val scope = f0 as CoroutineScope
                val context = f1 as Context
                val sections = f2 as MutableState<*>
                val loaded = f3 as MutableState<*>
                // Loading runs in the given scope and stops if that scope is cancelled.
                // loadFaqSections fills sections and loaded.
                scope.launch { loadFaqSections(context, sections as MutableState<List<com.example.isomaps.ui.screens.FaqSection>?>, loaded as MutableState<Boolean>) }
            }

            10 -> {
                val model = f0 as FriendsViewModel
                val user = f1 as FriendUser
                val following = f2 as MutableState<Boolean>
                val followers = f3 as MutableIntState
                // Acts as a toggle: a followed user is unfollowed, otherwise followed. The state
                // changes only after the server accepts, inside setFollowing.
                if (following.value) {
                    val id = user.id
                    model.viewModelScope.launch { setFollowing(model, id, false, following, followers) }
                } else {
                    val id = user.id
                    model.viewModelScope.launch { setFollowing(model, id, true, following, followers) }
                }
            }

            11 -> {
                val model = f0 as FriendsViewModel
                val user = f1 as FriendUser
                val function = f3 as Function0<*>
                val state = f2 as MutableState<Boolean>
                // The Boolean and the callback take effect immediately, while the removal
                // continues in the background.
                model.viewModelScope.launch { removeFriend(model, user) }
                state.value = false
                function()
            }

            12 -> {
                val model = f0 as FriendsViewModel
                val response = f1 as ResolvedUserResponse
                val function = f3 as Function0<*>
                val state = f2 as MutableState<Any?>
                // sendInvite is called directly, with no coroutine launched here, before the state
                // is reset and the callback runs.
                model.sendInvite(response.user.id)
                state.value = null
                function()
            }

            13 -> {
                val list = f0 as List<*>
                val state = f2 as State<*>
                val state1 = f3 as MutableState<Double>
                val state2 = f1 as MutableState<Boolean>
                // The state holds an index into list. For example, index 2 of [1.0, 2.5, 5.0]
                // stores 5.0. An index outside the list throws.
                state1.value = (list[(state.value as Number).toInt()] as Number).toDouble()
                state2.value = false
            }

            14 -> {
                val scope = f0 as CoroutineScope
                val state = f2 as MutableState<Any?>
                val point = f3 as LatLng
                val context = f1 as Context
                // The state is reset before the launch, so it is already null while the panorama
                // URL is being fetched.
                state.value = null
                scope.launch { openPanorama(point, context) }
            }

            15 -> {
                val permissionState = f0 as PermissionState
                val context = f1 as Context
                val mapState = f2 as State<MapLibreMap?>
                val cameraMode = f3 as MutableState<Int>
                // Without the permission the camera mode stays as it is, and the location
                // permission flow starts instead.
                if (permissionState.status.isGranted) {
                    val locationComponent = mapState.value?.locationComponent
                    // If there is no map or no location component, the click changes nothing.
                    if (locationComponent != null) {
                        // Cycles the camera modes 8 -> 24 -> 32 -> 34 -> 8; anything else goes to 24
                        cameraMode.value = when (cameraMode.value) {
                            8 -> 24
                            24 -> 32
                            32 -> 34
                            34 -> 8
                            else -> 24
                        }
                        // The new mode is saved in camera_prefs before it is applied, so it is
                        // stored even if setCameraMode throws.
                        context.getSharedPreferences("camera_prefs", Context.MODE_PRIVATE).edit()
                            .putInt("camera_mode", cameraMode.value).apply()
                        // A failure is logged under MapScreen and does not stop the recentring
                        // below.
                        try {
                            locationComponent.setCameraMode(cameraMode.value)
                        } catch (e: Exception) {
                            val message = "Errore impostando cameraMode: " + e.message
                            Log.e("MapScreen", message, null)
                            AppLog.push("E", "MapScreen", message, null)
                        }
                        // A missing camera position counts as zoom 0.0, which is below 10.5 and so
                        // becomes 14.0 in mode 24.
                        var zoom = mapState.value?.cameraPosition?.zoom ?: 0.0
                        // Reading the last location may throw. runCatching turns that into null,
                        // and the second attempt asks the map's current component again.
                        var location = runCatching { locationComponent.lastKnownLocation }.getOrNull()
                        if (location == null) {
                            location = runCatching { mapState.value?.locationComponent?.lastKnownLocation }.getOrNull()
                        }
                        val target = location?.let { LatLng(it.latitude, it.longitude) }
                        // Mode 24 keeps a zoom of at least 10.5 (12.0 stays 12.0, while 9.0
                        // becomes 14.0). Mode 32 always zooms to 16.0. Other modes, or an unknown
                        // location, leave the camera where it is.
                        when (cameraMode.value) {
                            24 -> if (target != null) {
                                if (zoom < 10.5) {
                                    zoom = 14.0
                                }
                                mapState.value?.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom))
                            }

                            32 -> if (target != null) {
                                mapState.value?.animateCamera(CameraUpdateFactory.newLatLngZoom(target, 16.0))
                            }
                        }
                    }
                } else {
                    // True only when no rationale should be shown and the system dialog was
                    // already asked, as recorded under locationSystemBoxAsked. askLocation
                    // receives this flag.
                    val systemBoxAsked = !permissionState.status.shouldShowRationale &&
                        context.getSharedPreferences("permission_primers", Context.MODE_PRIVATE)
                            .getBoolean("locationSystemBoxAsked", false)
                    PermissionPrimers.askLocation(context, systemBoxAsked)
                }
            }

            16 -> {
                val context = f1 as Context
                val state = f2 as State<String?>
                val routeName = f3 as MutableState<String>
                val state2 = f0 as MutableState<Boolean>
                // Falls back to the default route name string when no name is proposed.
                val name = state.value ?: context.getString(R.string.route_save_default)
                routeName.value = name
                state2.value = true
            }

            17 -> {
                val function = f0 as Function1<Any?, Any?>
                val payload = f1 as GpxImportPayload
                val mapState = f2 as State<MapLibreMap?>
                val state1 = f3 as MutableState<Any?>
                // Clears the GPX cursor and requests the style with a callback, then resets the
                // state before passing the payload on.
                clearGpxCursor(mapState.value)
                mapState.value?.getStyle(`NavRouteLayer$$ExternalSyntheticLambda1`(2))
                state1.value = null
                function(payload)
            }

            18 -> {
                val scope = f0 as PointerInputScope
                val list = f1 as List<*>
                val drag = f2 as Ref.FloatRef
                val state = f3 as MutableIntState
                // The swipe threshold is 40 dp in pixels: at density 2.5 it is 100 px.
                val threshold = scope.density * 40.0f
                // Clamps a stale index into the list's range. For an empty list the upper bound
                // becomes 0.
                val current = state.intValue.coerceIn(0, (list.size - 1).coerceAtLeast(0))
                // A drag of at least the threshold to the left selects the next item, and to the
                // right the previous one. Shorter drags, or drags past either end, change nothing.
                if (drag.element <= -threshold && current < list.size - 1) {
                    state.intValue = current + 1
                } else if (drag.element >= threshold && current > 0) {
                    state.intValue = current - 1
                }
            }

            19 -> {
                val store = f0 as DiscoveryStore
                val selectedIds = f1 as SnapshotStateList<Any?>
                val function = f3 as Function0<*>
                val state = f2 as State<List<Activity>>
                Analytics.onboardingScreenLeft(Analytics.Screen.SPORTS, Analytics.LeaveAction.CTA)
                // Keeps the order of the activity list rather than the order of selection, and
                // drops selected ids that are missing from that list.
                val slugs = state.value.filter { selectedIds.contains(it.id) }.map { it.slug }
                val prefs = store.prefs
                // Slugs and ids are stored as comma-joined strings in two separate edits. Each
                // string is empty when nothing is selected.
                prefs.edit().putString("onboardingActivities", slugs.joinToString(",")).apply()
                prefs.edit().putString("onboardingActivityIds", selectedIds.toList().joinToString(",")).apply()
                // The callback runs after both writes are queued.
                function()
            }

            20 -> {
                val model = f0 as ReferralViewModel
                val ibanInput = f2 as MutableState<String>
                val holderNameInput = f3 as MutableState<String>
                val state2 = f1 as MutableState<Boolean>
                // The values are read before the fields are cleared, so the launched update
                // receives the entered text rather than empty strings.
                val iban = ibanInput.value
                val holderName = holderNameInput.value
                model.viewModelScope.launch { model.updateIban(iban, holderName) }
                state2.value = false
                ibanInput.value = ""
                holderNameInput.value = ""
            }

            21 -> {
                val scope = f0 as CoroutineScope
                val api = f1 as PersonalSegmentApi
                val segment = f3 as PersonalSegment
                // The state is cast to MutableState<PersonalSegment?> only at the write, so it
                // must hold that type.
                val state = f2 as MutableState<*>
                scope.launch {
                    // The detail takes the server's copy of the segment; failures are ignored.
                    try {
                        (state as MutableState<PersonalSegment?>).value = api.toggleFavorite(segment.id).data
                    } catch (_: Exception) {}
                }
            }

            22 -> {
                val languageTag = f0 as String
                val model = f3 as SettingsViewModel
                // All the work is done by applySettingsLanguage, using the context, state, model
                // and tag captured by constructor 22.
                applySettingsLanguage(
                    f1 as Context,
                    f2 as MutableState<Any?>,
                    model,
                    languageTag
                )
            }

            23 -> {
                val model = f0 as SupportViewModel
                // The three fields are read when the callback runs, so edits made afterwards do
                // not reach the request.
                val subject = (f2 as State<String>).value
                val body = (f3 as State<String>).value
                val category = (f1 as State<String>).value
                model.viewModelScope.launch { model.createTicket(subject, body, category) }
            }

            else -> {
                // Handles classId 24 and every id without its own branch.
                val context = f1 as Context
                val latitude = f0 as Double
                val longitude = f2 as Double
                val function = f3 as Function0<*>
                // The event is queued on the telemetry client's own scope, and this branch does
                // not wait for it.
                TelemetryClient.scope.launch(
                    block = `TelemetryClient$enqueue$1`(
                        "transit.requested",
                        mapOf("source" to "trace_badge"),
                        null
                    ) as suspend CoroutineScope.() -> Unit
                )
                // Formats each coordinate with five decimals and a '.' separator, so 45.4642
                // becomes 45.46420.
                val query = context.getString(
                    R.string.map_point_goto_query,
                    String.format(Locale.US, "%.5f", latitude),
                    String.format(Locale.US, "%.5f", longitude)
                )
                // Assigning here replaces any earlier pending request, then function runs.
                PendingMapNavigation.pendingDirectSearch = PendingMapNavigation.DirectSearchReq(
                    query,
                    "plan_transit",
                    mapOf("direction" to "to"),
                    latitude,
                    longitude
                )
                function()
            }
        }
        return Unit
    }
}

/** Deletes the hike of the detail screen, then [onDeleted]; the detail shows the error otherwise. */
private suspend fun deleteDetailHike(model: ActivityDetailViewModel, context: Context, onDeleted: () -> Unit) {
    val uiState = model.uiState
    try {
        // Sets loading and clears any old error before the request, so the screen reflects the
        // pending call.
        uiState.value = uiState.value.copy(isLoading = true, error = null)
        ApiService(context).hikeRepository.deleteHike(model.hikeId)
        // onDeleted runs only if deleteHike returns without throwing.
        onDeleted()
    } catch (e: HttpException) {
        // HTTP errors show their status code, for example "Errore server 404". Any other throwable
        // shows its message, or a fixed text when the message is null.
        uiState.value = uiState.value.copy(isLoading = false, error = "Errore server ${e.code()}")
    } catch (e: Throwable) {
        uiState.value = uiState.value.copy(isLoading = false, error = e.message ?: "Errore sconosciuto")
    }
}

/** Leaves group conversation [id], reloads the conversations, then [onLeft]. */
private suspend fun leaveConversation(model: ChatViewModel, id: Int, onLeft: () -> Unit) {
    try {
        // An unsuccessful response is neither logged nor reported. Only thrown exceptions reach
        // the log.
        if (model.api.chatApi.leaveGroup(id).isSuccessful) {
            // The conversations are reloaded before onLeft runs.
            model.loadConversations()
            onLeft()
        }
    } catch (e: Exception) {
        AppLog.e("Chat", "Leave group failed", e)
    }
}

/** Follows or unfollows [userId]; on success [following] and the [followers] count follow suit. */
private suspend fun setFollowing(model: FriendsViewModel, userId: Int, follow: Boolean, following: MutableState<Boolean>, followers: MutableIntState) {
    try {
        // follow chooses between the follow and unfollow endpoints for the same user id.
        val response = if (follow) model.api.friendsApi.followUser(userId) else model.api.friendsApi.unfollowUser(userId)
        if (response.isSuccessful) {
            following.value = follow
            // The counter moves by one and never drops below zero: 0 stays 0 on unfollow, and 4
            // becomes 5 on follow.
            followers.intValue = (followers.intValue + if (follow) 1 else -1).coerceAtLeast(0)
        }
    } catch (e: Exception) {
        AppLog.e("Friends", "Follow change failed", e)
    }
}

/** Removes [user] from the friends, then reloads the list. */
private suspend fun removeFriend(model: FriendsViewModel, user: FriendUser) {
    try {
        // The list is reloaded only after a successful response. Thrown errors are logged instead.
        if (model.api.friendsApi.removeFriend(user.id).isSuccessful) model.loadFriends()
    } catch (e: Exception) {
        AppLog.e("Friends", "Remove friend failed", e)
    }
}

/** Opens the panorama of [point] on the web, signed in (body from SimpleActorOffer2.kt, classId 23). */
private suspend fun openPanorama(point: LatLng, context: Context) {
    try {
        // Locale.US keeps '.' as the decimal separator in the query.
        val path = String.format(Locale.US, "/panorama?lat=%.5f&lng=%.5f", point.latitude, point.longitude)
        // getSsoUrl turns the path into the address to open. A failure there or while opening is
        // only logged as a warning.
        val url = ApiService(context).getSsoUrl(path)
        openUrl(context, url)
    } catch (e: Throwable) {
        AppLog.w("Panorama", "SSO start: " + (e.message ?: ""))
    }
}
