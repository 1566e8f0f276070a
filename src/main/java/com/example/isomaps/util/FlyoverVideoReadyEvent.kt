package com.example.isomaps.util

/**
 * Événement signalant que la vidéo flyover d'une activité est prête à l'URL donnée.
 */
data class FlyoverVideoReadyEvent(
    val activityId: Int?,
    val url: String?,
)
