/*
 * One factory builds either of two view models, chosen by classId. The require in each branch
 * throws IllegalArgumentException when the requested class does not fit the chosen model.
 */
package com.example.isomaps.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.isomaps.components.settings.SettingsRepository
import com.example.isomaps.network.ApiService

/** Shared factory; classId 0 creates SettingsViewModel, 1 creates DashboardViewModel. */
class SettingsViewModelFactory(
    private val application: Application,
    private val api: ApiService,
    private val classId: Int = 0,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (classId) {
        0 -> {
            require(modelClass.isAssignableFrom(SettingsViewModel::class.java)) { "Unknown ViewModel class" }
            // A new SettingsRepository is made from the application on each create call.
            SettingsViewModel(api, SettingsRepository(application), application) as T
        }
        else -> {
            // Any classId other than 0 takes this branch.
            require(modelClass.isAssignableFrom(DashboardViewModel::class.java)) { "Unknown ViewModel class" }
            DashboardViewModel(application, api) as T
        }
    }
}
