/*
 * Wraps a WeekOutlook under a top-level "data" key so kotlinx.serialization can decode that
 * response envelope.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class WeekOutlookResponse(val data: WeekOutlook)
