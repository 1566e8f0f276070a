/*
 * Wraps one SupportMessage in a JSON object under its "data" key.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails without a "data" field, because it has no default value.
 */
@Serializable
data class SupportMessageResponse(val data: SupportMessage)
