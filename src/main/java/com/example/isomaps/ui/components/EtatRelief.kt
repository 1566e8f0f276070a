package com.example.isomaps.ui.components

// --- Relief --------------------------------------------------------------------

data class EtatRelief(
    val palier: String = "",
    val chargees: Int = 0,
    val total: Int = 0,
    val altitudeOeilM: Double? = null,
    val echec: String? = null,
)
