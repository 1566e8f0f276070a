/*
 * Shows a full-screen place search in a Compose dialog while placeSearchNotEmpty is true.
 * WeatherSearchOverlayView holds the focus manager and a remembered FocusRequester and hands them,
 * with the query and callbacks, to WeatherSearchSheet, which focuses the field on open and lists
 * places as PlaceRow items. Typing goes out through onSearchPlaceQueryChange, and a row tap clears
 * focus before calling onPlaceSelected.
 */
package com.example.isomaps.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.focusRequester
import com.example.isomaps.model.MeteoBluePlace

@Composable
fun WeatherSearchOverlayView(
    placeSearchNotEmpty: Boolean,
    searchPlaceQuery: String,
    onSearchPlaceQueryChange: (String) -> Unit,
    meteoBluePlaces: List<MeteoBluePlace>,
    onPlaceSelected: (MeteoBluePlace) -> Unit,
    onDismiss: () -> Unit
) {
    // When the flag is false nothing is composed, so the dialog closes when the caller turns the
    // flag off.
    if (!placeSearchNotEmpty) return

    val focusManager = LocalFocusManager.current
    val searchFocusRequester = remember { FocusRequester() }
    // Back-press handler that calls onDismiss, then drops focus from the search field; remembered
    // per focusManager, so it keeps the onDismiss it first captured.
    val onDismissSearchEtc = remember(focusManager) {
        {
            onDismiss()
            focusManager.clearFocus()
        }
    }

    // usePlatformDefaultWidth = false lets the sheet fill the screen; back press dismisses through
    // onDismissSearchEtc, while taps outside are ignored.
    Dialog(
        onDismissRequest = onDismissSearchEtc,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            dismissOnBackPress = true,
            dismissOnClickOutside = false
        )
    ) {
        // Receives the plain onDismiss, because the sheet's back button clears focus itself before
        // calling it.
        WeatherSearchSheet(
            onDismiss,
            focusManager,
            meteoBluePlaces,
            searchFocusRequester,
            searchPlaceQuery,
            onSearchPlaceQueryChange,
            onPlaceSelected,
        )
    }
}

/**
 * One tappable row: the place name cut to one line with an ellipsis, the iso2 code below only when
 * it is non-null, and a divider after the row.
 */
@Composable
fun PlaceRow(
    place: com.example.isomaps.model.MeteoBluePlace,
    onClick: () -> Unit
) {

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp)
    ) {
        Text(
            text = place.name,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.titleMedium
        )
        place.iso2?.let {
            Text(
                text = it,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
    // Placed outside the Column, so the divider sits below the clickable, padded area rather than
    // inside it.
    Divider()
}

/** The search sheet: a query field (focused on open) and the matching places. */
@Composable
fun WeatherSearchSheet(
    onDismiss: () -> Unit,
    focusManager: FocusManager,
    places: List<MeteoBluePlace>,
    focusRequester: FocusRequester,
    query: String,
    onQueryChange: (String) -> Unit,
    onPlaceSelected: (MeteoBluePlace) -> Unit,
) {
    // Keyed on Unit, so focus is requested once when the sheet enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    Surface(Modifier.fillMaxSize()) {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = { focusManager.clearFocus(); onDismiss() }) { Text("←") }
                // weight(1f) gives the field all the row width left after the back button.
                OutlinedTextField(query, onQueryChange, Modifier.weight(1f).focusRequester(focusRequester).padding(8.dp), singleLine = true)
            }
            LazyColumn {
                // Rows carry no key, so they are tracked by list position.
                items(places) { place -> PlaceRow(place) { focusManager.clearFocus(); onPlaceSelected(place) } }
            }
        }
    }
}
