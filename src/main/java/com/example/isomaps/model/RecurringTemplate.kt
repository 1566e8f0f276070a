/*
 * Serializable record of a recurring template; id, title and recurrence are required, and the
 * other fields default to null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class RecurringTemplate(
    val id: Int,
    val title: String,
    val meeting_point_name: String? = null,
    val estimated_duration: Int? = null,
    val recurrence: RecurrencePattern,
    val activity_type: ActivityTypeInfo? = null
) {
    /**
     * Recomputed from recurrence on every read; having no backing field, it is not serialized.
     */
    val recurrenceDescription: String get() = recurrence.toFrenchDescription()
}
