/*
 * Wraps one of three screen calls as a composable lambda. The service and back callback are passed
 * to every screen; only the type of onNavigate's argument differs, and the casts do not check that
 * type.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.model.AppNotification
import com.example.isomaps.network.ApiService

// Recomposition entry shared by the folders, notifications and support screens; classId picks the screen.
class FoldersScreenKtExternalSyntheticLambda0(
    val service: ApiService,
    val onBack: Function0<*>,
    val onNavigate: Function1<*, *>,
    @Suppress("UNUSED_PARAMETER") unused: Int,
    val classId: Int,
) : @Composable () -> Unit {

    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        // Every classId other than 0 and 1, including negative ones, falls through to
        // SupportScreen.
        when (classId) {
            0 -> FoldersScreen(service, onBack as () -> Unit, onNavigate as (Int) -> Unit)
            1 -> NotificationsScreen(service, onBack as () -> Unit, onNavigate as (AppNotification) -> Unit)
            else -> SupportScreen(service, onBack as () -> Unit, onNavigate as (String?) -> Unit)
        }
    }
}
