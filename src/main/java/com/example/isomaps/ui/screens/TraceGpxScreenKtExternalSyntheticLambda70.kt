/*
 * Shows the interactive elevation profile inside a padded, full-width column. The profile gets its
 * data from the view model's state and draws the cursor at the position it is given. Its callback
 * sends each value it reports to the view model together with the shared selection state.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid
import com.example.isomaps.ui.shared.TraceElevationProfileInteractive

/* Colonne pleine largeur contenant le profil d'altitude interactif. */
class TraceGpxScreenKtExternalSyntheticLambda70(val state: TraceGpxViewModelAndroid.State, val enabled: Boolean, val cursor: Float, val viewModel: TraceGpxViewModelAndroid, val selection: MutableState<Any?>) :
    @Composable () -> Unit {
    /**
     * The profile has 12 dp of padding around it, and any later children would be spaced 8 dp
     * apart.
     */
    @Composable override fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // The cursor float is read as a dp value, and each dim the profile reports goes to
                // highlightTrackDim along with the selection state.
                TraceElevationProfileInteractive(state.elevationDistanceKm, enabled, Modifier.fillMaxWidth(), cursor.dp, state.totalElevation, { dim -> viewModel.highlightTrackDim(selection, dim) } )
            }

        }

    }
}
