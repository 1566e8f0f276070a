/*
 * Makes WeatherViewModel from a fresh ApiService, handing it the forecast and location APIs; any
 * other requested class fails the require.
 */
package com.example.isomaps.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.isomaps.network.ApiService

/** Builds the weather view model on the app's forecast and place-search APIs. */
class WeatherVMFactory(private val context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass.isAssignableFrom(WeatherViewModel::class.java)) { "Unknown ViewModel class" }
        // The application context is used, so an activity passed in is not handed on to
        // ApiService.
        val api = ApiService(context.applicationContext)
        return WeatherViewModel(api.weatherApiForecast, api.weatherApiLocation) as T
    }
}
