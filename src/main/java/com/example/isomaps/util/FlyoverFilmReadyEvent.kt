package com.example.isomaps.util

/**
 * Événement signalant qu'un film flyover est prêt à l'URL donnée.
 */
data class FlyoverFilmReadyEvent(
    val filmId: Int?,
    val url: String?,
)
