/*
 * Builds the vertical strip of 38 dp icon buttons shown over the map, separated by 26 dp hairline
 * dividers at 30 % outline alpha. Each click handler is created inside remember so that it
 * survives recomposition, and it is handed the MutableState objects passed to the constructor.
 * Which buttons appear is decided again on every recomposition from current values: camera mode,
 * recording and map style, a route or captured points, and a pending point list with its loading
 * flag. invoke wraps everything in a ColumnScope lambda and calls it with the composer and change
 * flags it receives.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.isomaps.ui.NluSearchDialogLambda46
import com.example.isomaps.util.basemapCandidate
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import org.maplibre.android.maps.MapLibreMap

// Contenu de la colonne de boutons posée sur la carte.
@OptIn(ExperimentalPermissionsApi::class)
class MapScreenLambda32(
    val permissionState: PermissionState,
    val context: Context,
    val isRecording: Boolean,
    val capturedPoints: List<*>,
    val mapState: MutableState<MapLibreMap?>,
    val cameraModeState: MutableState<Int>,
    val actionState: MutableState<*>,
    val trackingState: MutableState<*>,
    val countState: MutableState<Int>,
    val enabledState: MutableState<Boolean>,
    val busyState: MutableState<Boolean>,
    val basemapState: MutableState<*>,
    val menuState: MutableState<*>,
    val routeState: MutableState<List<*>?>,
    val routeActionState: MutableState<*>,
    val pointsState: MutableState<List<*>?>,
    val selectionState: MutableState<*>,
    val loadingState: MutableState<Boolean>,
    val resultState: MutableState<*>,
    val errorState: MutableState<*>,
) : Function3<ColumnScope, Composer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        // The content is built as a composable extension lambda and then cast to its plain
        // (ColumnScope, Composer, Int) form, so the caller's composer and flags reach it
        // unchanged.
        val content: @Composable ColumnScope.() -> Unit = {
            Column(
                modifier = Modifier.padding(vertical = 6.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Keyed on permissionState and context, so a new location handler is built when
                // either changes instead of keeping the ones captured first.
                val locationClick = remember(permissionState, context) {
                    NluSearchDialogLambda46(permissionState, context, mapState, cameraModeState, 15)
                }
                IconButton(
                    modifier = Modifier.size(38.dp),
                    onClick = locationClick,
                    content = rememberComposableLambda(-140660745, true,
                        MapScreenLambda9(19, cameraModeState)) as @Composable () -> Unit
                )
                HorizontalDivider(
                    modifier = Modifier.width(26.dp),
                    thickness = 1.dp,
                    color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f),
                )
                // With no keys, the first handler built is kept for as long as this call site
                // stays in the composition, along with the actionState reference it was given.
                val actionClick = remember {
                    MapScreenLambda21(22, actionState)
                }
                IconButton(
                    modifier = Modifier.size(38.dp),
                    onClick = actionClick,
                    content = ComposableSingletonsMapScreen.lambda1724685408
                )
                // When cameraModeState holds 8, both the divider and the tracking button are left
                // out; any other value, such as 0, shows them.
                if (cameraModeState.value != 8) {
                    HorizontalDivider(
                        modifier = Modifier.width(26.dp),
                        thickness = 1.dp,
                        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f),
                    )
                    val trackingClick = remember {
                        MapScreenLambda21(23, trackingState)
                    }
                    IconButton(
                        modifier = Modifier.size(38.dp),
                        onClick = trackingClick,
                        content = rememberComposableLambda(1847776764, true,
                            MapScreenLambda9(20, trackingState)) as @Composable () -> Unit
                    )
                }
                // All four conditions must hold before the map style is inspected: recording is
                // on, countState is above zero, enabledState is true and busyState is false.
                if (isRecording && countState.value > 0 && enabledState.value && !busyState.value) {
                    val map = mapState.value
                    // Reading the style or calling basemapCandidate may throw, and runCatching
                    // turns any failure into false. A null map, a missing style or an exception
                    // therefore hides the button instead of failing composition. Example: a map is
                    // present and its style is loaded, but basemapCandidate returns null, so the
                    // result is false.
                    val hasBasemap =
                        (map != null && (runCatching { map.style }.getOrNull().let { style ->
                            style != null && runCatching { basemapCandidate(style) != null }.getOrDefault(
                                false
                            )
                        }))
                    if (hasBasemap) {
                        HorizontalDivider(
                            modifier = Modifier.width(26.dp),
                            thickness = 1.dp,
                            color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f),
                        )
                        // Rebuilt only when context changes; a different mapState or basemapState
                        // on its own keeps the old handler.
                        val basemapClick = remember(context) {
                            MapScreenLambda137(context, mapState, basemapState, 1)
                        }
                        IconButton(
                            modifier = Modifier.size(38.dp),
                            onClick = basemapClick,
                            content = rememberComposableLambda(-2096685979, true,
                                MapScreenLambda9(21, basemapState)) as @Composable () -> Unit
                        )
                    }
                }
                // This divider and the menu button are always drawn, whatever the state values.
                HorizontalDivider(
                    modifier = Modifier.width(26.dp),
                    thickness = 1.dp,
                    color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f),
                )
                val menuClick = remember {
                    MapScreenLambda21(24, menuState)
                }
                IconButton(
                    modifier = Modifier.size(38.dp),
                    onClick = menuClick,
                    content = ComposableSingletonsMapScreen.lambda1700449601
                )
                // Shown when a route exists or at least two points were captured. For example, a
                // null route with one captured point hides it, while two points show it even
                // without a route.
                if (routeState.value != null || capturedPoints.size >= 2) {
                    HorizontalDivider(
                        modifier = Modifier.width(26.dp),
                        thickness = 1.dp,
                        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f),
                    )
                    val routeClick = remember {
                        MapScreenLambda21(25, routeActionState)
                    }
                    IconButton(
                        modifier = Modifier.size(38.dp),
                        onClick = routeClick,
                        content = ComposableSingletonsMapScreen.lambda2072450172
                    )
                }
                // The points group appears only while pointsState holds a list, even an empty one.
                if (pointsState.value != null) {
                    val pointsClick = remember {
                        MapScreenLambda53(mapState, pointsState, selectionState, 7)
                    }
                    IconButton(
                        onClick = pointsClick,
                        content = ComposableSingletonsMapScreen.lambda2048214365
                    )
                    // While loadingState is true, a 20 dp spinner takes the save button's place,
                    // so the save button is absent until loading ends.
                    if (loadingState.value) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            strokeWidth = 2.dp,
                        )
                    } else {
                        // Keyed on context only, so the save handler keeps the selection, result
                        // and error state references it was first given.
                        val saveClick = remember(context) {
                            NluSearchDialogLambda46(context, selectionState, resultState, errorState)
                        }
                        IconButton(
                            onClick = saveClick,
                            content = ComposableSingletonsMapScreen.lambda409733505
                        )
                    }
                }
            }
        }
        (content as (ColumnScope, Composer, Int) -> Unit)(scope, composer, changed)
    }
}
