/*
 * Packs several unrelated UI callbacks into one Function1 class: seven captured values sit in
 * field0 to field6, and classId picks which branch of invoke casts them back and runs. Branches 0
 * and 1 send a search query plus four nullable bounds to an NLU view model, then call a completion
 * callback. Branches 2 and 4 set a busy flag and launch a coroutine that adds a comment to a field
 * report or resolves a friend code. Branches 3 and 5 fill a LazyListScope with a grouped music
 * track list or an orienteering course summary. Any other classId tears down the loops state.
 */
package com.example.isomaps.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.example.isomaps.components.SentSharesItemProvider
import com.example.isomaps.model.ResolvedUserResponse
import com.example.isomaps.network.FlyoverMusicTrackDto
import com.example.isomaps.ui.screens.BriefPhaseItemProvider
import com.example.isomaps.ui.screens.ChangelogScreenLambda2
import com.example.isomaps.ui.screens.FAQScreenLambda13
import com.example.isomaps.ui.screens.FlyoverFilmComposerSheetItemProvider
import com.example.isomaps.ui.screens.FriendsListTabItemProvider
import com.example.isomaps.ui.screens.GoalsScreenLambda48
import com.example.isomaps.ui.screens.MapScreenComposableSingletons
import com.example.isomaps.ui.screens.MapScreenLambda22
import com.example.isomaps.ui.screens.OrienteeringScreenLambda50
import com.example.isomaps.ui.screens.PendingMapNavigation
import com.example.isomaps.ui.screens.TracesMyFoldersTabItemProvider
import com.example.isomaps.ui.screens.mutateFieldReport
import com.example.isomaps.ui.screens.resolveFriendCode
import com.example.isomaps.ui.screens.storeLoopsMemory
import com.example.isomaps.util.Analytics
import com.isomaps.R
import kotlinx.coroutines.launch

/** Shared function object; [classId] selects which callback [invoke] runs on the captured values. */
class NluSearchDialogLambda27(@JvmField val field0: Any?, @JvmField val field1: Any?, @JvmField val field2: Any?, @JvmField val field3: Any?, @JvmField val field4: Any?, @JvmField val field5: Any?, @JvmField val field6: Any?, @JvmField val classId: Int) : Function1<Any?, Any?>
{
    /**
     * Takes the parameters in its own order and stores them in the slot order branch 1 reads: the
     * query state goes to field1 and onFiltersApplied to field6.
     */
    constructor(model: com.example.isomaps.viewmodel.NluSearchViewModel, searchLatMin: Double?, searchLatMax: Double?, searchLonMin: Double?, searchLonMax: Double?, onFiltersApplied: () -> Unit, queryState: androidx.compose.runtime.MutableState<TextFieldValue>) : this(model, queryState, searchLatMin, searchLatMax, searchLonMin, searchLonMax, onFiltersApplied, 1)
    /**
     * Reorders its arguments for branch 2, so loadReport, which is passed third, ends up in
     * field6.
     */
    constructor(scope: kotlinx.coroutines.CoroutineScope, isMutating: androidx.compose.runtime.MutableState<Boolean>, loadReport: () -> Unit, context: Context, api: com.example.isomaps.network.ApiService, report: com.example.isomaps.network.FieldReportDto, listState: androidx.compose.runtime.MutableState<*>) : this(scope, isMutating, context, api, report, listState, loadReport, 2)
    /**
     * Unchecked casts mean each classId only works with the slot layout its constructor call
     * supplied; a wrong layout fails with ClassCastException here, not at construction.
     */
    override fun invoke(p1: Any?): Any?
    {
        return when (classId)
        {
            0 ->
            {
                val model = field0 as com.example.isomaps.viewmodel.NluSearchViewModel
                val query = field1 as String
                val bbox = field2 as Double?
                val bbox1 = field3 as Double?
                val bbox2 = field4 as Double?
                val bbox3 = field5 as Double?
                val onSearch = field6 as () -> Unit
                model.interpret(query, bbox, bbox1, bbox2, bbox3)
                onSearch()
                Unit
            }
            1 ->
            {
                val model = field0 as com.example.isomaps.viewmodel.NluSearchViewModel
                val queryState = field1 as androidx.compose.runtime.MutableState<TextFieldValue>
                val bbox = field2 as Double?
                val bbox1 = field3 as Double?
                val bbox2 = field4 as Double?
                val bbox3 = field5 as Double?
                val onSearch = field6 as () -> Unit
                val newValue = p1 as TextFieldValue
                // A newline in the field counts as a submit key press, since a plain text field
                // inserts it into the text instead of firing an action.
                if (newValue.annotatedString.text.contains("\n"))
                {
                    // Removes every newline, not just a trailing one. Pasting "a\nb" gives "ab"
                    // and submits it.
                    val temp = newValue.annotatedString.text.replace("\n", "")
                    // Puts the cursor at the end of the cleaned text, because the old selection
                    // may point past the shortened string. For "cafe\n" the new value is "cafe"
                    // with the cursor at 4.
                    queryState.value = TextFieldValue(temp, TextRange(temp.length))
                    // A newline with no other text, or only whitespace, clears the field without
                    // starting a search or calling onSearch.
                    if (temp.isNotBlank()) 
                    {
                        model.interpret(temp, bbox, bbox1, bbox2, bbox3)
                        onSearch()
                    }
                }
                else
                {
                    queryState.value = newValue
                }
                Unit
            }
            2 ->
            {
                val scope = field0 as kotlinx.coroutines.CoroutineScope
                val isMutating = field1 as androidx.compose.runtime.MutableState<Boolean>
                val context = field2 as Context
                val api = field3 as com.example.isomaps.network.ApiService
                val report = field4 as com.example.isomaps.network.FieldReportDto
                val listState = field5 as androidx.compose.runtime.MutableState<*>
                val loadReport = field6 as () -> Unit
                val comment = p1 as String
                // The busy flag is raised synchronously, before the coroutine is launched, so the
                // next recomposition already sees the mutation as running.
                isMutating.value = true
                // The flag state and the list state go to mutateFieldReport, and the launch
                // returns at once.
                scope.launch { mutateFieldReport(loadReport, context, api, report, comment, listState, isMutating) }
                Unit
            }
            3 ->
            {
                val pendingSong = field0 as androidx.compose.runtime.MutableState<FlyoverMusicTrackDto?>
                val editAttempt = field1 as androidx.compose.runtime.MutableState<Any?>
                val musicTrackDialogSeed = field2 as androidx.compose.runtime.MutableState<FlyoverMusicTrackDto?>
                val allTracks = field3 as androidx.compose.runtime.MutableState<List<FlyoverMusicTrackDto>>
                val scope = field4 as kotlinx.coroutines.CoroutineScope
                val api = field5 as com.example.isomaps.network.ApiService
                val customEditorState = field6 as androidx.compose.runtime.MutableState<*>
                val listScope = p1 as LazyListScope
                // The first item is the section shown above the tracks; it gets no key.
                val lambda = composableLambdaInstance(323806551, true, ChangelogScreenLambda2(pendingSong, editAttempt, musicTrackDialogSeed, 4))
                listScope.item(content = lambda as @Composable LazyItemScope.() -> Unit)
                // Tracks with a null mood join the "" group. groupBy keeps the order in which each
                // mood first appears, so the moods [calm, null, calm] give "calm" with two songs,
                // then "" with one.
                val groupedByMood = (allTracks.value).groupBy { it.mood ?: "" }
                groupedByMood.forEach { (mood, songs) ->
                    if (mood.isNotEmpty()) 
                    {
                        val lambda1 = composableLambdaInstance(-1169211635, true, GoalsScreenLambda48(mood, 2))
                        // The key is prefixed with "mood-" so that heading keys stay separate from
                        // the per-song keys produced by keyProvider.
                        listScope.item(key = "mood-$mood", content = lambda1 as @Composable LazyItemScope.() -> Unit)
                    }
                    val keyProvider = TracesMyFoldersTabItemProvider(FAQScreenLambda13(25), songs, 6)
                    val contentTypeProvider = SentSharesItemProvider(songs, 29)
                    val itemContent = composableLambdaInstance(-632812321, true, FlyoverFilmComposerSheetItemProvider(songs, scope, api, pendingSong, musicTrackDialogSeed, editAttempt, customEditorState))
                    // Each group adds its songs as one items block; count matches songs.size, so
                    // the providers index straight into that group's list.
                    listScope.items(count = songs.size, key = keyProvider, contentType = contentTypeProvider, itemContent = itemContent as @Composable LazyItemScope.(Int) -> Unit)
                }
                Unit
            }
            4 ->
            {
                val context = field0 as Context
                val scope = field1 as kotlinx.coroutines.CoroutineScope
                val currentUserId = field2 as androidx.compose.runtime.State<String?>
                val friendImportState = field3 as androidx.compose.runtime.MutableState<String?>
                val isFriendImporting = field4 as androidx.compose.runtime.MutableState<Boolean>
                val resolvedFriend = field5 as androidx.compose.runtime.MutableState<ResolvedUserResponse?>
                val vm = field6 as com.example.isomaps.viewmodel.FriendsViewModel
                val code = p1 as String
                // Accepts either a pasted link or scanned text. Surrounding whitespace is removed
                // before the search for the "/r/" marker.
                val source = code.trim()
                // The match ignores case, so "/R/" also works. The code starts after the first
                // occurrence.
                val slashIndex = source.indexOf("/r/", ignoreCase = true)
                // Reads up to the next '/', '?' or '#'. For "foo/r/AB12?x=1" the code is "AB12".
                // Text without the marker, or with nothing after it, gives null.
                val codeValue = if (slashIndex >= 0) source.substring(slashIndex + 3).takeWhile { it != '/' && it != '?' && it != '#' }.takeIf { it.isNotBlank() } else null
                val q = currentUserId.value
                if (codeValue == null) 
                {
                    friendImportState.value = context.getString(R.string.friend_qr_invalidCode)
                }
                else if (q != null && codeValue.equals(q, ignoreCase = true)) 
                {
                    friendImportState.value = context.getString(R.string.friend_qr_ownCode)
                }
                else if (!isFriendImporting.value && resolvedFriend.value == null) 
                {
                    isFriendImporting.value = true
                    // Clears any earlier error message before the new lookup begins.
                    friendImportState.value = null
                    scope.launch { resolveFriendCode(vm, codeValue, context, resolvedFriend, friendImportState, isFriendImporting) }
                }
                Unit
            }
            5 ->
            {
                val course = field0 as com.example.isomaps.model.OrienteeringCourse
                val placedControls = field1 as List<*>
                val routeResult = field2 as androidx.compose.runtime.State<*>
                val creatorGps = field3 as androidx.compose.runtime.State<*>
                val creatorHeading = field4 as androidx.compose.runtime.State<*>
                val vm = field5 as com.example.isomaps.viewmodel.OrienteeringViewModel
                val userLocation = field6 as androidx.compose.runtime.State<*>
                val listScope = p1 as LazyListScope
                // Builds the course screen as one fixed run of items: course header, optional
                // description, two course sections, controls header, control rows, route section,
                // user section, footer.
                val lambda = composableLambdaInstance(1418731718, true, OrienteeringScreenLambda50(course, 0))
                listScope.item(content = lambda as @Composable LazyItemScope.() -> Unit)
                val description = course.description
                if (description != null) 
                {
                    val lambda1 = composableLambdaInstance(1777726374, true, GoalsScreenLambda48(description, 7))
                    listScope.item(content = lambda1 as @Composable LazyItemScope.() -> Unit)
                }
                val lambda2 = composableLambdaInstance(187080829, true, NluSearchDialogLambda69(25, course, placedControls))
                listScope.item(content = lambda2 as @Composable LazyItemScope.() -> Unit)
                val lambda3 = composableLambdaInstance(1472143358, true, OrienteeringScreenLambda50(course, 1))
                listScope.item(content = lambda3 as @Composable LazyItemScope.() -> Unit)
                // Only the exact, case-sensitive mode "ordered" counts as ordered; any other
                // value, including null, does not.
                val isOrdered = course.mode == "ordered"
                listScope.item(content = MapScreenComposableSingletons.controlsHeaderItem)
                val contentTypeProvider = FriendsListTabItemProvider(placedControls, 24)
                val itemContent = composableLambdaInstance(-632812321, true, BriefPhaseItemProvider(placedControls, isOrdered))
                // Control rows are passed a null key, so the list keys them by position;
                // reordering placedControls recomposes rows by index.
                listScope.items(count = placedControls.size, key = null, contentType = contentTypeProvider, itemContent = itemContent as @Composable LazyItemScope.(Int) -> Unit)
                val lambda5 = composableLambdaInstance(-252698880, true, MapScreenLambda22(routeResult, creatorGps, creatorHeading, 10))
                listScope.item(content = lambda5 as @Composable LazyItemScope.() -> Unit)
                val lambda6 = composableLambdaInstance(1032363649, true, NluSearchDialogLambda69(26, vm, userLocation))
                listScope.item(content = lambda6 as @Composable LazyItemScope.() -> Unit)
                listScope.item(content = MapScreenComposableSingletons.footerItem)
                Unit
            }
            else ->
            {
                val model = field0 as com.example.isomaps.viewmodel.LoopsViewModel
                val showLoopsCreateDialog = field1 as androidx.compose.runtime.MutableState<Boolean?>
                val activeLoopId = field2 as androidx.compose.runtime.MutableState<String?>
                val loopsDeleteConfirmId = field3 as androidx.compose.runtime.MutableState<*>
                val loopsRestoreConfirm = field4 as androidx.compose.runtime.MutableState<*>
                val showLoopsSheet = field5 as androidx.compose.runtime.MutableState<Boolean>
                val mapboxMap = field6 as androidx.compose.runtime.MutableState<org.maplibre.android.maps.Style?>
                // Runs before the resets below, so these state holders still hold the current loop
                // values when they are passed in.
                storeLoopsMemory(model, showLoopsCreateDialog, activeLoopId, loopsDeleteConfirmId, loopsRestoreConfirm)
                // Sets a process-wide flag on PendingMapNavigation, not on screen state, so it
                // outlives this callback.
                PendingMapNavigation.pendingClearGpxProfile = true
                showLoopsSheet.value = false
                showLoopsCreateDialog.value = null
                activeLoopId.value = null
                // The map style may not be loaded yet; in that case the Analytics clearing is
                // skipped and only the state resets apply.
                val style = mapboxMap.value
                if (style != null) 
                {
                    Analytics.clearAll(style)
                }
                // The view model is cleared last, after the UI state that refers to the active
                // loop has been reset.
                model.clear()
                Unit
            }
        }
    }
}
