/*
 * Fills the outing join button with one of three contents: a small white spinner while loading,
 * otherwise a "Book" label with an optional price for a paid outing, or a "Join" label. The scope
 * argument is not used; the caller invokes the object from inside the button's row.
 */
package com.example.isomaps.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Outing
import com.isomaps.R
import java.util.Locale

/**
 * The join button's label: a spinner while joining; a paid outing shows "Book" and its price,
 * a free one "Join".
 */
class TrackingStatusStripLambda0(private val isLoading: Boolean, private val isPaid: Boolean, private val outing: Outing) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Loading wins over isPaid, so a paid outing shows only the spinner while the request
        // runs.
        if (isLoading) {
            CircularProgressIndicator(Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
        } else if (isPaid) {
            // A null price leaves just the book label; otherwise two decimals in the device
            // locale, for example 12.5 gives " · 12.50 €".
            val price = outing.price?.let { " · " + String.format(Locale.getDefault(), "%.2f €", it) } ?: ""
            Text(stringResource(R.string.outing_detail_book) + price, fontWeight = FontWeight.SemiBold)
        } else {
            Text(stringResource(R.string.outing_detail_join), fontWeight = FontWeight.SemiBold)
        }
    }
}
