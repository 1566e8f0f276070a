/*
 * Serializable contact with a required name and email; phone is optional and defaults to null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class EmergencyContact(val name: String, val email: String, val phone: String? = null)
