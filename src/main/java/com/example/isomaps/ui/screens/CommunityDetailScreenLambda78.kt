/*
 * Holds the arguments for a premium card's body and replays them as a composable lambda, so invoke
 * renders PremiumCardBody with exactly the captured values.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import kotlin.Unit

class CommunityDetailScreenLambda78(
    private val title: String,
    private val accentColor: Color,
    private val subtitle: String,
    private val features: List<*>,
    private val buttonText: String,
    private val onClick: () -> Unit,
    private val changed: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Arguments are passed by position, so their order here must match PremiumCardBody's
        // parameter list.
        PremiumCardBody(
            title,
            accentColor,
            subtitle,
            features,
            buttonText,
            onClick,
        )
    }
}
