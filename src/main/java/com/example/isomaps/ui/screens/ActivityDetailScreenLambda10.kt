/*
 * Bundles the activity detail screen's state holders, callbacks and services into one object. When
 * invoked inside composition, it draws ActivityDetailScreen from a subset of them. Some arguments
 * go straight through. Others are wrapped in small lambdas that set or clear a MutableState flag,
 * or that turn a value into a string before handing it to onSelect.
 */
package com.example.isomaps.ui.screens

/**
 * Every field is fixed at construction. The MutableState fields are shared holders, so a write
 * made by one of the wrapper lambdas is seen by any other code holding the same state object.
 */
class ActivityDetailScreenLambda10(
    val isExpanded: Boolean,
    val scrollState: androidx.compose.foundation.ScrollState,
    val mapReady: androidx.compose.runtime.MutableState<Boolean>,
    val mapView: org.maplibre.android.maps.MapView,
    val onBack: () -> Unit,
    val onSelect: (String) -> Unit,
    val selectedTab: androidx.compose.runtime.MutableState<String>,
    val hike: com.example.isomaps.model.Hike,
    val photos: List<com.example.isomaps.model.HikeMedia>,
    val isOwnerView: Boolean,
    val onRefresh: () -> Unit,
    val scope: kotlinx.coroutines.CoroutineScope,
    val apiService: com.example.isomaps.network.ApiService,
    val context: android.content.Context,
    val commentText: androidx.compose.runtime.MutableState<String>,
    val commentFocus: androidx.compose.ui.focus.FocusRequester,
    val showDialog: androidx.compose.runtime.MutableState<String?>,
    val repository: com.example.isomaps.util.HikeRepository,
    val menuExpanded: androidx.compose.runtime.MutableState<Boolean>,
    val showShare: androidx.compose.runtime.MutableState<Boolean>,
    val showDelete: androidx.compose.runtime.MutableState<Boolean>,
    val showEdit: androidx.compose.runtime.MutableState<Boolean>,
    val exportLauncher: androidx.activity.compose.ManagedActivityResultLauncher<String, android.net.Uri?>,
    val platforms: kotlin.collections.Set<String>,
    val showExportDialog: androidx.compose.runtime.MutableState<Boolean>,
    val isMerging: androidx.compose.runtime.MutableState<Boolean>,
    val mergeDone: androidx.compose.runtime.MutableState<Boolean>,
    val isExporting: androidx.compose.runtime.MutableState<Boolean>,
    val exportDone: androidx.compose.runtime.MutableState<Boolean>,
    val exportFormat: androidx.compose.runtime.MutableState<String>,
    val showUnmergeDialog: androidx.compose.runtime.MutableState<Boolean>,
    val isLoading: Boolean,
    val hasTrace: Boolean,
    val onDismiss: () -> Unit,
    val text: kotlin.String,
    val isPublic: Boolean?,
    val canEdit: Boolean,
    val onAction: (com.example.isomaps.model.HikeMedia, String, Boolean?) -> Unit,
    val companionQuery: androidx.compose.runtime.MutableState<String>,
    val companionResults: androidx.compose.runtime.MutableState<Array<com.example.isomaps.model.CompanionSearchResult>>,
    val isSearching: androidx.compose.runtime.MutableState<Boolean>,
    val showCompanionSearch: androidx.compose.runtime.MutableState<Boolean>,
    val searchFocus: androidx.compose.ui.focus.FocusRequester,
    val chatMessages: androidx.compose.runtime.MutableState<Array<com.example.isomaps.model.ChatMessage>>,
    val replyToId: androidx.compose.runtime.MutableState<Int?>,
    val chatInput: androidx.compose.runtime.MutableState<String>,
    val chatError: androidx.compose.runtime.MutableState<String>,
    val onChange: (String) -> Unit,
    val number: Int?,
    val galleryPhotos: androidx.compose.runtime.MutableState<List<com.example.isomaps.model.HikeMedia>>
    
) {
    // Reading mapReady.value here, instead of passing the state object, subscribes this call to
    // the flag, so when it changes the wrapper recomposes and the screen gets the new value. The
    // share callback ignores its three arguments and only sets showShare to true, and the closure
    // passed later sets it back to false, so together they open and close one flag. The two
    // onSelect wrappers send the argument's name and its toString() form.
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        // The content takes its arguments by position in constructor order. Adding or reordering a
        // field means changing this call to match. Several arguments share a type, such as the
        // many MutableState<Boolean> ones, so a mismatch would still compile and silently swap
        // them.
        // The content is ActivityDetailScreen (ActivityDetailScreen.kt); the states it owns itself
        // (comments, chat, companions, dialogs) are left to it.
        ActivityDetailScreen(
            hike, isExpanded, platforms, onDismiss, { showExportDialog.value = true }, { onSelect(it.name) }, onBack,
            { _, _, _ -> showShare.value = true }, mapView, number, mapReady.value, { showShare.value = false }, onChange, onRefresh, { onSelect(it.toString()) }
        )
    }
}
