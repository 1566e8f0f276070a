/*
 * Holds the state for the friends and social screens as StateFlows, most of them written only
 * inside the class and exposed read-only. Each public action launches a coroutine in
 * viewModelScope (matchContacts and resolveByCode instead suspend in the caller's), calls one of
 * the ApiService sub-APIs and writes the result into a flow. Failures are logged through
 * SentryLogcatAdapter and AppLog, and some of them also set the shared error flow. Invite actions
 * reload the invite and friend lists they change. Followers are fetched page by page using page
 * counters. User profiles arrive as raw JSON and are mapped by parseUserProfile, which falls back
 * across alternative field names.
 */
package com.example.isomaps.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.ContactMatch
import com.example.isomaps.model.ContactMatchRequest
import com.example.isomaps.model.Conversation
import com.example.isomaps.model.CreateDmBody
import com.example.isomaps.model.Hike
import com.example.isomaps.model.SendMessageBody
import com.example.isomaps.model.FriendUser
import com.example.isomaps.model.InviteRequest
import com.example.isomaps.model.ProfileStats
import com.example.isomaps.model.PublicActivity
import com.example.isomaps.model.ResolvedUserResponse
import com.example.isomaps.model.UserInvite
import com.example.isomaps.model.UserProfileResponse
import com.example.isomaps.model.YearlyStatsEntry
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.TelemetryClient
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import retrofit2.HttpException

/**
 * Each piece of screen state is a MutableStateFlow paired with an asStateFlow view. Observers can
 * therefore read the state but not write it. All launched work runs in viewModelScope, so it is
 * cancelled when the ViewModel is cleared.
 */
class FriendsViewModel(internal val api: ApiService) : ViewModel() {

    /**
     * Sends the share link of [hike] (share [token]) to [user] in their direct conversation, then
     * hands that conversation to [onSent].
     */
    fun shareHikeViaChat(token: String, user: FriendUser, hike: Hike, onSent: (Conversation) -> Unit) {
        // The DM is created or fetched first and the message is sent second. If createDm fails,
        // nothing is sent, and onSent is called only after both calls succeed.
        viewModelScope.launch {
            try {
                val conversation = api.chatApi.createDm(CreateDmBody(user.id)).data
                // The hike name becomes the first line only when it is not blank; takeIf yields
                // null otherwise and filterNotNull drops it. For example, "Ridge Loop" gives two
                // lines joined by "\n", while a blank name gives just the share link.
                val text = listOf(hike.name.takeIf { it.isNotBlank() }, "https://www.app.example/s/$token")
                    .filterNotNull().joinToString("\n")
                api.chatApi.sendMessage(conversation.id, SendMessageBody(text))
                // Telemetry is queued only after the message was actually sent.
                TelemetryClient.enqueue("activity.sharedInChat", emptyMap())
                onSent(conversation)
            } catch (e: Exception) {
                SentryLogcatAdapter.e("FriendsVM", "shareHikeViaChat failed", e)
                AppLog.push("E", "FriendsVM", "shareHikeViaChat failed", e)
                _error.value = e.message
            }
        }
    }

    private val _friends = MutableStateFlow<List<FriendUser>>(emptyList())
    val friends: StateFlow<List<FriendUser>> = _friends.asStateFlow()

    private val _receivedInvites = MutableStateFlow<List<UserInvite>>(emptyList())
    val receivedInvites: StateFlow<List<UserInvite>> = _receivedInvites.asStateFlow()

    private val _sentInvites = MutableStateFlow<List<UserInvite>>(emptyList())
    val sentInvites: StateFlow<List<UserInvite>> = _sentInvites.asStateFlow()

    private val _searchResults = MutableStateFlow<List<FriendUser>>(emptyList())
    val searchResults: StateFlow<List<FriendUser>> = _searchResults.asStateFlow()

    private val _suggestions = MutableStateFlow<List<FriendUser>>(emptyList())
    val suggestions: StateFlow<List<FriendUser>> = _suggestions.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Holds the message of the latest failure from the methods that report one; the invite-list,
     * suggestion and referral loaders never set it. No method here resets it to null.
     */
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    /**
     * Stays true for about two seconds after a successful sendInvite so the UI can show a
     * confirmation.
     */
    private val _inviteSent = MutableStateFlow(false)
    val inviteSent: StateFlow<Boolean> = _inviteSent.asStateFlow()

    /**
     * Null until loadReferralInfo succeeds. Once it is set, loadReferralInfo returns without
     * fetching again.
     */
    private val _referralCode = MutableStateFlow<String?>(null)
    val referralCode: StateFlow<String?> = _referralCode.asStateFlow()

    private val _selectedFriend = MutableStateFlow<FriendUser?>(null)
    val selectedFriend: StateFlow<FriendUser?> = _selectedFriend.asStateFlow()

    private val _userProfile = MutableStateFlow<UserProfileResponse?>(null)
    val userProfile: StateFlow<UserProfileResponse?> = _userProfile.asStateFlow()

    private val _isProfileLoading = MutableStateFlow(false)
    val isProfileLoading: StateFlow<Boolean> = _isProfileLoading.asStateFlow()

    /**
     * True only when the latest loadUserProfile got HTTP 403. It is cleared at the start of every
     * profile load.
     */
    private val _profileIsPrivate = MutableStateFlow(false)
    val profileIsPrivate: StateFlow<Boolean> = _profileIsPrivate.asStateFlow()

    /**
     * Used by parseUserProfile as the last fallback for an activity's name, looked up by
     * activity_id. It must be filled before loadUserProfile for the lookup to have any effect; an
     * empty map leaves such names null.
     */
    var activityTypesMap: Map<Int, String> = emptyMap()

    private val _contactMatches = MutableStateFlow<List<ContactMatch>>(emptyList())
    val contactMatches: StateFlow<List<ContactMatch>> = _contactMatches.asStateFlow()

    private val json = Json { ignoreUnknownKeys = true }

    /**
     * followersPage is the next page to request and followersLastPage is the last page the server
     * reported. Together they decide whether loadFollowers has anything left to fetch.
     */
    internal val _followers = MutableStateFlow<List<FriendUser>>(emptyList())
    val followers: StateFlow<List<FriendUser>> = _followers.asStateFlow()
    internal val _followersLoading = MutableStateFlow(false)
    val followersLoading: StateFlow<Boolean> = _followersLoading.asStateFlow()
    internal var followersPage = 1
    internal var followersLastPage = 1

    private var searchJob: Job? = null
    /**
     * These jobs are kept so that a new followers reset or a new profile load can cancel the
     * request still in flight.
     */
    private var followersJob: Job? = null
    private var profileJob: Job? = null

    init {
        // Each loader launches its own coroutine, so the four requests run concurrently rather
        // than one after another. This outer coroutine finishes immediately.
        viewModelScope.launch {
            loadFriends()
            loadReceivedInvites()
            loadSentInvites()
            loadReferralInfo()
        }
    }

    fun sendInvite(addresseeId: Int) {
        viewModelScope.launch {
            try {
                api.friendsApi.sendInvite(InviteRequest(addresseeId))
                TelemetryClient.enqueue("social.friendInviteSent")
                _inviteSent.value = true
                // Refreshes the sent list so the new pending invite appears. It runs in its own
                // coroutine and is not awaited before the delay.
                loadSentInvites()
                // Keep the confirmation visible for a moment before resetting it
                kotlinx.coroutines.delay(2000)
                _inviteSent.value = false
            } catch (e: Exception) {
                SentryLogcatAdapter.e("FriendsVM", "sendInvite failed", e)
                AppLog.push("E", "FriendsVM", "sendInvite failed", e)
                _error.value = e.message
            }
        }
    }

    /**
     * After accepting, the received list is reloaded; the invite drops out because only pending
     * invites are kept. The friends list is reloaded so the new friend appears.
     */
    fun acceptInvite(invite: UserInvite) {
        viewModelScope.launch {
            try {
                api.friendsApi.acceptInvite(invite.id)
                TelemetryClient.enqueue("social.friendAccepted")
                loadReceivedInvites()
                loadFriends()
            } catch (e: Exception) {
                SentryLogcatAdapter.e("FriendsVM", "acceptInvite failed", e)
                AppLog.push("E", "FriendsVM", "acceptInvite failed", e)
                _error.value = e.message
            }
        }
    }

    /**
     * Both lists are reloaded because the deleted invite may have been either received or sent.
     */
    fun deleteInvite(invite: UserInvite) {
        viewModelScope.launch {
            try {
                api.friendsApi.deleteInvite(invite.id)
                loadReceivedInvites()
                loadSentInvites()
            } catch (e: Exception) {
                SentryLogcatAdapter.e("FriendsVM", "deleteInvite failed", e)
                AppLog.push("E", "FriendsVM", "deleteInvite failed", e)
                _error.value = e.message
            }
        }
    }

    /**
     * Paging trace: reset sets page 1 and last page 1, so the first request is allowed. If the
     * response says last_page 3, the page moves to 2, and later calls fetch pages 2 and 3. After
     * page 3 the page is 4, which is greater than 3, so the call returns without a request. The
     * loading flag also blocks a second call while one is in flight.
     */
    fun loadFollowers(reset: Boolean = false) {
        if (reset) { followersJob?.cancel(); _followersLoading.value = false; followersPage = 1; followersLastPage = 1 }
        if (followersPage > followersLastPage || _followersLoading.value) return
        followersJob = viewModelScope.launch {
            _followersLoading.value = true
            try {
                val res = api.friendsApi.getFollowers(page = followersPage)
                // A reset replaces the list; any other page is appended to the followers already
                // loaded.
                _followers.value = if (reset) res.data else _followers.value + res.data
                followersPage++
                followersLastPage = res.last_page
            } catch (e: CancellationException) {
                // Cancellation caused by a reset is rethrown, so it is neither logged as a failure
                // nor allowed to advance the page.
                throw e
            } catch (e: Exception) {
                // On failure the page counter is unchanged, so the next call retries the same
                // page. No error message is published.
                SentryLogcatAdapter.e("FriendsVM", "loadFollowers failed", e)
                AppLog.push("E", "FriendsVM", "loadFollowers failed", e)
            } finally {
                // When a reset cancelled this job, the reset already cleared the flag and the new
                // job may have set it to true. Skipping the write here keeps the new job's flag
                // intact.
                if (isActive) _followersLoading.value = false
            }
        }
    }

    /**
     * Maps the profile JSON leniently. Missing numbers become 0 or 0.0, missing booleans become
     * false or stay null depending on the field, and stats is null when "stats" is absent or not
     * an object.
     */
    private fun parseUserProfile(json: JsonObject): UserProfileResponse {
        val stats = (json["stats"] as? JsonObject)?.let {
            ProfileStats(
                total_distance = it["total_distance"]?.jsonPrimitive?.content?.toDoubleOrNull() ?: 0.0,
                total_elevation = it["total_elevation"]?.jsonPrimitive?.intOrNull ?: 0,
                total_duration = it["total_duration"]?.jsonPrimitive?.intOrNull ?: 0,
                activity_count = it["activity_count"]?.jsonPrimitive?.intOrNull ?: 0,
                trace_count = it["trace_count"]?.jsonPrimitive?.intOrNull ?: 0,
            )
        }
        // An empty yearly_stats object gives null rather than an empty map, and the year keys are
        // kept as sent. value.jsonObject throws if an entry is not an object, and that exception
        // reaches loadUserProfile's catch.
        val yearlyStats = (json["yearly_stats"] as? JsonObject)?.takeIf { it.isNotEmpty() }?.mapValues { (_, value) ->
            val obj = value.jsonObject
            YearlyStatsEntry(
                activityCount = obj["activity_count"]?.jsonPrimitive?.intOrNull ?: 0,
                totalDistance = obj["total_distance"]?.jsonPrimitive?.content?.toDoubleOrNull() ?: 0.0,
                totalElevation = obj["total_elevation"]?.jsonPrimitive?.intOrNull ?: 0,
                totalDuration = obj["total_duration"]?.jsonPrimitive?.intOrNull ?: 0,
            )
        }
        // The activity list may come under either key
        val activities = (json["activities"] ?: json["public_activities"]).let { it as? JsonArray }?.also { arr ->
            (arr.firstOrNull() as? JsonObject)?.let { first ->
                AppLog.push("D", "FriendsVM", "Activity[0] keys: ${first.keys}", null)
                // Together with the line above, this logs the first activity at debug level; also
                // passes the array through unchanged. When the "activities" key is present but is
                // not an array, the list becomes null and "public_activities" is not tried.
                AppLog.push("D", "FriendsVM", "Activity[0] JSON: $first", null)
            }
        }?.mapNotNull { el ->
            val obj = el as? JsonObject ?: return@mapNotNull null
            // The URL is kept as its own field and is also the first choice for screenshotPath.
            val screenshotUrl = obj["screenshot_url"]?.jsonPrimitive?.contentOrNull
            // Screenshot location: URL first, then the various path fields
            val screenshotPath = screenshotUrl
                ?: obj["screenshot_path"]?.jsonPrimitive?.contentOrNull
                ?: (obj["screenshot"] as? JsonObject)?.get("screenshot_path")?.jsonPrimitive?.contentOrNull
                ?: obj["screenshot"]?.jsonPrimitive?.contentOrNull
            val activityId = obj["activity_id"]?.jsonPrimitive?.intOrNull
            // Activity name: nested object, explicit fields, then the known activity types
            val activityName = (obj["activity"] as? JsonObject)?.get("name")?.jsonPrimitive?.contentOrNull
                ?: obj["activity_name"]?.jsonPrimitive?.contentOrNull
                ?: obj["activity_type"]?.jsonPrimitive?.contentOrNull
                ?: activityId?.let { activityTypesMap[it] }
            // Elements that are not objects, or that lack an integer id, are dropped by returning
            // null to mapNotNull. Elevation falls back from elevation_gain to elevation_gain_m,
            // and date falls back through date, hike_date and created_at.
            PublicActivity(
                id = obj["id"]?.jsonPrimitive?.intOrNull ?: return@mapNotNull null,
                name = obj["name"]?.jsonPrimitive?.contentOrNull ?: "",
                distance = obj["distance"]?.jsonPrimitive?.content?.toDoubleOrNull(),
                elevation_gain = obj["elevation_gain"]?.jsonPrimitive?.content?.toDoubleOrNull()
                    ?: obj["elevation_gain_m"]?.jsonPrimitive?.content?.toDoubleOrNull(),
                estimated_duration = obj["estimated_duration"]?.jsonPrimitive?.content?.toDoubleOrNull(),
                date = obj["date"]?.jsonPrimitive?.contentOrNull
                    ?: obj["hike_date"]?.jsonPrimitive?.contentOrNull
                    ?: obj["created_at"]?.jsonPrimitive?.contentOrNull,
                screenshot_path = screenshotPath,
                screenshot_url = screenshotUrl,
                activity_id = activityId,
                likes_count = obj["likes_count"]?.jsonPrimitive?.intOrNull ?: 0,
                is_liked = obj["is_liked"]?.jsonPrimitive?.booleanOrNull ?: false,
                comments_count = obj["comments_count"]?.jsonPrimitive?.intOrNull ?: 0,
                activity_type_name = activityName,
            )
        }
        // A missing id becomes 0. The relationship flags and follower counts stay null when
        // absent, while activities_restricted defaults to false.
        return UserProfileResponse(
            id = json["id"]?.jsonPrimitive?.intOrNull ?: 0,
            name = json["name"]?.jsonPrimitive?.contentOrNull,
            public_name = json["public_name"]?.jsonPrimitive?.contentOrNull,
            bio = json["bio"]?.jsonPrimitive?.contentOrNull,
            avatar_url = json["avatar_url"]?.jsonPrimitive?.contentOrNull,
            created_at = json["created_at"]?.jsonPrimitive?.contentOrNull,
            stats = stats,
            yearly_stats = yearlyStats,
            activities = activities,
            activities_restricted = json["activities_restricted"]?.jsonPrimitive?.booleanOrNull ?: false,
            is_following = json["is_following"]?.jsonPrimitive?.booleanOrNull,
            is_followed_by = json["is_followed_by"]?.jsonPrimitive?.booleanOrNull,
            is_friend = json["is_friend"]?.jsonPrimitive?.booleanOrNull,
            followers_count = json["followers_count"]?.jsonPrimitive?.intOrNull,
            following_count = json["following_count"]?.jsonPrimitive?.intOrNull,
        )
    }

    fun loadFriends() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val response = api.friendsApi.getFriends()
                // Replaces the list outright; on failure the previous list remains.
                _friends.value = response.data
            } catch (e: Exception) {
                SentryLogcatAdapter.e("FriendsVM", "loadFriends failed", e)
                AppLog.push("E", "FriendsVM", "loadFriends failed", e)
                _error.value = e.message
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun loadReceivedInvites() {
        viewModelScope.launch {
            try {
                val response = api.friendsApi.getReceivedInvites()
                // Only invites whose status is exactly "pending" are kept. Failures leave the old
                // list and set no error message.
                _receivedInvites.value = response.data.filter { it.status == "pending" }
            } catch (e: Exception) {
                SentryLogcatAdapter.e("FriendsVM", "loadReceivedInvites failed", e)
                AppLog.push("E", "FriendsVM", "loadReceivedInvites failed", e)
            }
        }
    }

    fun loadSentInvites() {
        viewModelScope.launch {
            try {
                val response = api.friendsApi.getSentInvites()
                _sentInvites.value = response.data.filter { it.status == "pending" }
            } catch (e: Exception) {
                SentryLogcatAdapter.e("FriendsVM", "loadSentInvites failed", e)
                AppLog.push("E", "FriendsVM", "loadSentInvites failed", e)
            }
        }
    }

    /**
     * Not called from init; suggestions stay empty until a caller requests them.
     */
    fun loadSuggestions() {
        viewModelScope.launch {
            try {
                val response = api.friendsApi.getSuggestions()
                _suggestions.value = response.data
            } catch (e: Exception) {
                SentryLogcatAdapter.e("FriendsVM", "loadSuggestions failed", e)
                AppLog.push("E", "FriendsVM", "loadSuggestions failed", e)
            }
        }
    }

    /**
     * Runs in the caller's coroutine. On failure, matches are cleared rather than left stale from
     * an earlier call.
     */
    suspend fun matchContacts(phones: List<String>, emails: List<String>) {
        try {
            val response = api.friendDiscoveryApi.matchContacts(ContactMatchRequest(phones, emails))
            _contactMatches.value = response.matches
        } catch (e: Exception) {
            SentryLogcatAdapter.e("FriendsVM", "matchContacts failed", e)
            AppLog.push("E", "FriendsVM", "matchContacts failed", e)
            _contactMatches.value = emptyList()
        }
    }

    /**
     * Any failure yields null after logging, so a caller sees the same result for a network error
     * and for an HTTP error.
     */
    suspend fun resolveByCode(code: String): ResolvedUserResponse? {
        return try {
            api.friendDiscoveryApi.resolveByCode(code)
        } catch (e: Exception) {
            SentryLogcatAdapter.e("FriendsVM", "resolveByCode failed", e)
            AppLog.push("E", "FriendsVM", "resolveByCode failed", e)
            null
        }
    }

    fun loadReferralInfo() {
        // Skips the request once a code is known, so repeated calls from init or the UI cost
        // nothing.
        if (_referralCode.value != null) return
        viewModelScope.launch {
            try {
                val response = api.referralApi.getInfo()
                _referralCode.value = response.referral_code
            } catch (e: Exception) {
                SentryLogcatAdapter.e("FriendsVM", "loadReferralInfo failed", e)
                AppLog.push("E", "FriendsVM", "loadReferralInfo failed", e)
            }
        }
    }

    /**
     * Only stores the user; no request is made.
     */
    fun selectFriend(user: FriendUser) { _selectedFriend.value = user }

    fun loadUserProfile(userId: Int) {
        // Cancelling the previous load stops a slower earlier response from overwriting the
        // profile of the user requested later.
        profileJob?.cancel()
        profileJob = viewModelScope.launch {
            _isProfileLoading.value = true
            // The old profile and private flag are cleared first, so the previous user's data is
            // not shown while the new one loads.
            _userProfile.value = null
            _profileIsPrivate.value = false
            try {
                val json = api.friendsApi.getUserProfile(userId)
                // Logs the entire response at debug level before parsing.
                AppLog.push("D", "FriendsVM", "Profile JSON: $json", null)
                _userProfile.value = parseUserProfile(json)
            } catch (e: retrofit2.HttpException) {
                // 403 means the profile is private rather than a failure
                if (e.code() == 403) _profileIsPrivate.value = true
                else {
                    // HTTP codes other than 403 are reported like any other failure, including
                    // setting the error message.
                    SentryLogcatAdapter.e("FriendsVM", "loadUserProfile failed", e)
                    AppLog.push("E", "FriendsVM", "loadUserProfile failed", e)
                    _error.value = e.message
                }
            } catch (e: CancellationException) {
                // This catch comes after HttpException and before Exception. Cancellation from a
                // newer loadUserProfile is rethrown instead of being reported as an error.
                throw e
            } catch (e: Exception) {
                SentryLogcatAdapter.e("FriendsVM", "loadUserProfile failed", e)
                AppLog.push("E", "FriendsVM", "loadUserProfile failed", e)
                _error.value = e.message
            } finally {
                // A cancelled job leaves the flag to the load that replaced it, which has already
                // set it to true.
                if (isActive) _isProfileLoading.value = false
            }
        }
    }
}
