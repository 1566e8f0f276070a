package com.example.isomaps.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import com.example.isomaps.model.Hike
import com.example.isomaps.model.SearchSummary

public class NluSearchDialogKtExternalSyntheticLambda74(
    private val hikes: List<Hike?>,
    private val onSelect: (Hike?) -> Unit,
    private val summary: SearchSummary?,
    private val flags: Int,
    private val classId: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Both branches make the same HikeList call with the captured arguments and bit 0 forced on
     * flags.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            0 -> NluSearchDialogKt.HikeList(hikes, onSelect, summary, composer, AnchoredGroupPath.updateChangedFlags(flags or 1))
            else -> NluSearchDialogKt.HikeList(hikes, onSelect, summary, composer, AnchoredGroupPath.updateChangedFlags(flags or 1))
        }
    }
}
