package com.example.isomaps.navigation

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.example.isomaps.model.ImpersonationInfo

/**
 * Both ids call ImpersonationBanner with the captured arguments and updateChangedFlags(1) as its
 * changed flags.
 */
class MainNavigationLambda46(private val username: ImpersonationInfo, private val onBack: Function0<Unit>, private val modifier: Modifier, changedFlags: Int, private val id: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, intValue: Int) {
        when (id) {
            0 -> ImpersonationBanner(username, onBack, modifier, composer, AnchoredGroupPath.updateChangedFlags(1))
            else -> ImpersonationBanner(username, onBack, modifier, composer, AnchoredGroupPath.updateChangedFlags(1))
        }
    }
}
