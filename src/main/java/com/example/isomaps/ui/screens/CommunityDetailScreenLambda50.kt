package com.example.isomaps.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer

import com.example.isomaps.model.Community

import kotlin.Unit

// Restarts one of three community composables; kind picks which one.
class CommunityDetailScreenLambda50(
    private val community: Community,
    private val changed: Int,
    private val kind: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        // Any kind other than 0 or 1 falls through to InfoTabContent.
        if (kind == 0) {
            // Each branch passes the captured changed value with its lowest bit set; the flags
            // argument is never read.
            CommunityHeader(community, composer = composer, changed = AnchoredGroupPath.updateChangedFlags(changed or 1))
        } else if (kind == 1) {
            CommunitySubInfo(community, composer = composer, changed = AnchoredGroupPath.updateChangedFlags(changed or 1))
        } else {
            InfoTabContent(community, composer = composer, changed = AnchoredGroupPath.updateChangedFlags(changed or 1))
        }
    }
}
