package com.example.isomaps.ui.screens

/**
 * Sealed, so a when over phases needs no else branch.
 */
sealed class FilmPhase {
    object Idle : FilmPhase()
    data class Waiting(val filmId: Int) : FilmPhase()
    /** Фильм готов и доступен по url. */
    data class Done(val url: String) : FilmPhase()
}
