package com.example.isomaps.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.size

/**
 * Icon content handed to buttons and menu items, tinted with [color]; [kind] picks the icon:
 * 0 (cancel the voice search) and 1 (dismiss the trial banner) a cross, 5 (export to Downloads)
 * a download arrow, 8 (trace editor action bar) an undo arrow.
 */
class NluSearchDialogLambda24(private val kind: Int, private val color: Color) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val icon = when (kind) {
            5 -> Icons.Filled.Download
            8 -> Icons.Filled.Undo
            else -> Icons.Filled.Close
        }
        Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = color)
    }
}
