package com.example.isomaps.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import com.example.isomaps.network.ApiService

// Recomposition entry shared by the folders, notifications and support screens; classId picks the screen.
class FoldersScreenKtExternalSyntheticLambda0(
    val service: ApiService,
    val onBack: Function0<*>,
    val onNavigate: Function1<*, *>,
    @Suppress("UNUSED_PARAMETER") unused: Int,
    val classId: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * Any classId other than 0 or 1 falls through to the support screen.
     */
    override fun invoke(composerArg: Any?, flagsArg: Any?): Any? {
        val composer = composerArg as Composer
        when (classId) {
            // Changed flags of 1 make the called screen recompose rather than skip.
            0 -> AuthScreenKt.FoldersScreen(service, onBack, onNavigate, composer,
                AnchoredGroupPath.updateChangedFlags(1))
            1 -> AuthScreenKt.NotificationsScreen(service, onBack, onNavigate, composer,
                AnchoredGroupPath.updateChangedFlags(1))
            else -> TracesScreenKt.SupportScreen(service, onBack, onNavigate, composer,
                AnchoredGroupPath.updateChangedFlags(1))
        }
        return Unit
    }
}
