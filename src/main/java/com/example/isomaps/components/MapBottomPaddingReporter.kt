/*
 * Wraps the raw float as Dp and reports it only when a callback is given.
 */
package com.example.isomaps.components

import androidx.compose.ui.unit.Dp

fun reportMapBottomPadding(onMapBottomPaddingChange: ((Dp) -> Unit)?, mapBottomPadding: Float) {
	if (null != onMapBottomPaddingChange)
		onMapBottomPaddingChange(Dp(mapBottomPadding))
}
