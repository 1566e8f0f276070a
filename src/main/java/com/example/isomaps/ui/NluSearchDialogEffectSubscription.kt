/*
 * Resets the search when UiState sets needsSubscription. It clears the view model and the pending
 * voice text, empties the query, routes to "search_nlu", drops the selection and shows the
 * navigation bar again.
 */
package com.example.isomaps.ui

import com.example.isomaps.viewmodel.NluSearchViewModel

private suspend fun nluSearchDialogEffectSubscription(viewModel: NluSearchViewModel, state: androidx.compose.runtime.State<Any?>, pendingVoiceText: androidx.compose.runtime.MutableState<Any?>, query: androidx.compose.runtime.MutableState<String?>, route: androidx.compose.runtime.MutableState<String?>, selectedId: androidx.compose.runtime.MutableState<Any?>, showNav: androidx.compose.runtime.MutableState<Boolean?>) {
    if ((state.value as NluSearchViewModel.UiState).needsSubscription) {
        viewModel.clear()
        pendingVoiceText.value = null
        query.value = ""
        route.value = "search_nlu"
        selectedId.value = null
        // The navigation bar is shown again (MainNavigation's setter of its show state).
        showNav.value = true
    }
}
