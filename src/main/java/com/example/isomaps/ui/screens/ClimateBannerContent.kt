/*
 * Holds one forecast and draws ClimateBanner for it wherever a composable function value is
 * expected.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

import com.example.isomaps.network.RouteProfileService

private class ClimateBannerContent(
    private val fc: RouteProfileService.Forecast
) : @Composable () -> Unit {
    @Composable
    override fun invoke() = ClimateBanner(fc)
}
