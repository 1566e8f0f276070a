package com.example.isomaps.viewmodel

/** The steps of an orienteering event screen, in the order a runner meets them. */
enum class OrienteeringPhase {
    LOADING,
    JOIN,
    BRIEF,
    RACING,
    PUNCH_CARD,
    FINISH_SUMMARY,
    RECAP,
    ERROR,
}
