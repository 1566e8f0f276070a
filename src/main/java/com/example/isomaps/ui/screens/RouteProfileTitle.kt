package com.example.isomaps.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.example.isomaps.model.MetricDef

// Title text of the route profile, with a fixed fallback label.
private class RouteProfileTitle(
    private val metrics: Map<String, MetricDef>,
) : @Composable () -> Unit {
    /**
     * The label comes from the "route_profile" entry. When the map gives no label for that key,
     * the fixed text is shown instead.
     */
    @Composable
    override fun invoke() = Text(metrics["route_profile"]?.label ?: "Profil de route", fontSize = 16.sp)
}
