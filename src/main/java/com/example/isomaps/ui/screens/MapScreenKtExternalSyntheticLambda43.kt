/*
 * Implements one single-argument function object that picks its behaviour from an integer branch
 * number. The branches cover map camera listeners, a lifecycle observer, settings callbacks,
 * coroutine launches and the items of many lazy rows and columns. Each branch casts the three
 * stored captures and the argument to the types it expects. It then registers work, updates a
 * state, or appends headers and item blocks to the LazyListIntervalContent it receives. Branches 0
 * and 8 return an object built from what they registered, and every other branch returns Unit.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$3`
import androidx.core.view.`MenuHostHelper$$ExternalSyntheticLambda1`
import androidx.datastore.core.`SimpleActor$1`
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.compose.`DialogHostKt$DialogHost$1$2$1$1$invoke$$inlined$onDispose$1`
import com.example.isomaps.components.SentSharesItemProvider
import com.example.isomaps.data.TrackingScreenConfigStore
import com.example.isomaps.model.Conversation
import com.example.isomaps.model.Layer
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.NluSearchDialogKtExternalSyntheticLambda69
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.FriendsViewModel
import com.example.isomaps.viewmodel.PrivacySettingsViewModel
import io.sentry.android.replay.capture.`SessionCaptureStrategy$stop$1`
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.internal.`ChannelFlow$collect$2`
import kotlinx.coroutines.launch
import org.maplibre.android.maps.MapLibreMap

/**
 * Shared body of several screen lambdas; [classId] selects the branch and how the captures are read.
 */
class MapScreenKtExternalSyntheticLambda43 : (Any?) -> Any? {
    /**
     * Fixed at construction and read on every invoke to choose the branch; any value other than 0
     * to 13 falls through to the final else branch.
     */
    val classId: Int
    /**
     * Which value sits in which capture slot depends on the constructor used, and each branch
     * casts the slots in its own fixed way, so a mismatched constructor only fails at runtime with
     * a ClassCastException.
     */
    val capture0: Any?
    val capture1: Any?
    val capture2: Any?

    constructor(first: Any?, second: Any?, state: MutableState<*>, classId: Int) {
        this.classId = classId
        this.capture0 = first
        // The second value goes to capture2 and the state to capture1, so branches that cast
        // capture1 to MutableState or State work with callers using this form.
        this.capture2 = second
        this.capture1 = state
    }

    /**
     * Stores the three values in argument order, with no reordering.
     */
    constructor(first: Any?, second: Any?, third: Any?, classId: Int) {
        this.classId = classId
        this.capture0 = first
        this.capture1 = second
        this.capture2 = third
    }

    /**
     * The generic casts are unchecked, so a wrong element or value type may only fail later, where
     * an element is used. The argument must match the branch: a LazyListIntervalContent for list
     * branches, a List for branch 2, a String for branches 10 and 12, and an Int? for branch 11.
     */
    override fun invoke(arg: Any?): Any? {
        when (classId) {
            0 -> {
                val layer = capture0 as Layer?
                val mutableState = capture1 as MutableState<*>
                val mutableState2 = capture2 as MutableState<*>
                // The map is read from a state and may still be null. In that case, or when the
                // layer is null, not an image timeline, or has a null or blank vector manifest, no
                // listener is added and an EmptyDisposableEffect is returned.
                val mapLibreMap = mutableState.value as MapLibreMap?
                if (mapLibreMap != null && layer != null && layer.isImageTimeline) {
                    val timelineVectorManifest = layer.timelineVectorManifest
                    if (timelineVectorManifest != null && !timelineVectorManifest.isBlank()) {
                        val onCameraIdleListener = MapScreenKtExternalSyntheticLambda155(0, mapLibreMap, mutableState2)
                        val onCameraMoveStartedListener = MapScreenKtExternalSyntheticLambda156()
                        // Both listeners are attached here, and the returned object is the only
                        // place that keeps them together with the map.
                        mapLibreMap.addOnCameraIdleListener(onCameraIdleListener)
                        mapLibreMap.addOnCameraMoveStartedListener(onCameraMoveStartedListener)
                        return `DialogHostKt$DialogHost$1$2$1$1$invoke$$inlined$onDispose$1`(mapLibreMap, onCameraIdleListener, onCameraMoveStartedListener, 5)
                    }
                }
                return EmptyDisposableEffect(6)
            }
            1 -> {
                val list = capture0 as List<*>
                val function = capture2 as Function3<*, *, *, *>
                val state = capture1 as MutableState<*>
                val LazyRow = arg as LazyListIntervalContent
                // Passing null as the key provider means these items have no explicit keys; the
                // item lambda gets the list, the captured Function3 and the state.
                LazyRow.items(list.size, null, SentSharesItemProvider(list, 14), ComposableLambdaImpl(true, -632812321, NewChatGroupContent(list, function, state, 2)))
                return Unit
            }
            2 -> {
                val scope = capture0 as CoroutineScope
                val context = capture2 as Context
                val mutableState3 = capture1 as MutableState<*>
                val list2 = arg as List<*>
                // An empty list launches nothing; otherwise a single coroutine is started in the
                // captured scope with the list, the context and the state.
                if (!list2.isEmpty()) {
                    scope.launch(block = `ChannelFlow$collect$2`(list2, context, mutableState3, null, 5))
                }
                return Unit
            }
            3 -> {
                val state = capture0 as State<*>
                val viewModel2 = capture1 as ChatViewModel
                val conversation = capture2 as Conversation
                val LazyColumn = arg as LazyListIntervalContent
                // The state's value is read when this content block runs, so the item count and
                // keys reflect the messages at that moment.
                val messages = state.value as List<*>
                val keyOf = FAQScreenKtExternalSyntheticLambda13(13)
                LazyColumn.items(messages.size, `SimpleActor$1`(26, keyOf, messages), SentSharesItemProvider(messages, 18), ComposableLambdaImpl(true, -632812321, NewChatGroupContent(messages, viewModel2, conversation, 3)))
                return Unit
            }
            4 -> {
                val state = capture0 as State<*>
                val viewModel = capture2 as FriendsViewModel
                val mutableState = capture1 as MutableState<*>
                val TracesScreen = arg as LazyListIntervalContent
                // Friend items get keys derived from the list through keyOf, and the view model
                // and state are passed on to each item.
                val list3 = state.value as List<*>
                val keyOf = FAQScreenKtExternalSyntheticLambda13(18)
                TracesScreen.items(list3.size, TracesMyFoldersKeyProvider(keyOf, list3, 1), SentSharesItemProvider(list3, 23), ComposableLambdaImpl(true, -632812321, NewChatGroupContent(list3, viewModel, mutableState, 4)))
                return Unit
            }
            5 -> {
                val viewModel3 = capture0 as FriendsViewModel
                val allResults = capture1 as State<*>
                val onUserClick = capture2 as Function1<*, *>
                val item = arg as LazyListIntervalContent
                val value = allResults.value as List<*>
                val keyOf = MapScreenKtExternalSyntheticLambda15(1)
                // Every result is drawn with the captured click handler before the optional
                // trailing item below.
                item.items(value.size, TracesMyFoldersKeyProvider(keyOf, value, 11), FriendsListProvider(value, 5), ComposableLambdaImpl(true, -632812321, FriendsListContent(3, value, onUserClick)))
                // The extra trailing item is added while followersPage has not passed
                // followersLastPage; for example, page 3 with last page 3 still adds it, while
                // page 4 does not.
                if (viewModel3.followersPage <= viewModel3.followersLastPage) {
                    item.item(content = ComposableLambdaImpl(true, -128635347, NluSearchDialogKtExternalSyntheticLambda69(15, viewModel3, allResults)))
                }
                return Unit
            }
            6 -> {
                val members = capture0 as List<*>
                val familyGroups = capture1 as List<Map.Entry<*, *>>
                val onGoalClick = capture2 as ComposableLambdaImpl
                val LazyColumn = arg as LazyListIntervalContent
                // Members come first with no keys. Then, in the iteration order of familyGroups,
                // each group gets a header keyed "family_" plus its name (group "A" gives
                // "family_A") and its goals.
                LazyColumn.items(members.size, null, FriendsListProvider(members, 10), ComposableLambdaImpl(true, -632812321, GoalsObjectifsContent(members, onGoalClick, 0)))
                for (entry in familyGroups) {
                    val groupName = entry.key as String
                    val groupGoals = entry.value as List<*>
                    LazyColumn.item(key = "family_" + groupName, content = ComposableLambdaImpl(true, -1935333793, GoalsScreenKtExternalSyntheticLambda48(groupName, 0)))
                    // sortedWith returns a new list, so the captured group list itself keeps its
                    // order.
                    val sortedWith = groupGoals.sortedWith(MapScreenKtLiveHrZonesPanelSortedBy1(10))
                    LazyColumn.items(sortedWith.size, null, FriendsListProvider(sortedWith, 11), ComposableLambdaImpl(true, -632812321, GoalsObjectifsContent(sortedWith, onGoalClick, 1)))
                }
                return Unit
            }
            7 -> {
                val ownFolders = capture0 as List<*>
                val editableFolders = capture1 as List<*>
                val anySheetOpen = capture2 as SnapshotStateList<*>
                val LazyColumn = arg as LazyListIntervalContent
                // Each section, a header plus keyed items, is emitted only when its list is
                // non-empty; with both lists empty this block adds nothing.
                if (!ownFolders.isEmpty()) {
                    LazyColumn.item(content = ComposableSingletonsMapScreenKt.ownFoldersHeader)
                    val keyOf = MapScreenKtExternalSyntheticLambda15(21)
                    LazyColumn.items(ownFolders.size, TracesMyFoldersKeyProvider(keyOf, ownFolders, 17), FriendsListProvider(ownFolders, 18), ComposableLambdaImpl(true, -632812321, MapScreenFoldersContent(ownFolders, anySheetOpen, 0)))
                }
                if (!editableFolders.isEmpty()) {
                    LazyColumn.item(content = ComposableSingletonsMapScreenKt.editableFoldersHeader)
                    val keyOf = MapScreenKtExternalSyntheticLambda15(22)
                    LazyColumn.items(editableFolders.size, TracesMyFoldersKeyProvider(keyOf, editableFolders, 18), FriendsListProvider(editableFolders, 19), ComposableLambdaImpl(true, -632812321, MapScreenFoldersContent(editableFolders, anySheetOpen, 1)))
                }
                return Unit
            }
            8 -> {
                val owner = capture0 as LifecycleOwner
                val context2 = capture2 as Context
                val denied = capture1 as MutableState<*>
                // Runs once right away with the same context and state that the observer receives,
                // before the observer is registered.
                recomputeLocationDenied(context2, denied)
                val observer = `MenuHostHelper$$ExternalSyntheticLambda1`(3, context2, denied)
                owner.lifecycle.addObserver(observer)
                // The owner and observer are handed to the returned object, which is the only
                // place here that keeps the observer after this call.
                return MeteoScreenDisposable(3, owner, observer)
            }
            9 -> {
                val visibleFolders = capture0 as List<*>
                val selectedFolderUuids = capture1 as Set<*>
                val onToggle = capture2 as Function1<*, *>
                val LazyRow2 = arg as LazyListIntervalContent
                val keyOf = MapScreenKtExternalSyntheticLambda15(29)
                LazyRow2.items(visibleFolders.size, TracesMyFoldersKeyProvider(keyOf, visibleFolders, 22), FriendsListProvider(visibleFolders, 22), ComposableLambdaImpl(true, -632812321, NewChatGroupContent(visibleFolders, selectedFolderUuids, onToggle, 0)))
                return Unit
            }
            10 -> {
                val viewModel4 = capture0 as PrivacySettingsViewModel
                val pendingString = capture2 as State<*>
                val showDialog = capture1 as MutableState<Boolean>
                val visibility = arg as String
                // Choosing "private" while the pending value is "public" only sets showDialog and
                // skips the view model. Any other case, such as "public", or "private" with a null
                // pending value, is applied at once through setProfileVisibility.
                if (visibility == "private" && pendingString.value as String? == "public") {
                    showDialog.value = true
                } else {
                    viewModel4.setProfileVisibility(visibility)
                }
                return Unit
            }
            11 -> {
                val state = capture0 as AdvancedState
                val minAge = capture1 as MutableState<Int?>
                val doSave = capture2 as Function0<*>
                val num = arg as Int?
                if (num != null && state == AdvancedState.LOCKED) {
                    doSave.invoke()
                } else {
                    minAge.value = num
                }
                return Unit
            }
            12 -> {
                val service = capture0 as ApiService
                val integer = capture1 as Int?
                val context = capture2 as Context
                val input = arg as String
                // The coroutine runs in watchPushScope, not in a captured scope, and receives the
                // input string, the service, the possibly null integer and the context.
                watchPushScope.launch(block = MapScreenCoroutineBlock(input, service, integer, context, null, 13))
                return Unit
            }
            13 -> {
                val favorites = capture0 as List<*>
                val others = capture1 as ArrayList<*>
                val onClick = capture2 as Function1<*, *>
                val LazyColumn = arg as LazyListIntervalContent
                // The favorites header is always added. When the favorites list is empty, a single
                // "fav_empty" item takes its place.
                LazyColumn.item(key = "fav_header", content = ComposableSingletonsMapScreenKt.favoritesHeader)
                if (!favorites.isEmpty()) {
                    val keyOf = TracesScreenKtExternalSyntheticLambda50(13)
                    LazyColumn.items(favorites.size, TracesMyFoldersKeyProvider(keyOf, favorites, 27), TracesMyFoldersProvider(favorites, 5), ComposableLambdaImpl(true, -632812321, FriendsListContent(12, favorites, onClick)))
                } else {
                    LazyColumn.item(key = "fav_empty", content = ComposableSingletonsMapScreenKt.favoritesEmpty)
                }
                // The spacer and the others section are added in every case, so the others list
                // still follows an empty favorites section.
                LazyColumn.item(key = "section_spacer", content = ComposableSingletonsMapScreenKt.sectionSpacer)
                val keyOf = TracesScreenKtExternalSyntheticLambda50(14)
                LazyColumn.items(others.size, TracesMyFoldersKeyProvider(keyOf, others, 28), `RootMeasurePolicy$measure$3`(14, others), ComposableLambdaImpl(true, -632812321, PublicFoldersItemContent(others, onClick, 0)))
                return Unit
            }
            else -> {
                // Handles every classId above 13. Only the second element of each pair is used,
                // giving one header item built from the traces and then one item per trace.
                val data = capture0 as List<Pair<*, *>>
                val store = capture2 as TrackingScreenConfigStore
                val loaded = capture1 as MutableState<*>
                val LazyColumn = arg as LazyListIntervalContent
                for (pair in data) {
                    val traces = pair.second as List<*>
                    LazyColumn.item(content = ComposableLambdaImpl(true, 393936741, SelectionScreenKtExternalSyntheticLambda10(traces, 1)))
                    LazyColumn.items(traces.size, `SessionCaptureStrategy$stop$1`(1, TracesScreenKtExternalSyntheticLambda50(15), traces), TracesMyFoldersProvider(traces, 7), ComposableLambdaImpl(true, -632812321, NewChatGroupContent(traces, store, loaded, 6)))
                }
                return Unit
            }
        }
    }
}
