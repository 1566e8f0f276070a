/*
 * Holds every argument of a MeteoScreen call so the same call can later run as a composable with
 * no parameters. invoke calls MeteoScreen with the sixteen captured screen arguments in their
 * original order.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.example.isomaps.viewmodel.WeatherViewModel

import kotlin.Unit

class MeteoScreenKtExternalSyntheticLambda42(
    val viewModel: WeatherViewModel,
    val navController: NavHostController,
    val latitude: Double?,
    val longitude: Double?,
    val altitude: Double?,
    val elevation: Double?,
    val isFavorite: Boolean,
    val isLoading: Boolean,
    val hasError: Boolean,
    val showMap: Boolean,
    val onBack: () -> Unit,
    val onAddFavorite: () -> Unit,
    val onRefresh: () -> Unit,
    val index: Int,
    val count: Int,
    val title: String,
    val changed: Int,
    val changed1: Int,
    val defaultFlags: Int
) : @Composable () -> Unit {
    // Restarts MeteoScreen with the captured arguments on recomposition
    @Composable
    override fun invoke() {
        // Argument order must match MeteoScreen's parameters position by position. Neighbours
        // share types (four Double?, four Boolean, three lambdas, two Int), so a swap would still
        // compile.
        MeteoScreen(
            viewModel,
            navController,
            latitude,
            longitude,
            altitude,
            elevation,
            isFavorite,
            isLoading,
            hasError,
            showMap,
            onBack,
            onAddFavorite,
            onRefresh,
            index,
            count,
            title
        )
    }
}
