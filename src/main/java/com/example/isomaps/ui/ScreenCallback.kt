/*
 * ScreenCallback is a zero-argument function object whose invoke picks one branch by the integer
 * kind, casts the two captured values to the types that branch expects, and runs one UI action.
 * The actions include resetting search state, forwarding a value to a captured lambda, writing
 * preference flags, opening URIs, sharing text, toggling chat audio playback and starting
 * attachment downloads. Every branch returns Unit except kind 26, which returns a Boolean. No
 * state is kept between calls, so each invoke reads the captured objects afresh.
 */
package com.example.isomaps.ui

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.example.isomaps.manager.PermissionPrimers
import com.example.isomaps.model.ActivitySegmentEffort
import com.example.isomaps.model.ChatAttachment
import com.example.isomaps.model.ChatLinkPreview
import com.example.isomaps.model.ChatReaction
import com.example.isomaps.model.Comment
import com.example.isomaps.model.CommunityOuting
import com.example.isomaps.model.ConditionsHeroCity
import com.example.isomaps.model.ConditionsListItem
import com.example.isomaps.model.ConditionsShare
import com.example.isomaps.model.FriendUser
import com.example.isomaps.model.Hike
import com.example.isomaps.model.LoopFeature
import com.example.isomaps.model.StatEntry
import com.example.isomaps.model.WeekOutingRow
import com.example.isomaps.navigation.safePopBackStack
import com.example.isomaps.network.FieldReportCategoryDto
import com.example.isomaps.network.FieldReportTypeDto
import com.example.isomaps.ui.screens.openInAppBrowser
import com.example.isomaps.util.Analytics
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.viewmodel.ActivitiesViewModel
import com.example.isomaps.viewmodel.ChatAudioController
import com.example.isomaps.viewmodel.ChatAudioState
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.LoopsViewModel
import com.example.isomaps.viewmodel.NluSearchViewModel
import com.example.isomaps.viewmodel.SharedHikeViewModel
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import java.time.LocalDate
import kotlin.jvm.internal.Ref.BooleanRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Callbacks of several screens; [kind] selects which one runs on the two captured values.
class ScreenCallback(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : () -> Any? {

    /**
     * The casts use as, so a kind paired with the wrong values throws ClassCastException when
     * invoked. Generic casts such as MutableState<TextFieldValue> are unchecked in their type
     * argument, so a mismatch there shows up only where the value is used.
     */
    @OptIn(ExperimentalPermissionsApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // The else branch catches every kind not listed, including negatives and numbers above 28,
        // and treats it as an attachment download.
        return when (kind) {
            0 -> {
                val model = first as NluSearchViewModel
                (second as MutableState<TextFieldValue>).value = TextFieldValue("")
                model.clear()
                Unit
            }
            1 -> {
                val model = first as LoopsViewModel
                val feature = second as LoopFeature
                // renameLoop runs in a coroutine on the view model's scope, so invoke returns
                // before it finishes and the work is cancelled together with that scope.
                model.viewModelScope.launch { model.renameLoop(feature) }
                Unit
            }
            2 -> {
                (first as (LoopFeature) -> Unit)(second as LoopFeature)
                Unit
            }
            3 -> {
                val context = first as Context
                val onDismissed = second as () -> Unit
                // The flag is written before onDismissed runs.
                SecurePrefs.get(context).edit().putBoolean("oem_battery_guidance_dismissed", true).apply()
                onDismissed()
                Unit
            }
            4 -> {
                (first as (Any?) -> Unit)(second)
                Unit
            }
            5 -> {
                val model = first as SharedHikeViewModel
                val controller = second as NavHostController
                // The selected hike is cleared before navigating back.
                model._selectedHike.value = null
                controller.safePopBackStack()
                Unit
            }
            6 -> {
                val context = first as Context
                val permission = second as PermissionState
                PermissionPrimers.dismiss()
                // The flag is stored before the request is launched, so it is already recorded if
                // launchPermissionRequest throws.
                context.getSharedPreferences("permission_primers", Context.MODE_PRIVATE).edit()
                    .putBoolean("locationSystemBoxAsked", true).apply()
                // Throws if the permission launcher is not attached yet
                permission.launchPermissionRequest()
                Unit
            }
            7 -> {
                val ref = first as BooleanRef
                val state = second as MutableState<Boolean>
                // ref is a plain holder that Compose does not observe, while the write to state
                // triggers recomposition, so both must be cleared.
                ref.element = false
                state.value = false
                Unit
            }
            8 -> {
                val city = first as ConditionsHeroCity
                val handler = second as UriHandler
                // Uri.encode percent-escapes spaces and reserved characters, and a null name
                // encodes to an empty string, so the URI then ends in "&name=".
                val encodedName = Uri.encode(city.name ?: "")
                // Any Throwable from openUri is swallowed, for example when nothing handles the
                // custom scheme, so the tap silently does nothing.
                try {
                    handler.openUri("isomaps://weather?lat=" + city.lat + "&lon=" + city.lng + "&name=" + encodedName)
                } catch (e: Throwable) {
                }
                Unit
            }
            9 -> {
                val handler = first as UriHandler
                val item = second as ConditionsListItem
                try {
                    // A null url makes !! throw NullPointerException inside the try, and the same
                    // catch swallows it, so a missing url does nothing.
                    handler.openUri(item.url!!)
                } catch (e: Throwable) {
                }
                Unit
            }
            10 -> {
                val requester = first as FocusRequester
                val state = second as State<NluSearchViewModel.UiState>
                // Only focus the text field while no voice input is running
                if (!state.value.recording && !state.value.transcribing && !state.value.starting) {
                    requester.requestFocus()
                }
                Unit
            }
            11 -> {
                val context = first as Context
                val share = second as ConditionsShare
                val text = share.text
                val url = share.url
                // Blank parts are dropped before joining. For example, text " " and url "U" give
                // "U", text "A" and url "U" give "A\nU", and both null give "", which the next
                // check skips.
                val shareText = arrayOf(
                    if (text.isNullOrBlank()) null else text,
                    if (url.isNullOrBlank()) null else url,
                ).filterNotNull().joinToString("\n")
                if (!shareText.isBlank()) {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_TEXT, shareText)
                    // The subject is taken from share.text again and checked on its own, so only
                    // non-blank text becomes the subject, even when only the url was shared.
                    val subject = share.text
                    if (subject != null && !subject.isBlank()) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                    }
                    context.startActivity(Intent.createChooser(intent, null))
                }
                Unit
            }
            12 -> {
                (first as (Any?) -> Unit)((second as FriendUser).id)
                Unit
            }
            13 -> {
                (first as ActivitiesViewModel).fetchHikes((second as MutableIntState).intValue, true)
                Unit
            }
            14 -> {
                val list = first as SnapshotStateList<*>
                val state = second as MutableState<Boolean>
                // The flag flips on every call. The list is emptied only when the flag turns off
                // and is left untouched when it turns on.
                state.value = !state.value
                if (!state.value) {
                    list.clear()
                }
                Unit
            }
            15 -> {
                (first as (Comment) -> Unit)(second as Comment)
                Unit
            }
            16 -> {
                val controller = first as ChatAudioController
                val url = second as String
                // The controller is cast to ChatViewModel, so any other ChatAudioController
                // implementation throws here.
                val model = controller as ChatViewModel
                val api = model.api
                val audio = model._audio
                val current = audio.value
                // A different url, or the same url with no player, falls through to a fresh load
                // below.
                if (current.url == url) {
                    val audioPlayer = model.audioPlayer
                    if (audioPlayer != null) {
                        // Same clip already loaded: toggle pause / resume
                        if (current.isPlaying) {
                            try {
                                audioPlayer.pause()
                            } catch (e: Throwable) {
                            }
                            audio.update { it.copy(isPlaying = false) }
                            // The tick job is stopped on pause.
                            model.stopAudioTick()
                            return Unit
                        }
                        // If start throws, the method returns before touching state, so isPlaying
                        // stays false.
                        try {
                            audioPlayer.start()
                        } catch (e: Throwable) {
                            return Unit
                        }
                        model.applySpeedLive(audioPlayer)
                        audio.update { it.copy(isPlaying = true) }
                        // stopAudioTick is called before audioTickJob is replaced with a new
                        // tickAudio coroutine.
                        model.stopAudioTick()
                        model.audioTickJob = model.viewModelScope.launch { model.tickAudio() }
                        return Unit
                    }
                }
                // Only the playback speed carries over. Every other field of the new
                // ChatAudioState takes its default, with isLoading set to true.
                val speed = current.speed
                // The previous player is released through releaseAudio(false) before a new one is
                // created.
                model.releaseAudio(false)
                audio.value = ChatAudioState(url = url, isLoading = true, speed = speed)
                // With no stored token this yields "", and the header becomes "Bearer " with
                // nothing after it.
                val token = SecurePrefs.get(api.context).getString("authToken", "") ?: ""
                val player = MediaPlayer()
                player.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build()
                )
                // All listeners are attached before prepareAsync, so no prepared, completion or
                // error callback can fire on a player without them.
                player.setOnPreparedListener { model.onAudioPrepared(url, player) }
                player.setOnCompletionListener { player.let { model.onAudioCompleted(it) } }
                player.setOnErrorListener { _, _, _ -> model.onAudioError() }
                // The player is stored before loading so that the failure path can compare
                // identity against it.
                model.audioPlayer = player
                val result = runCatching {
                    player.setDataSource(api.context, Uri.parse(url), mapOf("Authorization" to "Bearer $token"))
                    player.prepareAsync()
                }
                // If setDataSource or prepareAsync throws, the player is released. audioPlayer is
                // cleared only if it still holds this player, in case it has already been
                // replaced, and loading is turned off.
                if (result.exceptionOrNull() != null) {
                    player.release()
                    if (model.audioPlayer === player) {
                        model.audioPlayer = null
                    }
                    audio.update { it.copy(isLoading = false) }
                }
                Unit
            }
            17 -> {
                (first as (Any?) -> Unit)((second as WeekOutingRow).id)
                Unit
            }
            18 -> {
                (first as (FieldReportTypeDto) -> Unit)(second as FieldReportTypeDto)
                Unit
            }
            19 -> {
                (first as (FieldReportCategoryDto) -> Unit)(second as FieldReportCategoryDto)
                Unit
            }
            20 -> {
                // strava_id is concatenated into the activity URL and opened with ACTION_VIEW.
                val hike = first as Hike
                (second as Context).startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://www.strava.com/activities/" + hike.strava_id))
                )
                Unit
            }
            21 -> {
                (first as (StatEntry) -> Unit)(second as StatEntry)
                Unit
            }
            22 -> {
                (first as (Any?) -> Unit)((second as ActivitySegmentEffort).segmentId)
                Unit
            }
            23 -> {
                val source = first as Analytics.ScreenSource
                val controller = second as NavHostController
                // The analytics event is sent before popping. This branch calls popBackStack
                // directly rather than safePopBackStack.
                Analytics.onboardingScreenLeft(Analytics.Screen.ACCOUNT, Analytics.LeaveAction.BACK, source)
                controller.popBackStack()
                Unit
            }
            24 -> {
                (first as (Any?) -> Unit)((second as CommunityOuting).id)
                Unit
            }
            25 -> {
                (first as (LocalDate) -> Unit)(second as LocalDate)
                Unit
            }
            26 -> {
                val state = first as LazyListState
                val list = second as List<*>
                // True once the last visible item is within three of the end of the list
                val lastVisible = state.layoutInfo.visibleItemsInfo.lastOrNull()
                // Example: with 20 items, a last visible index of 17 gives true and 16 gives
                // false. No visible items give false, and with 2 items the threshold is -1, so any
                // visible item gives true.
                lastVisible != null && lastVisible.index >= list.size - 3
            }
            27 -> {
                (first as (Any?) -> Unit)((second as ChatReaction).emoji)
                Unit
            }
            28 -> {
                val preview = first as ChatLinkPreview
                val context = second as Context
                val url = preview.url
                // A preview without a url does nothing.
                if (url != null) {
                    openInAppBrowser(context, url)
                }
                Unit
            }
            else -> {
                val context = first as Context
                val attachment = second as ChatAttachment
                // The attachment id is appended to the attachment path, and the result passes
                // through BackendHost.url before use.
                val url = com.example.isomaps.network.BackendHost.url("https://www.trailhub.example/api/chat/attachment/" + attachment.id)
                val displayName = attachment.displayName
                val token = SecurePrefs.get(context).getString("authToken", "") ?: ""
                // The short toast is shown on the calling thread before the download starts.
                Toast.makeText(context, "T\u00e9l\u00e9chargement\u2026", Toast.LENGTH_SHORT).show()
                // The download runs on a new IO scope that is not tied to any lifecycle, so
                // nothing here cancels it if the screen goes away.
                CoroutineScope(Dispatchers.IO).launch {
                    downloadAttachment(url, token, context, displayName, attachment)
                }
                Unit
            }
        }
    }
}
