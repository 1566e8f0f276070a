package com.example.isomaps.model

import kotlinx.serialization.Serializable

// Đây là response có phân trang

@Serializable
data class FolderItemsPaginated(
    val data: List<FolderItem> = emptyList(),
    val current_page: Int = 1,
    val last_page: Int = 1,
    val total: Int = 0
)
