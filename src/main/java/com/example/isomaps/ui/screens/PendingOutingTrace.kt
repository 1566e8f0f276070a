package com.example.isomaps.ui.screens

/**
 * GPX trace handed to the add-outing screen: set just before navigating to "add_outing", taken
 * (and cleared) once by that destination.
 */
var trace: GpxImportPayload? = null
