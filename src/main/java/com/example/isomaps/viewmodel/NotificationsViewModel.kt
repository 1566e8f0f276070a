package com.example.isomaps.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.loadNotifications
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import com.example.isomaps.model.AppNotification

class NotificationsViewModel(internal val api: ApiService) : ViewModel() {
    internal val _notifications = MutableStateFlow<List<AppNotification>>(emptyList())
    val notifications: StateFlow<List<AppNotification>> = _notifications
    internal val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading
    internal val _unreadCount = MutableStateFlow(0) // Store unread count
    val unreadCount: StateFlow<Int> = _unreadCount
    var currentPage = 1
    internal var lastPage = 1


    fun fetchNotifications(isFirstLoad: Boolean) {
        // Ignores calls while a load is running, and calls after currentPage has passed lastPage
        // unless it is a first load.
        if (_isLoading.value || (!isFirstLoad && currentPage > lastPage)) return
        // Set before launching so that a repeat call sees it at once.
        _isLoading.value = true

        viewModelScope.launch {
            // Loads the page (page 1 on a first load), merges it and clears the loading flag.
            loadNotifications(isFirstLoad)
        }
    }

    /** Marks notification [id] read on the server; the list was already updated on the device. */
    suspend fun markReadOnServer(id: Int) {
        try {
            api.notificationsApi.markRead(id)
        } catch (e: Exception) {
            com.example.isomaps.util.AppLog.w("NotificationsVM", "markRead $id failed: ${e.message}")
        }
    }
}
