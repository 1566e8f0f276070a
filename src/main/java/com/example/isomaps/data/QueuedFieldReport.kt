/*
 * Room entity for the queued_field_reports table, keyed by a caller-supplied string localId rather
 * than a generated number. Each row holds one report's type, location, optional style and comment,
 * its photo paths packed into one string, and attemptCount.
 */
package com.example.isomaps.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "queued_field_reports")
data class QueuedFieldReport(
    @PrimaryKey val localId:      String,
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
