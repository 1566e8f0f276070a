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
    internal val api = ApiService(application.applicationContext).segmentApi

    // Single source of truth for segment list state
    var segments by mutableStateOf<List<PersonalSegment>>(emptyList())
        internal set

    val operationState = mutableStateOf<String?>(null)

    var loading by mutableStateOf(false)
        private set

    val isLoading: Boolean get() = loading

    init {
        refresh()
    }

    /** Reloads the user's segments; a failure keeps the list shown. */
    fun refresh() {
        viewModelScope.launch {
            loading = true
            try {
                segments = api.list().data
            } catch (e: Exception) {
                operationState.value = e.message
            } finally {
                loading = false
            }
        }
    }

    /** Marks or unmarks a favourite; nothing is sent when the segment already has that state. */
    fun setFavorite(seg: PersonalSegment, favorite: Boolean) {
        if (seg.isFavorite == favorite) return
        // Body from kotlinx/coroutines/flow/internal/ChannelFlowCollect2.kt (toggleFavorite, classId 21).
        viewModelScope.launch {
            try {
                val response = api.toggleFavorite(seg.id)
                // Only the entry whose id matches the returned segment is replaced; on failure the
                // list is left as it was.
                segments = segments.map { s -> if (s.id == response.data.id) response.data else s }
            } catch (_: Exception) {}
        }
    }

    fun deleteSegment(seg: PersonalSegment) = delete(seg)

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
