/*
 * Gathers one field report form's values and passes them to Converters.enqueue in a single suspend
 * call; the category is optional, so its key and colour may go on as null.
 */
package com.example.isomaps.ui.fieldreports

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.example.isomaps.data.Converters
import com.example.isomaps.network.FieldReportCategoryDto
import com.example.isomaps.network.FieldReportTypeDto

class FieldReportFormEnqueueJob(
    private val context: Context,
    private val type: FieldReportTypeDto,
    private val category: FieldReportCategoryDto?,
    private val lat: Double,
    private val lng: Double,
    private val onSite: Boolean,
    private val comment: MutableState<String>,
    private val photos: MutableState<List<Pair<Uri, ByteArray>>>
) {
    suspend fun run() {
        // Comment and photos are read when run() is called; a blank or whitespace-only comment
        // becomes null, and only each photo's bytes are passed, not its Uri.
        Converters.enqueue(
            context = context,
            typeKey = type.key,
            categoryKey = category?.key,
            categoryColor = category?.color,
            typeIconUnicode = type.iconUnicode,
            lat = lat,
            lng = lng,
            comment = comment.value.trim().ifBlank { null },
            onSite = onSite,
            photos = photos.value.map { it.second }
        )
    }
}
