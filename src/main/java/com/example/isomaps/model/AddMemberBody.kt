/*
 * Serializable body with one integer; kotlinx serialization uses the key "user_id".
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class AddMemberBody(val user_id: Int)
