/*
 * Extends OutingViewModel with two fetches in its usual pattern. Each raises a loading flag,
 * clears the shared error and calls apiService.outingApi. It then stores the data, or sets an
 * error and logs to Sentry and AppLog, and lowers the flag in finally. fetchCommunityOutings fills
 * the community list with upcoming non-template outings, and fetchWeather stores one outing's
 * weather, both by writing the view model's internal backing flows.
 */
package com.example.isomaps.viewmodel

import androidx.lifecycle.viewModelScope
import com.example.isomaps.util.AppLog
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.launch

fun OutingViewModel.fetchCommunityOutings(communityId: Int) {
    viewModelScope.launch {
        _isLoadingOutings.value = true
        _errorMessage.value = null
        
        try {
            AppLog.push("D", "OutingVM", "fetchCommunityOutings: communityId=$communityId filter=upcoming", null)
            
            // The filter and third argument are fixed at "upcoming" and 50; callers choose only
            // the community.
            val response = apiService.outingApi.getCommunityOutings(communityId, "upcoming", 50)
            
            val code = response.code()
            val body = response.body()
            AppLog.push("D", "OutingVM", "Response code=$code, body isNull=${body == null}", null)
            
            if (response.isSuccessful) {
                val wrapper = response.body()
                val paginatedData = wrapper?.data
                // The payload is nested twice: the wrapper's data is a paginated object whose own
                // data is the list, and a null at either level yields an empty list.
                val outings = paginatedData?.data ?: emptyList()
                AppLog.push("D", "OutingVM", "Parsed: wrapper=${wrapper != null}, paginatedData=${paginatedData != null}, outings=${outings.size}, total=${paginatedData?.total}", null)
                // Filtrer les randos template
                val visibleOutings = outings.filter { !it.isTemplate }
                // If 12 outings come back with 2 templates, the list becomes 10; it replaces the
                // previous list rather than appending.
                _communityOutings.value = visibleOutings
                AppLog.push("D", "OutingVM", "Fetched ${visibleOutings.size} outings for community $communityId (filter=upcoming)", null)
            } else {
                // The error body is read once and cut to 500 characters to bound the log line.
                val errorBody = response.errorBody()?.string()?.take(500)
                _errorMessage.value = "Failed to fetch outings: $code"
                val msg = "Error fetching outings: code=$code errorBody=$errorBody"
                SentryLogcatAdapter.e("OutingVM", msg, null)
                AppLog.push("E", "OutingVM", msg, null)
            }
        } catch (e: Exception) {
            _errorMessage.value = "Network error: ${e.message}"
            // Includes the exception's class name, which still identifies the failure when
            // e.message is null.
            val msg = "EXCEPTION fetching outings for community $communityId: ${e.javaClass.simpleName}: ${e.message}"
            SentryLogcatAdapter.e("OutingVM", msg, e)
            AppLog.push("E", "OutingVM", msg, e)
        } finally {
            _isLoadingOutings.value = false
        }
    }
}

fun OutingViewModel.fetchWeather(outingId: Int) {
    viewModelScope.launch {
        _isLoadingWeather.value = true
        _errorMessage.value = null
        
        try {
            val response = apiService.outingApi.getOutingWeather(outingId)
            
            if (response.isSuccessful) {
                // A 2xx without body or data sets null; non-2xx and exceptions leave the previous
                // weather in place.
                _weather.value = response.body()?.data
                AppLog.push("D", "OutingVM", "Fetched weather for outing $outingId: ${_weather.value?.description}", null)
            } else {
                _errorMessage.value = "Failed to fetch weather: ${response.code()}"
                val msg = "Error fetching weather for outing $outingId: ${response.code()}"
                SentryLogcatAdapter.e("OutingVM", msg, null)
                AppLog.push("E", "OutingVM", msg, null)
            }
        } catch (e: Exception) {
            _errorMessage.value = "Network error: ${e.message}"
            val msg = "Exception fetching weather for outing $outingId"
            SentryLogcatAdapter.e("OutingVM", msg, e)
            AppLog.push("E", "OutingVM", msg, e)
        } finally {
            _isLoadingWeather.value = false
        }
    }
}
