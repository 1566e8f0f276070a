package com.example.isomaps.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Every flow starts empty: null ticket and error, empty list, false flags.
 */
class SupportViewModel(private val api: ApiService) : ViewModel() {
    private val _tickets = MutableStateFlow<List<TicketDto>>(emptyList())
    val tickets = _tickets

    private val _currentTicket = MutableStateFlow<TicketDto?>(null)
    val currentTicket = _currentTicket

    private val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading

    private val _isSending = MutableStateFlow(false)
    val isSending = _isSending

    private val _error = MutableStateFlow<String?>(null)
    val error = _error

    private val _ticketCreated = MutableStateFlow(false)
    val ticketCreated = _ticketCreated

    fun fetchTickets() {
        viewModelScope.launch {
            // Each call replaces the list with an empty one.
            _tickets.value = emptyList()
        }
    }

    fun fetchTicketDetail(id: Int) {
        viewModelScope.launch {
            _currentTicket.value = null
        }
    }
}
