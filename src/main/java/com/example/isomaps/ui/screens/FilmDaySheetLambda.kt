@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.example.isomaps.network.ApiService

class FilmDaySheetLambda(
    private val day: FilmDay,
    private val index: Int,
    private val service: ApiService,
    private val onDismiss: () -> Unit,
    private val content: (ColumnScope, Composer, Int) -> Unit,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * Setting bit 0 of the captured changed flags makes FilmDaySheet run rather than skip. The
     * force argument received here is not passed on.
     */
    override fun invoke(composer: Composer, force: Int) {
        FilmDaySheet(
            day = day,
            index = index,
            service = service,
            onDismiss = onDismiss,
            content = content,
            composer,
            updateChangedFlags(changed or 1),
        )
    }
}
