/*
 * Holds the chat screen's state in state flows and fills them from api.chatApi. It covers the
 * conversation list (cached in shared preferences so it can show before the first fetch), the
 * messages of one active conversation, members, pins, polls, voice-message playback, live position
 * and attachments. Most actions launch a coroutine in viewModelScope, call the API and write the
 * result into a private MutableStateFlow that the UI reads through a read-only StateFlow; most
 * failures are only logged and leave the earlier value. Message loads and the markDeleted,
 * updatePinned and updatePollMessage updates only apply to the conversation set by
 * openConversation. Sent messages show at once under negative temporary ids, and mergeMessages
 * reconciles fetched lists by id.
 */
package com.example.isomaps.viewmodel

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.ChatMember
import com.example.isomaps.model.ChatMessage
import com.example.isomaps.model.ChatPoll
import com.example.isomaps.model.Conversation
import com.example.isomaps.model.CreateDmBody
import com.example.isomaps.model.SendMessageBody
import com.example.isomaps.model.LivePositionRequest
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.ScreenCallback
import com.example.isomaps.util.AppLog
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import java.io.File
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import com.example.isomaps.util.VoiceRecorder

class ChatViewModel(internal val api: ApiService) : ViewModel(), ChatAudioController {

    /**
     * This private preferences file holds the last conversation list as JSON under the key
     * "conversations". It is read when the view model is built and rewritten after each successful
     * fetch.
     */
    private val chatPrefs = api.context.getSharedPreferences("chat_cache", Context.MODE_PRIVATE)
    /**
     * Server and cached JSON may carry fields that Conversation does not declare.
     * ignoreUnknownKeys lets decoding skip them, and isLenient accepts JSON that is not strictly
     * well formed.
     */
    private val chatJson = Json { ignoreUnknownKeys = true; isLenient = true }

    // ── Conversations ────────────────────────────────────────────────────────
    internal val _conversations = MutableStateFlow<List<Conversation>>(
        chatPrefs.getString("conversations", null)
            ?.let {
                // A corrupt or outdated cache must not crash construction, so any decoding error
                // falls back to an empty list, the same as having no cache.
                try {
                    chatJson.decodeFromString(ListSerializer(Conversation.serializer()), it)
                } catch (e: Exception) {
                    emptyList()
                }
            }
            ?: emptyList()
    )
    val conversations: StateFlow<List<Conversation>> = _conversations

    private val _isLoadingConversations = MutableStateFlow(false)
    val isLoadingConversations: StateFlow<Boolean> = _isLoadingConversations

    private val _chatUnreadCount = MutableStateFlow(0)

    /**
     * Clears the loading flag in finally, so it drops on success and on failure alike. A failed
     * fetch keeps the current list and leaves the cache untouched.
     */
    fun fetchConversations() {
        _isLoadingConversations.value = true
        viewModelScope.launch {
            try {
                val list = api.chatApi.getConversations().data
                _conversations.value = list
                // The cache is written only after a successful fetch, so the next start shows the
                // last list the server returned.
                chatPrefs.edit()
                    .putString("conversations", chatJson.encodeToString(ListSerializer(Conversation.serializer()), list))
                    .apply()
            } catch (e: Exception) {
                Log.e("ChatVM", "fetchConversations failed", e)
            } finally {
                _isLoadingConversations.value = false
            }
        }
    }

    // ── Audio ────────────────────────────────────────────────────────────────
    internal val _audio = MutableStateFlow(ChatAudioState())
    override val audio: StateFlow<ChatAudioState> = _audio

    internal var audioPlayer: MediaPlayer? = null
    internal var audioTickJob: Job? = null

    /** Starts, pauses or resumes the voice message at [url]; another message stops the current one. */
    override fun playPause(url: String) {
        ScreenCallback(16, this, url).invoke()
    }

    /** Cycles the playback speed 1.0, 1.5, 2.0. */
    override fun cycleSpeed() {
        SyntheticLambda1(this, 16).invoke()
    }

    /**
     * Callback hooks that forward the player events to the listener classes, giving each one this
     * view model.
     */
    fun onAudioPrepared(url: String, player: MediaPlayer) {
        AudioPreparedListener(this, url, player).onPrepared(player)
    }

    fun onAudioCompleted(player: MediaPlayer) {
        AudioCompletionListener(player, this).onCompletion(player)
    }

    fun onAudioError(): Boolean = AudioErrorListener(this).onError(audioPlayer, 0, 0)

    /** Publishes the player's position until the tick job is cancelled. */
    suspend fun tickAudio() {
        while (true) {
            val mp = audioPlayer ?: return
            // Calling these on a player that is not prepared can throw IllegalStateException.
            // Position then falls back to 0 and duration to 1, which gives progress 0.
            val p = try { mp.currentPosition } catch (_: IllegalStateException) { 0 }
            val d = try { mp.duration } catch (_: IllegalStateException) { 1 }
            // Progress is the played fraction: position 3000 with duration 12000 gives 0.25. A
            // duration of zero or less gives 0f instead of dividing by it.
            _audio.update { it.copy(positionMs = p, progress = if (d > 0) p.toFloat() / d else 0f, durationMs = d) }
            delay(AUDIO_TICK_MS)
        }
    }

    fun applySpeedLive(player: MediaPlayer) {
        // Changes the speed of a running player from the speed held in the audio state. Any error
        // from the platform is swallowed, so playback simply keeps its current speed.
        try { player.playbackParams = player.playbackParams.setSpeed(_audio.value.speed) } catch (_: Throwable) {}
    }

    fun stopAudioTick() { audioTickJob?.cancel(); audioTickJob = null }

    /**
     * The tick job is stopped first so tickAudio never reads a released player. The listeners are
     * detached before release() so no callback reaches this view model afterwards.
     */
    fun releaseAudio(resetState: Boolean) {
        stopAudioTick()
        audioPlayer?.let { try {
            it.setOnPreparedListener(null); it.setOnCompletionListener(null); it.setOnErrorListener(null); it.release()
        } catch (_: Throwable) {} } ; audioPlayer = null
        // With resetState, position and progress return to defaults but the chosen speed is
        // carried over, so the next message plays at the same speed.
        if (resetState) _audio.value = ChatAudioState(speed = _audio.value.speed)
    }

    // ── Messages ─────────────────────────────────────────────────────────────
    internal val _messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val messages: StateFlow<List<ChatMessage>> = _messages

    internal val _readReceipts = MutableStateFlow<List<Any>>(emptyList())
    val readReceipts: StateFlow<List<Any>> = _readReceipts

    internal val _isLoadingMessages = MutableStateFlow(false)
    val isLoadingMessages: StateFlow<Boolean> = _isLoadingMessages

    /**
     * Clears every per-conversation state before the fetch, so nothing from the previous
     * conversation shows while the new one loads.
     */
    fun openConversation(convId: Int) {
        _activeConversationId.value = convId
        _messages.value = emptyList()
        _readReceipts.value = emptyList()
        _memberAvatars.value = emptyMap()
        _memberNames.value = emptyMap()
        viewModelScope.launch {
            _isLoadingMessages.value = true
            try {
                val fetched = api.chatApi.getMessages(convId).data
                // If the user opened another conversation before this response arrived, the result
                // is dropped instead of being merged into the wrong thread.
                if (_activeConversationId.value == convId) mergeMessages(fetched)
            } catch (e: Exception) {
                Log.e("ChatVM", "openConversation failed", e)
            } finally {
                _isLoadingMessages.value = false
            }
        }
    }

    /**
     * Builds an id-keyed map from the stored list, drops deleted messages, applies the incoming
     * ones and republishes the list sorted by the created_at string. With an empty incoming list
     * nothing is removed or updated, and the stored list is only sorted again.
     */
    internal fun mergeMessages(incoming: List<ChatMessage>) {
        val map = LinkedHashMap(_messages.value.associateBy { it.id })
        if (incoming.isNotEmpty()) {
            // Stored messages inside the fetched id range that the server no longer returns have been deleted.
            val incomingIds = incoming.mapTo(HashSet()) { it.id }
            val minId = incoming.minOf { it.id }
            // Stored ids 5, 8, 9 and -1 with incoming 7 and 9 give minId 7, so only 8 is stale. Id
            // 5 is older than the fetched range and -1 is an unconfirmed optimistic message; both
            // are kept.
            val stale = map.values.filter { it.id >= 0 && it.id >= minId && it.id !in incomingIds }
            for (msg in stale) {
                map.remove(msg.id)
            }
        }
        for (msg in incoming) {
            val existing = map[msg.id]
            if (existing == null) {
                map[msg.id] = msg
                continue
            }
            // A message already stored keeps all its other fields. Body and reactions come from
            // the server, and edited_at keeps its old value when the incoming one is null.
            map[msg.id] = existing.copy(
                body = msg.body,
                edited_at = msg.edited_at ?: existing.edited_at,
                reactions = msg.reactions
            )
        }
        _messages.value = map.values.sortedWith(compareBy { it.created_at })
    }

    /**
     * Only messages carrying a poll with the same id are replaced. All other messages stay the
     * same objects.
     */
    internal fun updatePollInMessages(poll: ChatPoll) {
        _messages.value = _messages.value.map { msg ->
            if (msg.poll != null && msg.poll.id == poll.id) msg.copy(poll = poll) else msg
        }
    }

    // ── Membres ──────────────────────────────────────────────────────────────
    internal val _memberAvatars = MutableStateFlow<Map<Int, String?>>(emptyMap())
    val memberAvatars: StateFlow<Map<Int, String?>> = _memberAvatars

    internal val _memberNames = MutableStateFlow<Map<Int, String>>(emptyMap())

    internal val _members = MutableStateFlow<List<ChatMember>>(emptyList())
    val members: StateFlow<List<ChatMember>> = _members

    internal val _addableMembers = MutableStateFlow<List<ChatMember>>(emptyList())
    val addableMembers: StateFlow<List<ChatMember>> = _addableMembers

    // ── Friends ──────────────────────────────────────────────────────────────
    private val _chatFriends = MutableStateFlow<List<Any>>(emptyList())
    val chatFriends: StateFlow<List<Any>> = _chatFriends

    // ── Search ───────────────────────────────────────────────────────────────
    internal val _searchResults = MutableStateFlow<List<ChatMessage>>(emptyList())
    val searchResults: StateFlow<List<ChatMessage>> = _searchResults

    internal val _searchTotal = MutableStateFlow(0)
    val searchTotal: StateFlow<Int> = _searchTotal

    // ── Send ─────────────────────────────────────────────────────────────────
    internal val _isSending = MutableStateFlow(false)
    val isSending: StateFlow<Boolean> = _isSending

    internal val _pendingMessageIds = MutableStateFlow<Set<Int>>(emptySet())
    val pendingMessageIds: StateFlow<Set<Int>> = _pendingMessageIds

    // Negative ids for optimistic messages not yet confirmed by the server
    private var tempMessageIdCounter = -1

    fun sendMessage(convId: Int, body: String, replyToId: Int?) {
        if (body.isBlank()) return
        _isSending.value = true
        // Post-decrement: the first send uses -1, the next -2. Server ids are never negative in
        // this flow, so these temporary ids do not collide with them and mergeMessages leaves them
        // in place.
        val tempId = tempMessageIdCounter--
        val optimistic = ChatMessage(
            id = tempId,
            body = body,
            is_mine = true,
            created_at = Instant.now().toString(),
            created_at_short = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")),
            reply_to = null
        )
        // The optimistic copy shows right away, marked pending. reply_to is null here even when
        // replyToId is given; the reply only appears in the server's version.
        _messages.value = _messages.value + optimistic
        _pendingMessageIds.value = _pendingMessageIds.value + tempId
        viewModelScope.launch {
            try {
                val sent = api.chatApi.sendMessage(convId, SendMessageBody(body, replyToId)).data
                // On success the server message replaces the temporary one in place. On failure
                // the temporary one is removed, and either way its id leaves the pending set.
                _messages.value = _messages.value.map { if (it.id == tempId) sent else it }
            } catch (e: Exception) {
                Log.e("ChatVM", "sendMessage failed", e)
                _messages.value = _messages.value.filter { it.id != tempId }
            } finally {
                _pendingMessageIds.value = _pendingMessageIds.value - tempId
                _isSending.value = false
            }
        }
    }

    // ── Messagerie bloquée (DM avec bloqué) ──────────────────────────────────
    internal val _messagingBlocked = MutableStateFlow(false)
    val messagingBlocked: StateFlow<Boolean> = _messagingBlocked

    // ── Utilisateur courant ───────────────────────────────────────────────────
    var currentUserId: Int? = null

    // ── Voice recording ───────────────────────────────────────────────────────
    internal var voiceRecorder: VoiceRecorder? = null
    internal val _isRecordingVoice = MutableStateFlow(false)
    val isRecordingVoice: StateFlow<Boolean> = _isRecordingVoice
    /**
     * The recording level meter starts as 24 equal low bars.
     */
    internal val _voiceLevels = MutableStateFlow(List(24) { 0.05f })
    val voiceLevels: StateFlow<List<Float>> = _voiceLevels
    internal val _voiceSeconds = MutableStateFlow(0)
    val voiceSeconds: StateFlow<Int> = _voiceSeconds
    internal var voiceJob: Job? = null

    // ── Pinned messages ───────────────────────────────────────────────────────
    internal val _pinnedMessages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val pinnedMessages: StateFlow<List<ChatMessage>> = _pinnedMessages

    fun fetchPinnedMessages(convId: Int) {
        viewModelScope.launch {
            try {
                _pinnedMessages.value = api.chatApi.getPinnedMessages(convId).data
            } catch (e: Exception) {
                Log.e("ChatVM", "fetchPinnedMessages failed", e)
            }
        }
    }

    // ── Friend IDs pour le filtre DMs ────────────────────────────────────────
    private val _friendIds = MutableStateFlow<Set<Int>>(emptySet())
    val friendIds: StateFlow<Set<Int>> = _friendIds

    /** The conversation whose messages are shown; null outside a conversation. */
    internal val _activeConversationId = MutableStateFlow<Int?>(null)
    val activeConversationId: StateFlow<Int?> = _activeConversationId

    /** Reloads the conversation list (pull to refresh, return to the list). */
    fun loadConversations() = fetchConversations()

    /** Opens (or finds) the direct conversation with [userId] and hands its id to [onCreated]. */
    suspend fun createDm(userId: Int, onCreated: (Int) -> Unit) {
        try {
            val conversation = api.chatApi.createDm(CreateDmBody(userId)).data
            if (_conversations.value.none { it.id == conversation.id }) {
                _conversations.value = listOf(conversation) + _conversations.value
            }
            onCreated(conversation.id)
        } catch (e: Exception) {
            Log.e("ChatVM", "createDm failed", e)
        }
    }

    fun addMember(convId: Int, userId: Int) {
        viewModelScope.launch { addMemberAndReload(convId, userId) }
    }

    fun removeMember(convId: Int, userId: Int) {
        viewModelScope.launch { removeMemberAndRefresh(convId, userId) }
    }

    /** Refreshes the ids of the user's friends (used to offer DMs and mark members). */
    suspend fun syncFriendIds() {
        try {
            // Keeps only the friends' ids as a set. A failed request leaves the previous set.
            _friendIds.value = api.chatApi.getChatFriends().data.map { it.id }.toSet()
        } catch (e: Exception) {
            Log.w("ChatVM", "syncFriendIds failed: ${e.message}")
        }
    }

    /** A message deleted elsewhere disappears from the open conversation and from its pins. */
    internal fun markDeleted(convId: Int, messageId: Int) {
        // Events for a conversation that is not open are ignored, because the message and pin
        // lists only ever hold the active conversation.
        if (_activeConversationId.value != convId) return
        _messages.value = _messages.value.filterNot { it.id == messageId }
        _pinnedMessages.value = _pinnedMessages.value.filterNot { it.id == messageId }
    }

    /** A pin change reloads the pinned messages of the open conversation. */
    internal fun updatePinned(convId: Int, messageId: Int, body: Any?) {
        if (_activeConversationId.value != convId) return
        Log.d("ChatVM", "pin updated: message $messageId")
        fetchPinnedMessages(convId)
    }

    /** The poll [pollId] is fetched again and replaces its copy in the open conversation. */
    internal suspend fun updatePollMessage(convId: Int, pollId: Int) {
        // The poll is fetched again by id, and updatePollInMessages swaps it into every message
        // that carries it.
        if (_activeConversationId.value != convId) return
        try { updatePollInMessages(api.chatApi.getPoll(pollId).data) } catch (e: Exception) { Log.w("ChatVM", "poll refresh failed: ${e.message}") }
    }

    /** Closes poll [pollId]; the message that carries it shows the closed poll. */
    fun closePoll(pollId: Int) {
        viewModelScope.launch { ChatViewModelPollActions(this@ChatViewModel, pollId).closePoll() }
    }

    // ── Avatars DM non-amis ───────────────────────────────────────────────────
    private val _dmAvatarUrls = MutableStateFlow<Map<Int, String?>>(emptyMap())
    val dmAvatarUrls: StateFlow<Map<Int, String?>> = _dmAvatarUrls

    // ── Sémaphore pour limiter les requêtes d'avatars concurrentes ───────────
    internal val avatarSemaphore = kotlinx.coroutines.sync.Semaphore(2)

    // ── Other-user IDs DM ─────────────────────────────────────────────────────
    private val _dmOtherUserId = MutableStateFlow<Map<Int, Int?>>(emptyMap())
    val dmOtherUserId: StateFlow<Map<Int, Int?>> = _dmOtherUserId

    /**
     * Records the avatar URL and the other user's id for a DM conversation, keyed by conversation
     * id. The avatar entry is written even when it is null, and any error leaves both maps
     * unchanged.
     */
    internal suspend fun fetchDmAvatar(convId: Int) {
        try {
            val members = api.chatApi.getMembers(convId).data.members
            val me = currentUserId
            // The other participant of the DM, falling back to the first member
            val other = if (me != null) {
                // Picks the first member who is not the current user. If every member is the
                // current user, or currentUserId is unknown, the first member is used.
                members.firstOrNull { it.effectiveId != me } ?: members.firstOrNull()
            } else {
                members.firstOrNull()
            }
            _dmAvatarUrls.value = _dmAvatarUrls.value + (convId to other?.avatarUrlWithHash)
            if (other != null) {
                _dmOtherUserId.value = _dmOtherUserId.value + (convId to other.effectiveId)
            }
        } catch (_: Throwable) {}
    }

    // ── Jobs actifs (annulés dans onCleared) ─────────────────────────────────
    private var listPollingJob: Job? = null
    internal var detailPollingJob: Job? = null
    internal var liveShareJob: Job? = null

    /**
     * Stops the list, detail and live-share jobs and releases the player with its state reset, so
     * nothing keeps running after the view model is gone.
     */
    override fun onCleared() {
        listPollingJob?.cancel()
        listPollingJob = null
        detailPollingJob?.cancel()
        detailPollingJob = null
        liveShareJob?.cancel()
        releaseAudio(true)
    }

    // ── Live position ─────────────────────────────────────────────────────────
    private val fusedLocationClient by lazy { LocationServices.getFusedLocationProviderClient(api.context) }

    internal suspend fun sendLivePositionOnce() {
        // Without fine location permission the method returns quietly and sends nothing.
        val hasPermission = ContextCompat.checkSelfPermission(
            api.context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        if (!hasPermission) return
        try {
            // Asks for a fresh balanced-power fix, falls back to the last known location, and
            // returns without sending if both are null.
            val location = fusedLocationClient
                .getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, CancellationTokenSource().token)
                .await()
                ?: fusedLocationClient.lastLocation.await()
                ?: return
            // A location time of 0 falls back to the current clock. The time is sent as a UTC
            // ISO-8601 instant string.
            val timestamp = Instant.ofEpochMilli(if (location.time > 0L) location.time else System.currentTimeMillis())
                .atOffset(ZoneOffset.UTC)
                .format(DateTimeFormatter.ISO_INSTANT)
            // Altitude, speed and bearing are sent only when the location has them, and are null
            // otherwise.
            val request = LivePositionRequest(
                location.latitude,
                location.longitude,
                if (location.hasAltitude()) location.altitude else null,
                if (location.hasSpeed()) location.speed.toDouble() else null,
                if (location.hasBearing()) location.bearing.toDouble() else null,
                timestamp
            )
            api.chatApi.chatLivePosition(request)
        } catch (e: Throwable) {
            Log.e("ChatVM", "Live position failed", e)
            AppLog.push("E", "ChatVM", "Live position failed", e)
        }
    }

    // ── Attachments ───────────────────────────────────────────────────────────
    private val ALLOWED_EXTENSIONS = setOf(
        "jpg", "jpeg", "png", "gif", "webp", "pdf", "doc", "docx", "xls", "xlsx", "txt", "m4a"
    )

    fun sendAttachment(convId: Int, file: File, mimeType: String, onError: ((String) -> Unit)?) {
        // The extension is lowercased, so "PHOTO.JPG" passes as "jpg". A file without an extension
        // gives an empty string and is rejected.
        val ext = file.extension.lowercase(Locale.ROOT)
        if (ext !in ALLOWED_EXTENSIONS) {
            // The rejection message lists the accepted formats and goes to the log, to AppLog and
            // to onError when it is given. No request is sent.
            val msg = "Type de fichier non supporté (.$ext). Formats acceptés : ${ALLOWED_EXTENSIONS.joinToString(", ")}"
            Log.e("ChatVM", msg, null)
            AppLog.push("E", "ChatVM", msg, null)
            onError?.invoke(msg)
            return
        }
        _isSending.value = true
        AppLog.push(
            "D", "ChatVM",
            "sendAttachment: convId=$convId, file=${file.name}, size=${file.length()}, mime=$mimeType", null
        )
        viewModelScope.launch {
            try {
                val part = MultipartBody.Part.createFormData(
                    "file", file.name, file.asRequestBody(mimeType.toMediaTypeOrNull())
                )
                // The request pairs an empty text part with the file part named "file".
                val resp = api.chatApi.sendAttachment(convId, "".toRequestBody(null), part)
                // A response without a body or without data is turned into an HttpException built
                // from that response. It is then reported through onError like any other failure.
                val sent = resp.body()?.data ?: throw retrofit2.HttpException(resp)
                // The confirmed message is merged by id, so an id already present is updated
                // rather than duplicated, and the list stays ordered by created_at.
                mergeMessages(listOf(sent))
            } catch (e: Exception) {
                Log.e("ChatVM", "sendAttachment failed (.$ext)", e)
                onError?.invoke(e.message ?: "sendAttachment failed")
            } finally {
                _isSending.value = false
            }
        }
    }
}

/** Interval between two position updates of the voice-message player. */
const val AUDIO_TICK_MS = 200L
