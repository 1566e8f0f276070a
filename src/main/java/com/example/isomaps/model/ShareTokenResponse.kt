/*
 * Wraps one share under data; a missing data key decodes as null.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ShareTokenResponse(val data: Share? = null)
