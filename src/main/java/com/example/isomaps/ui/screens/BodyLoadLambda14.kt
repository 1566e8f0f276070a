/*
 * Composable that draws one label with a modifier, choosing between MiniTile and
 * CockpitSectionLabel by the constructor used. The constructor taking changed second sets classId
 * 0 (MiniTile), and the one taking changed last sets classId 1 (CockpitSectionLabel).
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.isomaps.components.CockpitSectionLabel

class BodyLoadLambda14 : @Composable () -> Unit {

    private val classId: Int
    private val label: String
    private val changed: Int
    private val modifier: Modifier

    /**
     * The trailing extra argument is not stored; only label, changed and modifier are kept.
     */
    constructor(label: String, changed: Int, modifier: Modifier, extra: Int) {
        this.classId = 0
        this.label = label
        this.changed = changed
        this.modifier = modifier
    }

    // The third argument is not kept; the fourth one is stored instead.
    constructor(label: String, modifier: Modifier, extra: Int, changed: Int) {
        this.classId = 1
        this.label = label
        this.changed = changed
        this.modifier = modifier
    }

    @Composable
    override operator fun invoke() {
        when (this.classId) {
            0 -> MiniTile(this.label, this.modifier)
            else -> CockpitSectionLabel(this.label, this.modifier)
        }
    }

}
