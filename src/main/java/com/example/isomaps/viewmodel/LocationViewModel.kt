/*
 * Gets one device position: getCurrentLocation launches refreshLocation in viewModelScope, which
 * publishes the fix, a loading flag and an error message through three read-only flows; retry
 * clears the error and asks again.
 */
package com.example.isomaps.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * One position fix for the AR peaks screen. The caller asks only once the location permission is
 * granted; a fresh high-accuracy fix is tried first, then the last known position.
 */
class LocationViewModel(private val context: Context) : ViewModel() {
    private val _currentLocation = MutableStateFlow<Location?>(null)
    val currentLocation: StateFlow<Location?> = _currentLocation.asStateFlow()
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    fun getCurrentLocation() {
        // A refresh that is still running is not started twice; isLoading turns true at the start
        // of refreshLocation and false in its finally.
        if (_isLoading.value) return
        viewModelScope.launch { refreshLocation() }
    }

    fun retry() {
        _error.value = null
        getCurrentLocation()
    }

    @SuppressLint("MissingPermission")
    suspend fun refreshLocation() {
        _isLoading.value = true
        _error.value = null
        try {
            val client = LocationServices.getFusedLocationProviderClient(context)
            // The current-fix request can complete with null, and the elvis then falls back to the
            // last known position, which may be null too.
            val fix = client.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, CancellationTokenSource().token).await()
                ?: client.lastLocation.await()
            if (fix != null) {
                _currentLocation.value = fix
            } else {
                _error.value = "Location unavailable"
            }
        } catch (e: SecurityException) {
            // A missing permission lands here, with a fixed text when the exception carries no
            // message.
            _error.value = e.message ?: "Location permission denied"
        } catch (e: Exception) {
            _error.value = e.message ?: e.toString()
        } finally {
            // Cleared on every outcome, so a failed attempt never blocks a later
            // getCurrentLocation.
            _isLoading.value = false
        }
    }
}
