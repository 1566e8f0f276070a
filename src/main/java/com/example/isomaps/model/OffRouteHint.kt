package com.example.isomaps.model

/**
 * Levier de recalibrage suggéré quand l'utilisateur est écarté du tracé
 * planifié : rejoindre le tracé ou faire demi-tour.
 */
enum class OffRouteHint {
  /**
   * Declaration order sets ordinals; reordering changes ordinal() and compareTo results.
   */
  REJOIN,
  UTURN,
}
