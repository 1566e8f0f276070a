/*
 * Serializable wrapper whose only field, data, holds a single Folder.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class FolderDetailResponse(val data: Folder)
