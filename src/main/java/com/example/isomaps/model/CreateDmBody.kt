/*
 * Serializable body with one integer field, user_id, keyed by that name.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class CreateDmBody(val user_id: Int)
