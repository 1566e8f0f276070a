package com.example.isomaps.viewmodel

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.PersonalSegment
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.launch

class MySegmentsViewModel(application: Application) : AndroidViewModel(application) {
    private val api = ApiService(application.applicationContext).segmentApi

    // Single source of truth for segment list state
    var segments by mutableStateOf<List<PersonalSegment>>(emptyList())
        private set

    val operationState = mutableStateOf<String?>(null)

    var loading by mutableStateOf(false)
        private set

    /**
     * The segment leaves the local list only after the server reports success, so a rejected
     * request keeps it on screen.
     */
    fun hide(seg: PersonalSegment) {
        viewModelScope.launch {
            try {
                val response = api.hide(seg.id)
                if (response.isSuccessful) {
                    // Filtering the list as it is when the response arrives keeps removals from
                    // other calls that finished in the meantime.
                    segments = segments.filter { it.id != seg.id }
                }
            } catch (e: Exception) {
                // Failures leave the list unchanged
            }
        }
    }

    /**
     * Same rule as hide: the list changes only on a successful response.
     */
    fun delete(seg: PersonalSegment) {
        viewModelScope.launch {
            try {
                val response = api.delete(seg.id)
                if (response.isSuccessful) {
                    segments = segments.filter { it.id != seg.id }
                }
            } catch (e: Exception) {
                // Failures leave the list unchanged
            }
        }
    }
}
