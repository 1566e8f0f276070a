package com.example.isomaps.util

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer

import com.example.isomaps.model.Activity

/**
 * Wraps a SportIcon call so that it can be re-invoked with the same arguments.
 */
class FaIconSportIconLambda(
    val activity: Activity,
    val color: Long,
    val size: Long,
    val changed: Int,
    val mask: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, unused: Int) {
        // Bit 0 is always set on the passed flags; the incoming Int argument is ignored.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        SportIcon(
            activity,
            color,
            size,
            composer,
            updateChangedFlags,
            mask
        )
    }
}
