/*
 * Bundles the arguments of a film-day sheet into an object whose composable invoke renders
 * FilmDaySheet with them.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.example.isomaps.network.ApiService

/**
 * Holds the day, its index, the API service, the dismiss callback and the sheet body until the
 * composable is invoked.
 */
class FilmDaySheetLambda(
    private val day: FilmDay,
    private val index: Int,
    private val service: ApiService,
    private val onDismiss: () -> Unit,
    private val content: @Composable ColumnScope.() -> Unit,
    private val changed: Int,
) {
    @Composable
    operator fun invoke() {
        FilmDaySheet(
            day = day,
            index = index,
            service = service,
            onDismiss = onDismiss,
            content = content,
        )
    }
}
