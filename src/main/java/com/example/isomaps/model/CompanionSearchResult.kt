package com.example.isomaps.model

import kotlinx.serialization.Serializable

/** A user found while searching for a companion to tag on an activity. */
@Serializable
data class CompanionSearchResult(
    val id: Int,
    val name: String = "",
    val avatar_url: String? = null,
)
