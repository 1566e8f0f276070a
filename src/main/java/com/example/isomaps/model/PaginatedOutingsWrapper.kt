/*
 * Deserializes payloads that nest the outings page under a required outer data key.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class PaginatedOutingsWrapper(val data: PaginatedOutingsData)
