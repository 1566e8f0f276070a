/*
 * Holds the user's privacy and notification settings as state flows, filled from the server when
 * the view model is built. Each server-backed setter updates its flow first, then hands
 * syncSetting a request with only its field or fields set. A failed request reloads everything
 * from the server, so the flows go back to the server's values. isHydrating blocks syncing while
 * loadSettings fills the flows. Two flags the request type cannot carry are read from and written
 * to local SharedPreferences instead.
 */
package com.example.isomaps.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.isomaps.model.UserSettingsUpdateRequest
import com.example.isomaps.network.ApiService

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PrivacySettingsViewModel(internal val api: ApiService) : ViewModel() {

    /**
     * Starts true and is cleared only by a successful load, so after a failed fetch it stays true.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading

    /** Vrai pendant le préremplissage initial pour ne pas re-synchroniser. */
    private var isHydrating = false

    /**
     * These defaults stay in place until loading finishes, and also for any field the server
     * returns as null.
     */
    private val _profileVisibility = MutableStateFlow("private")
    val profileVisibility: StateFlow<String> = _profileVisibility
    private val _defaultActivityVisibility = MutableStateFlow("friends")
    val defaultActivityVisibility: StateFlow<String> = _defaultActivityVisibility
    private val _shareHrPublic = MutableStateFlow(false)
    val shareHrPublic: StateFlow<Boolean> = _shareHrPublic
    private val _shareHrFriends = MutableStateFlow(true)
    val shareHrFriends: StateFlow<Boolean> = _shareHrFriends
    private val _notifyEmailChat = MutableStateFlow(true)
    val notifyEmailChat: StateFlow<Boolean> = _notifyEmailChat
    private val _notifyEmailFriendRequest = MutableStateFlow(true)
    val notifyEmailFriendRequest: StateFlow<Boolean> = _notifyEmailFriendRequest
    private val _notifyEmailComment = MutableStateFlow(true)
    val notifyEmailComment: StateFlow<Boolean> = _notifyEmailComment
    private val _notifyKudos = MutableStateFlow(true)
    val notifyKudos: StateFlow<Boolean> = _notifyKudos
    private val _discoverableByContacts = MutableStateFlow(false)
    val discoverableByContacts: StateFlow<Boolean> = _discoverableByContacts

    init {
        // Runs once at construction; loadSettings is called again only after a failed sync.
        viewModelScope.launch { loadSettings() }
    }

    /**
     * Charge les paramètres depuis le back et préremplit l'écran.
     */
    private suspend fun loadSettings() {
        _isLoading.value = true
        isHydrating = true
        // Null fields are skipped, so they keep their current value; on failure, isHydrating is
        // reset and the method returns before isLoading is cleared.
        runCatching { api.getMySettings() }.onSuccess { s ->
            s.profileVisibility?.let { _profileVisibility.value = it }
            s.defaultActivityVisibility?.let { _defaultActivityVisibility.value = it }
            s.shareHrPublic?.let { _shareHrPublic.value = it }
            s.shareHrFriends?.let { _shareHrFriends.value = it }
            s.notifyEmailChat?.let { _notifyEmailChat.value = it }
            s.notifyEmailFriendRequest?.let { _notifyEmailFriendRequest.value = it }
            s.notifyEmailComment?.let { _notifyEmailComment.value = it }
            s.notifyKudos?.let { _notifyKudos.value = it }
            s.discoverableByContacts?.let { _discoverableByContacts.value = it }
        }.onFailure { isHydrating = false; return }
        // Hydration ends before loading is marked done, so edits made once the screen is ready are
        // synced.
        isHydrating = false
        _isLoading.value = false
    }

    /** Flips a screen's shown/hidden flag (the privacy screen's OK button closes what it opened). */
    fun toggle(state: androidx.compose.runtime.MutableState<Boolean>) { state.value = !state.value }

    fun setProfileVisibility(value: String) {
        _profileVisibility.value = value
        syncSetting(UserSettingsUpdateRequest(profileVisibility = value))
    }

    /**
     * Same as setProfileVisibility, including the sync.
     */
    fun saveProfileVisibility(value: String) = setProfileVisibility(value)

    fun saveMyActivitiesVisibility(value: String) {
        _defaultActivityVisibility.value = value
        syncSetting(UserSettingsUpdateRequest(defaultActivityVisibility = value))
    }

    /** "public" shares the heart rate with everyone, "friends" with friends only, anything else with nobody. */
    fun saveHeartRateVisibility(value: String) {
        // "public" gives true and true, "friends" gives false and true, and any other value such
        // as "nobody" gives false and false, so public sharing always implies friends sharing.
        val public = value == "public"
        val friends = public || value == "friends"
        _shareHrPublic.value = public
        _shareHrFriends.value = friends
        syncSetting(UserSettingsUpdateRequest(shareHrPublic = public, shareHrFriends = friends))
    }

    /**
     * Backs the notifyKudos setting.
     */
    fun saveEmailLikeEnabled(enabled: Boolean) {
        _notifyKudos.value = enabled
        syncSetting(UserSettingsUpdateRequest(notifyKudos = enabled))
    }

    fun saveEmailCommentEnabled(enabled: Boolean) {
        _notifyEmailComment.value = enabled
        syncSetting(UserSettingsUpdateRequest(notifyEmailComment = enabled))
    }

    /**
     * Backs the notifyEmailFriendRequest setting.
     */
    fun saveEmailFollowEnabled(enabled: Boolean) {
        _notifyEmailFriendRequest.value = enabled
        syncSetting(UserSettingsUpdateRequest(notifyEmailFriendRequest = enabled))
    }

    /** The settings request has no field for these two: they are kept on the device. */
    private val localPrefs = api.context.getSharedPreferences("privacy_prefs", Context.MODE_PRIVATE)
    /**
     * Read once at construction, with true when nothing has been stored yet.
     */
    private val _showLikes = MutableStateFlow(localPrefs.getBoolean("show_likes", true))
    val showLikes: StateFlow<Boolean> = _showLikes
    private val _enableSegmentLeaderboard = MutableStateFlow(localPrefs.getBoolean("enable_segment_leaderboard", true))
    val enableSegmentLeaderboard: StateFlow<Boolean> = _enableSegmentLeaderboard

    fun saveShowLikes(enabled: Boolean) {
        _showLikes.value = enabled
        // apply writes in the background, and nothing is sent to the server.
        localPrefs.edit().putBoolean("show_likes", enabled).apply()
    }

    fun saveEnableSegmentLeaderboard(enabled: Boolean) {
        _enableSegmentLeaderboard.value = enabled
        localPrefs.edit().putBoolean("enable_segment_leaderboard", enabled).apply()
    }

    fun syncSetting(patch: UserSettingsUpdateRequest) {
        // While hydrating, patches are dropped rather than queued.
        if (isHydrating) return
        viewModelScope.launch {
            // A failed update reloads from the server, overwriting the value set before the call;
            // if that reload fails too, the local value remains and isLoading stays true.
            runCatching { api.updateMySettings(patch) }.onFailure { loadSettings() }
        }
    }
}
