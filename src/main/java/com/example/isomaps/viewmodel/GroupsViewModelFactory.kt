/*
 * Builds GroupsViewModel on the given ApiService; require throws IllegalArgumentException for any
 * requested class that GroupsViewModel cannot be assigned to.
 */
package com.example.isomaps.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.isomaps.network.ApiService

class GroupsViewModelFactory(private val api: ApiService) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass.isAssignableFrom(GroupsViewModel::class.java)) { "Unknown ViewModel class" }
        return GroupsViewModel(api) as T
    }
}
