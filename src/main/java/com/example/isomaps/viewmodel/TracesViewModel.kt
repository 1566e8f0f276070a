/*
 * Holds the trace list screen's state in flows and loads the activity types once, when the view
 * model is created. Deletion is handed to OnLaidOutBlock on the view model scope, which receives
 * this view model and the trace id.
 */
package com.example.isomaps.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.isomaps.model.HikeActivityType
import com.example.isomaps.model.Trace
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.OnLaidOutBlock

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class TracesViewModel(
    internal val api: ApiService,
) : ViewModel() {

    internal val _traces = MutableStateFlow<List<Trace>>(emptyList())
    private val _isLoading = MutableStateFlow(false)
    internal val _showAlert = MutableStateFlow(false)
    internal val _alertMessage = MutableStateFlow<String?>(null)
    private val _currentPage = MutableStateFlow(0)
    private val _searchQuery = MutableStateFlow("")
    private val _filters = MutableStateFlow(TraceFilters())
    private val _activityTypes = MutableStateFlow<List<HikeActivityType>>(emptyList())

    init {
        viewModelScope.launch {
            try {
                _activityTypes.value = api.getActivityTypes()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that clearing the view model stops the load instead
                // of being counted as a failed call.
                throw e
            } catch (e: Exception) {
                // The list stays empty when the call fails.
            }
        }
    }

    /** Deletes trace [traceId] on the server and, once it agreed, from the list (OnLaidOutBlock's trace branch). */
    fun deleteTrace(traceId: Int) {
        // Launched on viewModelScope, so the deletion is cancelled if the view model is cleared
        // before it finishes.
        viewModelScope.launch { OnLaidOutBlock(8, this@TracesViewModel, traceId, 0).invoke(null) }
    }
}
