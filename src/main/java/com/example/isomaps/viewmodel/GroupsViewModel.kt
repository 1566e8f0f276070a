package com.example.isomaps.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.isomaps.model.AddMemberRequest
import com.example.isomaps.model.FriendGroup
import com.example.isomaps.network.ApiService

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class GroupsViewModel(val api: ApiService) : ViewModel() {
    private val _groups = MutableStateFlow<List<FriendGroup>>(emptyList())
        val groups: StateFlow<List<FriendGroup>> = _groups.asStateFlow()
        private val _isLoading = MutableStateFlow(false)
        val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
        private val _error = MutableStateFlow<String?>(null)
        private val _selectedGroup = MutableStateFlow<FriendGroup?>(null)
        val selectedGroup: StateFlow<FriendGroup?> = _selectedGroup.asStateFlow()
        private val _isDetailLoading = MutableStateFlow(false)
        private var detailJob: Job? = null

        /**
         * Joins the group of an invitation link: the signed-in user adds themself as a member,
         * then the group detail is loaded.
         */
        fun joinGroup(groupId: Int) {
            viewModelScope.launch {
                _error.value = null
                try {
                    val me = api.userApi.getMe()
                    val myId = me.id
                    val resp = api.groupsApi.addMember(groupId, AddMemberRequest(myId))
                    // 409: already a member, which is fine too.
                    if (!resp.isSuccessful && resp.code() != 409) {
                        _error.value = "Failed to join group (${resp.code()})"
                        return@launch
                    }
                } catch (e: Exception) {
                    _error.value = e.message
                    return@launch
                }
                loadGroupDetail(groupId)
            }
        }

        /** Load the user's groups (the profile's groups tab). */
        fun loadGroups() {
            viewModelScope.launch {
                _isLoading.value = true
                _error.value = null
                try {
                    _groups.value = api.groupsApi.getGroups().data
                } catch (e: Exception) {
                    _error.value = e.message
                } finally {
                    _isLoading.value = false
                }
            }
        }

        /** Load the full detail for a single group. */
        fun loadGroupDetail(id: Int) {
            // Earlier loads are cancelled, so only the latest request sets selectedGroup.
            detailJob?.cancel()
            detailJob = viewModelScope.launch {
                _isDetailLoading.value = true
                _error.value = null
                // Cleared first so another group's detail never shows while this one loads.
                _selectedGroup.value = null
                try {
                    val resp = api.getGroupDetail(id)
                    if (resp.isSuccessful) {
                        // A successful response without data leaves selectedGroup null with no
                        // error.
                        _selectedGroup.value = resp.body()?.data
                    } else {
                        _error.value = "Failed to load group (${resp.code()})"
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // The exception message may be null, leaving no error text.
                    _error.value = e.message
                } finally {
                    // A cancelled load leaves the flag to the newer load that replaced it.
                    if (isActive) _isDetailLoading.value = false
                }
            }
        }
    }
