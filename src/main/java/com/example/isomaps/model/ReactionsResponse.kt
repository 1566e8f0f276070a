/*
 * Top-level reaction reply whose reactions sit nested under a "data" object.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ReactionsResponse(val data: ReactionsResponseInner)
