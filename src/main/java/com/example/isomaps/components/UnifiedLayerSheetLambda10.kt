/*
 * Builds the item content of a lazy list or a lazy grid, with the layout chosen by classId, which
 * each public constructor fixes. The list variant (classId 0) adds one row per element of list,
 * then one trailing item when otherList is empty. The grid variant (classId 1) appends a block of
 * list.size cells and, when flag is set, a single footer cell. The three untyped fields hold
 * different objects in each variant, so invoke casts them back from the same slots the
 * constructors filled.
 */
package com.example.isomaps.components

import android.content.Context
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.grid.LazyGridInterval
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.foundation.lazy.grid.`LazyGridScope$items$1`
import androidx.compose.foundation.lazy.grid.`LazyGridIntervalContent$item$4`
import androidx.compose.foundation.lazy.grid.`LazyGridState$Companion$Saver$1`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.datastore.core.`SimpleActor$1`
import androidx.room.`TransactorKt$$ExternalSyntheticLambda0`
import coil.ImageLoader
import com.example.isomaps.ui.screens.FAQLambda13
import com.example.isomaps.ui.screens.PhotosTabItemProvider
import com.example.isomaps.ui.screens.StatsLambda24
import com.example.isomaps.ui.screens.MyFoldersItemProvider
import okhttp3.internal.http.StatusLine

/**
 * The primary constructor is private, so classId is only ever 0 or 1 and always matches what the
 * untyped slots hold; any mismatch would fail with a ClassCastException in invoke.
 */
class UnifiedLayerSheetLambda10 private constructor(
    val classId: Int,
    val list: List<*>,
    val source: Any?,
    val stateOrCallback: Any?,
    val actionOrLoader: Any?,
    val flag: Boolean,
) : Function1<Any?, Unit> {

    /**
     * List variant: otherList goes to source, state to stateOrCallback and onClick to
     * actionOrLoader.
     */
    constructor(
        list: List<*>,
        otherList: List<*>,
        state: MutableState<*>,
        onClick: Function0<*>,
        flag: Boolean,
    ) : this(0, list, otherList, state, onClick, flag)

    /**
     * Grid variant: context goes to source, onClick to stateOrCallback and imageLoader to
     * actionOrLoader. Here flag is the second parameter, while in the list constructor it is the
     * last.
     */
    constructor(
        list: List<*>,
        flag: Boolean,
        context: Context,
        onClick: Function1<*, *>,
        imageLoader: ImageLoader,
    ) : this(1, list, context, onClick, imageLoader, flag)

    /**
     * items is the receiver the lazy container passes in: a LazyListIntervalContent for classId 0
     * and a LazyGridIntervalContent otherwise.
     */
    override fun invoke(items: Any?) {
        when (classId) {
            0 -> {
                val otherList = source as List<*>
                val state = stateOrCallback as MutableState<*>
                val function0 = actionOrLoader as Function0<*>
                val content = items as LazyListIntervalContent
                val keySelector = `TransactorKt$$ExternalSyntheticLambda0`(20)
                val size = list.size
                val key = `SimpleActor$1`(16, keySelector, list)
                val contentType = SentSharesItemProvider(list, 7)
                val itemContent = UnifiedLayerSheetOfflineItemContent(0, list, state)
                // Registers all list.size rows in one call. With an empty list no rows are added,
                // but the trailing check below still runs.
                content.items(size, key, contentType, ComposableLambdaImpl(true, -632812321, itemContent))
                // The trailing item depends on otherList, not on list, so rows from list and this
                // item can appear together.
                if (otherList.isEmpty()) {
                    val emptyContent = StatsLambda24(flag, 1, function0)
                    content.item(content = ComposableLambdaImpl(true, 180555911, emptyContent))
                }
            }
            else -> {
                val context = source as Context
                val onClick = stateOrCallback as Function1<*, *>
                val loader = actionOrLoader as ImageLoader
                val content = items as LazyGridIntervalContent
                val keySelector = FAQLambda13(20)
                val size = list.size
                val key = MyFoldersItemProvider(keySelector, list, 4)
                val contentType = SentSharesItemProvider(list, 26)
                val itemContent = PhotosTabItemProvider(list, context, onClick, loader, 0)
                val composable = ComposableLambdaImpl(true, 699646206, itemContent)
                // The grid interval is appended to the intervals holder directly rather than
                // through an items call, so key, span, content type and content are all set in one
                // LazyGridInterval.
                val intervals: StatusLine = content.intervals
                val span = `LazyGridState$Companion$Saver$1`.`INSTANCE$1`
                intervals.addInterval(size, LazyGridInterval(key, span, contentType, composable))
                if (flag) {
                    val footerType = `LazyGridScope$items$1`(1, 4)
                    val footer = `LazyGridIntervalContent$item$4`(4)
                    val footerContent = ComposableLambdaImpl(true, -34608120, footer)
                    // The footer is a one-cell interval with a null key and the same span value as
                    // the main cells. It is added after the main interval, so it always comes
                    // last.
                    intervals.addInterval(1, LazyGridInterval(null, span, footerType, footerContent))
                }
            }
        }
    }
}
