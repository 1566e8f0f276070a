package com.example.isomaps.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.isomaps.model.HikeActivityType
import com.example.isomaps.model.Trace
import com.example.isomaps.network.ApiService

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class TracesViewModel(
    private val api: ApiService,
) : ViewModel() {

    private val _traces = MutableStateFlow<List<Trace>>(emptyList())
    private val _isLoading = MutableStateFlow(false)
    private val _showAlert = MutableStateFlow(false)
    private val _alertMessage = MutableStateFlow<String?>(null)
    private val _currentPage = MutableStateFlow(0)
    private val _searchQuery = MutableStateFlow("")
    private val _filters = MutableStateFlow(TraceFilters())
    private val _activityTypes = MutableStateFlow<List<HikeActivityType>>(emptyList())

    init {
        // Activity types load once per ViewModel instance and the list stays empty until the call
        // returns; the launch is cancelled with viewModelScope when the ViewModel is cleared.
        viewModelScope.launch {
            _activityTypes.value = api.getActivityTypes()
        }
    }
}
