package com.example.isomaps.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.example.isomaps.model.Liker

/**
 * Kind 0 recomposes LikersSheet; any other kind recomposes LikersRow with the default Modifier.
 * The `changed` argument is not stored, and fixed flags are passed instead.
 */
class LikersRowSheetOrRow(val list: List<Liker>, val onDismiss: Function0<Unit>, changed: Int, val kind: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        when (this.kind) {
            0 -> {
                LikersRowKt.LikersSheet(this.list, this.onDismiss, p1, updateChangedFlags(49))
            }
            else -> {
                LikersRowKt.LikersRow(this.list, this.onDismiss, Modifier.Companion, p1, updateChangedFlags(49))
            }
        }
    }
}
