/*
 * Drives support screens: the ticket list, the open ticket, loading and sending flags, an error
 * message and a created flag. The public properties are the MutableStateFlow objects themselves.
 * Every call clears error first. CancellationException is rethrown so that coroutine cancellation
 * still propagates, while any other exception becomes the error text. Sending a message or a
 * ticket triggers a reload only after a successful HTTP response. Any other status sets error to
 * "HTTP " plus the code.
 */
package com.example.isomaps.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.SupportTicket
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SupportViewModel(private val api: ApiService) : ViewModel() {
    private val _tickets = MutableStateFlow<List<SupportTicket>>(emptyList())
    val tickets = _tickets

    private val _currentTicket = MutableStateFlow<SupportTicket?>(null)
    val currentTicket = _currentTicket

    private val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading

    private val _isSending = MutableStateFlow(false)
    val isSending = _isSending

    private val _error = MutableStateFlow<String?>(null)
    val error = _error

    /**
     * Set true after a successful createTicket; nothing in this class sets it back to false.
     */
    internal val _ticketCreated = MutableStateFlow(false)
    val ticketCreated = _ticketCreated

    fun fetchTickets() {
        viewModelScope.launch {
            // Clears the old list before loading, so the UI never shows stale tickets next to the
            // spinner.
            _tickets.value = emptyList()
            _isLoading.value = true
            _error.value = null
            try {
                // Only the data field of the response envelope is kept.
                _tickets.value = api.supportApi.getTickets().data
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _error.value = e.message
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun fetchTicketDetail(id: Int) {
        viewModelScope.launch {
            // Clearing first means a fetch for a different id never briefly shows the previous
            // ticket.
            _currentTicket.value = null
            _isLoading.value = true
            _error.value = null
            try {
                _currentTicket.value = api.supportApi.getTicket(id).data
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _error.value = e.message
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Sends [body] as a new message of ticket [ticketId] (the support conversation), then reloads
     * that ticket so the message shows (called by MapScreenLambda166 id 5).
     */
    fun createDm(ticketId: Int, body: String) {
        viewModelScope.launch {
            _isSending.value = true
            _error.value = null
            try {
                // The body is trimmed, so "  hi " is sent as "hi".
                val response = api.supportApi.replyToTicket(ticketId, com.example.isomaps.model.CreateMessageRequest(body.trim()))
                // fetchTicketDetail launches a new coroutine, so isSending turns false before the
                // reloaded ticket arrives.
                if (response.isSuccessful) fetchTicketDetail(ticketId) else _error.value = "HTTP " + response.code()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _error.value = e.message
            } finally {
                _isSending.value = false
            }
        }
    }

    /**
     * Opens a support ticket, then reloads the list; [ticketCreated] tells the form it went
     * through (called by NluSearchDialogLambda 23).
     */
    internal suspend fun createTicket(subject: String, body: String, category: String) {
        _isSending.value = true
        _error.value = null
        try {
            val response = api.supportApi.createTicket(com.example.isomaps.model.CreateTicketRequest(subject, body, category))
            if (response.isSuccessful) {
                _ticketCreated.value = true
                // Also launches its own coroutine; ticketCreated is already true by then, so the
                // form can close while the list reloads.
                fetchTickets()
            } else {
                _error.value = "HTTP " + response.code()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            _error.value = e.message
        } finally {
            _isSending.value = false
        }
    }
}
