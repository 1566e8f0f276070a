/*
 * Keeps the community screens' state in StateFlows and fills it from the community API, with most
 * calls launched on viewModelScope. The public fetch methods start private suspend loaders. Most
 * loaders raise a loading flag, call the API, store the result or write a message into
 * _errorMessage, and clear the flag in finally. User communities count as fresh for 30 seconds
 * after lastCommunityFetchTime is set. Outings are saved to SharedPreferences as JSON and read
 * back when the view model is built. leave resets the timestamp so that its follow-up fetch goes
 * past that check.
 */
package com.example.isomaps.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.Community
import com.example.isomaps.model.CommunityOuting
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.AppEvents
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class CommunityViewModel(
    internal val apiService: ApiService,

    ) : ViewModel() {
    companion object {
        private const val OUTINGS_KEY = "user_outings"
        /**
         * Milliseconds, checked in fetchUserCommunities. For example, with a fetch that succeeded
         * at 10_000 and a call at 35_000, the gap is 25_000, which is below 30_000, so the call
         * returns without loading.
         */
        private const val COMMUNITY_CACHE_TTL = 30_000L   // 30 seconds
    }

    /* ================= Drawer State ================= */

    internal val _userCommunities = MutableStateFlow<List<Community>>(emptyList())
    val userCommunities: StateFlow<List<Community>> = _userCommunities.asStateFlow()

    internal val _exploreCommunities = MutableStateFlow<List<Community>>(emptyList())
    val exploreCommunities: StateFlow<List<Community>> = _exploreCommunities.asStateFlow()

    /* ================= Detail State ================= */

    private val _currentCommunity = MutableStateFlow<Community?>(null)
    val currentCommunity: StateFlow<Community?> = _currentCommunity.asStateFlow()

    /**
     * ignoreUnknownKeys lets cached JSON that has extra fields still decode. The same instance
     * writes and reads the cache.
     */
    private val outingsJson = Json { ignoreUnknownKeys = true }
    /**
     * Kotlin initializes properties in declaration order. This line and outingsJson must stay
     * above _userOutings, because its initializer reads both while the view model is being built.
     */
    private val outingsPrefs = apiService.context.getSharedPreferences("outings_cache", Context.MODE_PRIVATE)

    /* ================= Members State ================= */

    private val _communityMembers = MutableStateFlow<List<Any>>(emptyList())
    /**
     * Holds the members response's data as it arrives, with no element type.
     */
    val communityMembers: StateFlow<List<Any>> = _communityMembers.asStateFlow()

    /* ================= Outings State ================= */

    // Starts from the cached outings, or empty when nothing is cached or the cache can't be read
    private val _userOutings = MutableStateFlow<List<CommunityOuting>>(
        run {
            // A missing key returns an empty list without trying to decode.
            val s = outingsPrefs.getString(OUTINGS_KEY, null) ?: return@run emptyList()
            try { outingsJson.decodeFromString(ListSerializer(CommunityOuting.serializer()), s) }
            catch (_: Exception) { emptyList() }
        }
    )
    val userOutings: StateFlow<List<CommunityOuting>> = _userOutings.asStateFlow()

    /* ================= Loading States ================= */

    internal val _isLoadingUserCommunities = MutableStateFlow(false)
    val isLoadingCommunities: StateFlow<Boolean> = _isLoadingUserCommunities.asStateFlow()

    internal val _isLoadingExplore = MutableStateFlow(false)
    val isLoadingExplore: StateFlow<Boolean> = _isLoadingExplore.asStateFlow()

    private val _isLoadingCommunity = MutableStateFlow(false)
    val isLoadingCommunity: StateFlow<Boolean> = _isLoadingCommunity.asStateFlow()

    private val _isLoadingOutings = MutableStateFlow(false)
    val isLoadingOutings: StateFlow<Boolean> = _isLoadingOutings.asStateFlow()

    private val _isJoining = MutableStateFlow(false)
    val isJoining: StateFlow<Boolean> = _isJoining.asStateFlow()

    /* ================= Error State ================= */

    internal val _errorMessage = MutableStateFlow<String?>(null)

    /* ================= Pagination ================= */

    internal val _currentPage = MutableStateFlow(1)
    /**
     * Set after each successful explore load: true when that page had items, false when it came
     * back empty.
     */
    internal val _hasMorePages = MutableStateFlow(true)
    /**
     * A value of 0 always counts as stale. Only a successful user-communities load sets it, and
     * leave resets it.
     */
    internal var lastCommunityFetchTime = 0L
    /**
     * Holds the latest explore load so that the next call can cancel it.
     */
    private var exploreJob: Job? = null

    // Persists the outings so they are available on the next start; write errors are ignored
    private fun cacheOutings(outings: List<CommunityOuting>) {
        try {
            val s = outingsJson.encodeToString(ListSerializer(CommunityOuting.serializer()), outings)
            // apply writes in the background. The try around this also catches encoding errors, so
            // caching never breaks a load.
            outingsPrefs.edit().putString(OUTINGS_KEY, s).apply()
        } catch (_: Exception) {
        }
    }

    /* ================= Drawer Loaders ================= */

    fun fetchUserCommunities() {
        val now = System.currentTimeMillis()
        // Skips the request only when the list is non-empty and still fresh. An empty list always
        // triggers a request, even inside the 30-second window.
        if (_userCommunities.value.isNotEmpty() && (now - lastCommunityFetchTime) < COMMUNITY_CACHE_TTL) return
        viewModelScope.launch { loadUserCommunities() }
    }

    fun fetchExploreCommunities() {
        // Cancels the earlier load so that an older, slower response cannot overwrite the newer
        // page.
        exploreJob?.cancel()
        exploreJob = viewModelScope.launch { loadExploreCommunities() }
    }

    fun fetchUserOutings(activityName: String) {
        viewModelScope.launch { loadUserOutings(activityName) }
    }

    private suspend fun loadUserCommunities() {
        _isLoadingUserCommunities.value = true
        try {
            val response = apiService.communityApi.getUserCommunities()
            if (response.isSuccessful) {
                // A missing body or missing data counts as success, gives an empty list and still
                // updates the timestamp.
                _userCommunities.value = response.body()?.data ?: emptyList()
                lastCommunityFetchTime = System.currentTimeMillis()
            } else {
                // A failed response keeps the old list and timestamp, so the next fetch tries
                // again.
                _errorMessage.value = "Failed to fetch communities: ${response.code()}"
            }
        } catch (e: Exception) {
            _errorMessage.value = "Network error: ${e.message}"
        } finally {
            _isLoadingUserCommunities.value = false
        }
    }

    private suspend fun loadExploreCommunities() {
        _isLoadingExplore.value = true
        try {
            val response = apiService.communityApi.getExploreCommunities(_currentPage.value)
            if (response.isSuccessful) {
                val communities = response.body()?.data?.data ?: emptyList()
                // Each page replaces the list rather than being added to it.
                _exploreCommunities.value = communities
                _hasMorePages.value = communities.isNotEmpty()
            } else {
                _errorMessage.value = "Failed to fetch communities: ${response.code()}"
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation from fetchExploreCommunities ends the coroutine
            // instead of being reported as a network error by the catch below.
            throw e
        } catch (e: Exception) {
            _errorMessage.value = "Network error: ${e.message}"
        } finally {
            // A cancelled load skips this reset. Its finally block can run after the replacement
            // load has already set the flag to true, and clearing it then would hide that load's
            // indicator.
            if (currentCoroutineContext().isActive) _isLoadingExplore.value = false
        }
    }

    private suspend fun loadUserOutings(activityName: String) {
        _isLoadingOutings.value = true
        try {
            val response = apiService.communityApi.getUserOutings(activityName)
            if (response.isSuccessful) {
                // A missing body or missing data is treated as no outings.
                val outings = response.body()?.data?.data ?: emptyList()
                _userOutings.value = outings
                // The cache uses one key whatever activityName is, so it holds the outings of the
                // last successful fetch, including an empty list.
                cacheOutings(outings)
            } else {
                // On failure the current outings and the cache stay as they were.
                _errorMessage.value = "Failed to fetch outings: ${response.code()}"
            }
        } catch (e: Exception) {
            _errorMessage.value = "Network error: ${e.message}"
        } finally {
            _isLoadingOutings.value = false
        }
    }

    /* ================= Detail Loaders ================= */

    fun getCommunity(communityId: Int) {
        viewModelScope.launch {
            _isLoadingCommunity.value = true
            // Clears any earlier error so that a stale message is not shown while this request
            // runs.
            _errorMessage.value = null

            try {
                val response = apiService.communityApi.getCommunity(communityId)
                if (response.isSuccessful) {
                    val community = response.body()?.data
                    // A successful response with no body sets the current community to null.
                    _currentCommunity.value = community
                    AppLog.push("D", "CommunityVM", "Fetched community: ${community?.name}", null)
                } else {
                    val errorMsg = "Failed to fetch community: ${response.code()}"
                    _errorMessage.value = errorMsg
                    val logMsg = "Error fetching community $communityId: ${response.code()}"
                    // The user sees a short message, while the log entry adds the community id and
                    // goes to both Sentry and AppLog.
                    SentryLogcatAdapter.e("CommunityVM", logMsg, null)
                    AppLog.push("E", "CommunityVM", logMsg, null)
                }
            } catch (e: Exception) {
                val errorMsg = "Network error: ${e.message}"
                _errorMessage.value = errorMsg
                val logMsg = "Exception fetching community $communityId"
                SentryLogcatAdapter.e("CommunityVM", logMsg, e)
                AppLog.push("E", "CommunityVM", logMsg, e)
            } finally {
                _isLoadingCommunity.value = false
            }
        }
    }

    //Fetch members for a community
    fun fetchCommunityMembers(communityId: Int) {
        viewModelScope.launch {
            // Unlike the other loaders, this one sets no loading flag.
            _errorMessage.value = null

            try {
                val response = apiService.communityApi.getCommunityMembers(communityId, null)
                if (response.isSuccessful) {
                    // A missing body or missing data becomes an empty member list.
                    val members = response.body()?.data ?: emptyList()
                    _communityMembers.value = members
                    // The count is read back from the flow right after it is set, so it matches
                    // the list just stored.
                    AppLog.push("D", "CommunityVM", "Fetched ${_communityMembers.value.size} members for community $communityId", null)
                } else {
                    val errorMsg = "Failed to fetch members: ${response.code()}"
                    _errorMessage.value = errorMsg
                    val logMsg = "Error fetching members for community $communityId: ${response.code()}"
                    SentryLogcatAdapter.e("CommunityVM", logMsg, null)
                    AppLog.push("E", "CommunityVM", logMsg, null)
                }
            } catch (e: Exception) {
                val errorMsg = "Network error: ${e.message}"
                _errorMessage.value = errorMsg
                val logMsg = "Exception fetching members for community $communityId"
                SentryLogcatAdapter.e("CommunityVM", logMsg, e)
                AppLog.push("E", "CommunityVM", logMsg, e)
            }
        }
    }

    /** Leaves community [communityId]; on success the lists reload and [onSuccess] runs. */
    suspend fun leave(communityId: Int, onSuccess: () -> Unit) {
        try {
            // leave suspends in the caller's coroutine instead of launching its own.
            if (apiService.communityApi.leaveCommunity(communityId).isSuccessful) {
                // tryEmit tells other listeners to refresh without suspending this call.
                AppEvents.communitiesNeedRefresh.tryEmit(Unit)
                // With the timestamp at 0, the TTL check in fetchUserCommunities fails, so the
                // call below reloads. onSuccess then runs as soon as that reload is launched,
                // before it finishes.
                lastCommunityFetchTime = 0L
                fetchUserCommunities()
                onSuccess()
            } else {
                // On failure onSuccess is not called and the lists are not reloaded.
                _errorMessage.value = "Failed to leave community"
            }
        } catch (e: Exception) {
            _errorMessage.value = "Network error: ${e.message}"
        }
    }
}
