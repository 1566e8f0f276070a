/*
 * Supplies one composable dialog button chosen by `classId`. Every variant runs the same
 * `onClick`, and only the label or button type changes.
 */
package com.example.isomaps.components

import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.example.isomaps.components.activities.MapFlyoverButton
import com.example.isomaps.components.activities.MapFlyoverVideoButton
import com.isomaps.R

class SharesSheetLambda7(
    private val classId: Int,
    private val onClick: () -> Unit,
) : @Composable () -> Unit {
    // The middle argument is ignored
    constructor(onClick: () -> Unit, unused: Int, classId: Int) : this(classId, onClick)

    @Composable
    override fun invoke() = when (classId) {
        0 -> TextButton(onClick = onClick, content = { Text(stringResource(R.string.close)) })
        1 -> TextButton(onClick = onClick, content = { Text(stringResource(R.string.cancel)) })
        2 -> TextButton(onClick = onClick, content = { Text(stringResource(R.string.shares_accept)) })
        3 -> MapFlyoverButton(onClick)
        4 -> MapFlyoverVideoButton(onClick)
        else -> TextButton(
            onClick = onClick,
            content = { Text(stringResource(R.string.common_apply)) },
        )
    }
}
