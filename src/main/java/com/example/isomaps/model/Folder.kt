/*
 * Models one folder as decoded by kotlinx.serialization, nesting child folders and a paginated
 * item list so a whole folder tree arrives as one object.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Only id has no default, so it must be present in the input; a missing name becomes empty and
 * every other missing field becomes null.
 */
@Serializable
data class Folder(
    val id: Int,
    val name: String = "",
    val description: String? = null,
    val color: String? = null,
    val visibility: String? = null,
    val items_count: Int? = null,
    val total_items_count: Int? = null,
    val permission: String? = null,
    val is_owner: Boolean? = null,
    val allow_contributions: Boolean? = null,
    val is_favorited: Boolean? = null,
    val breadcrumb: String? = null,
    val children: List<Folder>? = null,
    val items: FolderItemsPaginated? = null,
    val created_at: String? = null
)
