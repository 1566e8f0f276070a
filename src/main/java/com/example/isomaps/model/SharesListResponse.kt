/*
 * Wraps a list of shares under a data key that must be present.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class SharesListResponse(val data: List<Share>)
