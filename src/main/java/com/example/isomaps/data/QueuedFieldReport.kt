package com.example.isomaps.data

/**
 * Every field is a val, so changing attemptCount means making a copy.
 */
data class QueuedFieldReport(
    val localId:      String,
    val typeKey:      String,
    val categoryKey:  String?,
    val color:        String?,
    val iconUnicode:  String?,
    val lat:          Double,
    val lng:          Double,
    val alt:          Int?,
    val comment:      String?,
    val onSite:       Boolean,
    val createdAt:    Long,
    val photoPaths:   String,    // photo paths stored as a single string
    val attemptCount: Int
)
