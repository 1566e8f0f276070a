package com.example.isomaps.ui.screens

/** A place picked from a search on the trace map: its label and position. */
data class PlaceSearchResult(
    val name: String,
    val lat: Double,
    val lng: Double,
)
