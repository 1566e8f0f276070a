/*
 * Shows the likers list either as a sheet or as a row, chosen by kind.
 */
package com.example.isomaps.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.isomaps.model.Liker

class LikersRowSheetOrRow(val list: List<Liker>, val onDismiss: Function0<Unit>, changed: Int, val kind: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (this.kind) {
            0 -> {
                // Kind 0 shows the sheet, which receives onDismiss.
                LikersSheet(this.list, this.onDismiss)
            }
            else -> {
                // Any other kind shows the row with the same callback and a default modifier.
                LikersRow(this.list, this.onDismiss, Modifier.Companion)
            }
        }
    }
}
