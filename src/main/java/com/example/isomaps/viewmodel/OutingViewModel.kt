/*
 * Holds the state that screens read for a community's outings and for one outing's detail,
 * participants, weather and carpool data. Each is a private or internal MutableStateFlow exposed
 * as a read-only StateFlow. Each fetch method launches its own coroutine in viewModelScope and
 * clears the shared error. It then calls apiService.outingApi, and either stores the body's data
 * or sets an error and logs to both Sentry's logcat adapter and AppLog. The fetches need no fixed
 * order, but they all share _errorMessage, so the latest reset or failure wins.
 */
package com.example.isomaps.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.Outing
import com.example.isomaps.model.OutingCarpoolData
import com.example.isomaps.model.OutingParticipant
import com.example.isomaps.model.OutingWeather
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class OutingViewModel(
    internal val apiService: ApiService
) : ViewModel() {
    
    // Randos de la communauté
    internal val _communityOutings = MutableStateFlow<List<Outing>>(emptyList())
    val communityOutings: StateFlow<List<Outing>> = _communityOutings.asStateFlow()
    
    // Rando courante (détail)
    private val _currentOuting = MutableStateFlow<Outing?>(null)
    val currentOuting: StateFlow<Outing?> = _currentOuting.asStateFlow()
    
    // Participants de la rando courante
    private val _participants = MutableStateFlow<List<OutingParticipant>>(emptyList())
    val participants: StateFlow<List<OutingParticipant>> = _participants.asStateFlow()
    
    // Weather data
    internal val _weather = MutableStateFlow<OutingWeather?>(null)
    val weather: StateFlow<OutingWeather?> = _weather.asStateFlow()
    
    // Carpool data
    private val _carpoolData = MutableStateFlow<OutingCarpoolData?>(null)
    val carpoolData: StateFlow<OutingCarpoolData?> = _carpoolData.asStateFlow()
    
    // États
    internal val _isLoadingOutings = MutableStateFlow(false)
    val isLoadingOutings: StateFlow<Boolean> = _isLoadingOutings.asStateFlow()
    
    /**
     * Covers only the single-outing detail request, separate from _isLoadingOutings for the
     * community list, so both can be true at once.
     */
    private val _isLoadingOuting = MutableStateFlow(false)
    val isLoadingOuting: StateFlow<Boolean> = _isLoadingOuting.asStateFlow()
    
    internal val _isJoining = MutableStateFlow(false)
    val isJoining: StateFlow<Boolean> = _isJoining.asStateFlow()
    
    internal val _isLoadingWeather = MutableStateFlow(false)
    val isLoadingWeather: StateFlow<Boolean> = _isLoadingWeather.asStateFlow()
    
    private val _isLoadingCarpool = MutableStateFlow(false)
    val isLoadingCarpool: StateFlow<Boolean> = _isLoadingCarpool.asStateFlow()
    
    /**
     * One slot shared by every fetch, and each call resets it to null before its request, so an
     * error from one request can be wiped by another started later.
     */
    internal val _errorMessage = MutableStateFlow<String?>(null)
    
    private val _accessDeniedMessage = MutableStateFlow<String?>(null)
    val accessDeniedMessage: StateFlow<String?> = _accessDeniedMessage.asStateFlow()
    
    fun getCarpoolData(id: Int) {
        viewModelScope.launch {
            // Raised before the request and lowered in finally, so it drops on success, HTTP error
            // and exception alike.
            _isLoadingCarpool.value = true
            _errorMessage.value = null
            
            try {
                val response = apiService.outingApi.getOutingCarpool(id)
                val code = response.code()
                
                // isSuccessful is Retrofit's 2xx check; a 2xx with no body or no data stores null.
                if (response.isSuccessful) {
                    _carpoolData.value = response.body()?.data
                    val data = _carpoolData.value
                    AppLog.push(
                        "D", "OutingVM",
                        "Fetched carpool data for outing $id: ${data?.nearby_drivers?.size} nearby drivers, ${data?.drivers?.size} total drivers, ${data?.passengers?.size} passengers",
                        null
                    )
                } else if (code == 403) {
                    // Covoiturage non disponible pour cette rando
                    _carpoolData.value = null
                    // A 403 clears the data and logs only at debug level, with no error message
                    // for the UI.
                    AppLog.push("D", "OutingVM", "Carpool not available for outing $id (403)", null)
                } else {
                    // Other codes leave previously loaded carpool data in place; a 500 sets
                    // "Failed to fetch carpool data: 500" while the old data stays.
                    _errorMessage.value = "Failed to fetch carpool data: $code"
                    val msg = "Error fetching carpool data for outing $id: $code"
                    SentryLogcatAdapter.e("OutingVM", msg, null)
                    AppLog.push("E", "OutingVM", msg, null)
                }
            } catch (e: Exception) {
                _errorMessage.value = "Network error: ${e.message}"
                val msg = "Exception fetching carpool data for outing $id"
                SentryLogcatAdapter.e("OutingVM", msg, e)
                AppLog.push("E", "OutingVM", msg, e)
            } finally {
                _isLoadingCarpool.value = false
            }
        }
    }
    
    fun getOuting(id: Int) {
        viewModelScope.launch {
            _isLoadingOuting.value = true
            _errorMessage.value = null
            
            try {
                val response = apiService.outingApi.getOuting(id)
                
                if (response.isSuccessful) {
                    // Replaced only on success; after any failure the previously shown outing
                    // remains.
                    _currentOuting.value = response.body()?.data
                } else {
                    _errorMessage.value = "Failed to fetch outing: ${response.code()}"
                    val msg = "Error fetching outing $id: ${response.code()}"
                    SentryLogcatAdapter.e("OutingVM", msg, null)
                    AppLog.push("E", "OutingVM", msg, null)
                }
            } catch (e: Exception) {
                _errorMessage.value = "Network error: ${e.message}"
                val msg = "Exception fetching outing $id"
                SentryLogcatAdapter.e("OutingVM", msg, e)
                AppLog.push("E", "OutingVM", msg, e)
            } finally {
                _isLoadingOuting.value = false
            }
        }
    }
    
    fun getOutingParticipants(id: Int) {
        viewModelScope.launch {
            // No loading flag is toggled here; only the shared error is reset.
            _errorMessage.value = null
            
            try {
                val response = apiService.outingApi.getOutingParticipants(id)
                val code = response.code()
                
                if (response.isSuccessful) {
                    // A missing body or data becomes an empty list, so the count logged next is 0.
                    _participants.value = response.body()?.data ?: emptyList()
                    AppLog.push("D", "OutingVM", "Fetched ${_participants.value.size} participants for outing $id", null)
                } else {
                    _errorMessage.value = "Failed to fetch participants: $code"
                    val msg = "Error fetching participants for outing $id: $code"
                    SentryLogcatAdapter.e("OutingVM", msg, null)
                    AppLog.push("E", "OutingVM", msg, null)
                }
            } catch (e: Exception) {
                _errorMessage.value = "Network error: ${e.message}"
                val msg = "Exception fetching participants for outing $id"
                SentryLogcatAdapter.e("OutingVM", msg, e)
                AppLog.push("E", "OutingVM", msg, e)
            }
        }
    }

    /** Records on the server that outing [outingId] was shared (its share link is opened); then [onComplete]. */
    suspend fun recordShare(outingId: Int, onComplete: () -> Unit) {
        // Runs in the caller's coroutine rather than viewModelScope, so the caller waits for the
        // request before onComplete.
        try {
            apiService.outingApi.openOutingSharing(outingId)
        } catch (e: Exception) {
            // A thrown failure is only logged as a warning; _errorMessage is not touched.
            com.example.isomaps.util.AppLog.w("OutingVM", "recordShare $outingId failed: ${e.message}")
        }
        // Runs after both success and failure, so the share action proceeds even when recording it
        // failed.
        onComplete()
    }
}
