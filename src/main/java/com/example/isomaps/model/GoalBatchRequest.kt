/*
 * Serializable body that wraps a list of goal upsert requests in one object.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class GoalBatchRequest(val goals: List<GoalUpsertRequest>)
