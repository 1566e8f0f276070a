package com.example.isomaps.ui.screens

// Holds a captured value and its kind; has no behaviour of its own.
class MapScreenKtExternalSyntheticLambda154(
    val target: Any?,
    val kind: Int,
)
