/*
 * Holds the arguments for an ImpersonationBanner call so the banner can be composed later through
 * invoke.
 */
package com.example.isomaps.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.isomaps.model.ImpersonationInfo

/**
 * Both ids call ImpersonationBanner with the captured arguments.
 */
class MainNavigationLambda46(private val username: ImpersonationInfo, private val onBack: Function0<Unit>, private val modifier: Modifier, changedFlags: Int, private val id: Int) {
    @Composable
    operator fun invoke() {
        when (id) {
            0 -> ImpersonationBanner(username, onBack, modifier)
            else -> ImpersonationBanner(username, onBack, modifier)
        }
    }
}
