package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Answer to applying a referral code (POST referral/apply-user). A body without "success" decodes
 * as a failure.
 */
@Serializable
data class ApplyCodeResponse(
    val success: Boolean = false,
    val message: String? = null,
)
