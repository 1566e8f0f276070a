package com.example.isomaps.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

import kotlin.Unit

/**
 * Restarts PremiumCardBody with its captured arguments, passed on in the same order.
 */
class CommunityDetailScreenLambda78(
    private val title: String,
    private val accentColor: Color,
    private val subtitle: String,
    private val features: List<*>,
    private val buttonText: String,
    private val onClick: () -> Unit,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int) {
        // Only the captured changed value reaches PremiumCardBody, with its lowest bit set; flags
        // is ignored.
        PremiumCardBody(
            title,
            accentColor,
            subtitle,
            features,
            buttonText,
            onClick,
            composer,
            changed = AnchoredGroupPath.updateChangedFlags(changed or 1),
        )
    }
}
