package com.example.isomaps.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.isomaps.model.UserSettingsUpdateRequest
import com.example.isomaps.network.ApiService

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PrivacySettingsViewModel(private val api: ApiService) : ViewModel() {

    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading

    /** Vrai pendant le préremplissage initial pour ne pas re-synchroniser. */
    private var isHydrating = false

    private val _profileVisibility = MutableStateFlow("private")
    val profileVisibility: StateFlow<String> = _profileVisibility
    private val _defaultActivityVisibility = MutableStateFlow("friends")
    val defaultActivityVisibility: StateFlow<String> = _defaultActivityVisibility
    private val _shareHrPublic = MutableStateFlow(false)
    val shareHrPublic: StateFlow<Boolean> = _shareHrPublic
    private val _shareHrFriends = MutableStateFlow(true)
    val shareHrFriends: StateFlow<Boolean> = _shareHrFriends
    private val _notifyEmailChat = MutableStateFlow(true)
    val notifyEmailChat: StateFlow<Boolean> = _notifyEmailChat
    private val _notifyEmailFriendRequest = MutableStateFlow(true)
    val notifyEmailFriendRequest: StateFlow<Boolean> = _notifyEmailFriendRequest
    private val _notifyEmailComment = MutableStateFlow(true)
    val notifyEmailComment: StateFlow<Boolean> = _notifyEmailComment
    private val _notifyKudos = MutableStateFlow(true)
    val notifyKudos: StateFlow<Boolean> = _notifyKudos
    private val _discoverableByContacts = MutableStateFlow(false)
    val discoverableByContacts: StateFlow<Boolean> = _discoverableByContacts

    init {
        viewModelScope.launch { loadSettings() }
    }

    /**
     * Charge les paramètres depuis le back et préremplit l'écran.
     */
    private suspend fun loadSettings() {
        _isLoading.value = true
        isHydrating = true
        runCatching { api.getMySettings() }.onSuccess { s ->
            s.profileVisibility?.let { _profileVisibility.value = it }
            s.defaultActivityVisibility?.let { _defaultActivityVisibility.value = it }
            s.shareHrPublic?.let { _shareHrPublic.value = it }
            s.shareHrFriends?.let { _shareHrFriends.value = it }
            s.notifyEmailChat?.let { _notifyEmailChat.value = it }
            s.notifyEmailFriendRequest?.let { _notifyEmailFriendRequest.value = it }
            s.notifyEmailComment?.let { _notifyEmailComment.value = it }
            s.notifyKudos?.let { _notifyKudos.value = it }
            s.discoverableByContacts?.let { _discoverableByContacts.value = it }
        }
        isHydrating = false
        _isLoading.value = false
    }

    fun setProfileVisibility(value: String) {
        _profileVisibility.value = value
        syncSetting(UserSettingsUpdateRequest(profileVisibility = value))
    }

    fun syncSetting(patch: UserSettingsUpdateRequest) {
        if (isHydrating) return
        viewModelScope.launch {
            runCatching { api.updateMySettings(patch) }
        }
    }
}
