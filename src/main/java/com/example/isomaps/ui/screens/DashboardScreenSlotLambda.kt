/*
 * Bundles seven composable callbacks behind one (Any?, Any?) function. Each public constructor
 * fixes classId and packs its arguments into the generic slots arg0–arg5, and invoke casts them
 * back and dispatches on classId. Most branches forward to a single composable. Branches 1 and 4
 * compose inline: they honour the changed argument and keep click handlers in the composer's
 * remembered slots, and branch 4 also builds a box and a row layout node by hand. Each cast in
 * invoke must match the slot order its constructor uses.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.draw.BlurKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.ComposeUiNode
import coil.ImageLoader
import coil.compose.AsyncImageKt
import coil.request.ImageRequest
import com.example.isomaps.model.WeekOutlook
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.CommentsApi
import com.example.isomaps.ui.ConditionsCardViewLambda
import com.example.isomaps.ui.activities.CommentsSectionKt
import com.example.isomaps.ui.components.WeekOutlookCardKt
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

// Several composable callbacks in one class; classId selects which one runs.
class DashboardScreenSlotLambda private constructor(
    val classId: Int,
    val arg0: Any?,
    val arg1: Int,
    val arg2: Any?,
    val arg3: Any?,
    val arg4: Any?,
    val arg5: Any?
) : (Any?, Any?) -> Any {
    /**
     * Every constructor packs its arguments in its own order, and arg1 always holds an Int: an
     * index or a changed value. Here (classId 5) the slots are arg0 latitude, arg1 index, arg2
     * longitude, arg3 apiService, arg4 text and arg5 id; changed is not stored.
     */
    constructor(index: Int, latitude: Double?, longitude: Double?, apiService: ApiService, text: String, id: Long?, changed: Int) : this(5, latitude, index, longitude, apiService, text, id)

    /**
     * classId 4 uses arg0 context, arg1 index, arg2 url, arg3 selectionState, arg4 imageLoader and
     * arg5 visibilityState.
     */
    constructor(context: Context, url: String, imageLoader: ImageLoader, index: Int, selectionState: MutableState<*>, visibilityState: MutableState<*>) : this(4, context, index, url, selectionState, imageLoader, visibilityState)

    /**
     * classId 3 uses arg1 changed, arg2 onClick, arg3 label, arg4 list and arg5 locale.
     */
    constructor(outlook: WeekOutlook, label: String, list: ArrayList<*>, locale: Locale, onClick: Function0<*>, changed: Int) : this(3, outlook, changed, onClick, label, list, locale)

    /**
     * classId 2 uses arg2 label, arg3 onChange, arg4 modifier and arg5 onSelect; invoke passes
     * onSelect before onChange to WeekOutlookCard.
     */
    constructor(outlook: WeekOutlook, label: String, onSelect: Function1<*, *>, onChange: Function1<*, *>, modifier: Modifier, changed: Int) : this(2, outlook, changed, label, onChange, modifier, onSelect)

    /**
     * classId 0 uses arg1 index, arg2 onClick, arg3 onDismiss, arg4 imageLoader and arg5 onSelect;
     * changed is not stored.
     */
    constructor(list: List<*>, index: Int, onClick: Function0<*>, onDismiss: Function0<*>, imageLoader: ImageLoader, onSelect: Function1<*, *>, changed: Int) : this(0, list, index, onClick, onDismiss, imageLoader, onSelect)

    /**
     * classId 6 uses arg1 changed, arg2 latitude, arg3 longitude, arg4 text and arg5 modifier.
     */
    constructor(list: List<*>, latitude: Double?, longitude: Double?, text: String, modifier: Modifier, changed: Int) : this(6, list, changed, latitude, longitude, text, modifier)

    /**
     * classId 1 uses arg0 scope, arg1 index, arg2 commentsApi, arg3 commentsState, arg4
     * pendingState and arg5 dialogState.
     */
    constructor(coroutineScope: CoroutineScope, commentsApi: CommentsApi, index: Int, commentsState: MutableState<*>, pendingState: MutableState<*>, dialogState: MutableState<*>) : this(1, coroutineScope, index, commentsApi, commentsState, pendingState, dialogState)

    /**
     * composerArg must be a Composer. changedArg is read as an Int only in branches 1 and 4, which
     * compose inline.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any {
        // This is the sentinel that rememberedValue returns for a slot never written; the code
        // below uses it to detect the first composition.
        val empty = Composer.Companion.Empty
        val composer = composerArg as Composer
        when (this.classId) {
            0 -> {
                DashboardScreenKt.RecentPhotosCard(this.arg0 as List<*>, this.arg1, this.arg2 as Function0<*>, this.arg3 as Function0<*>, this.arg4 as ImageLoader, this.arg5 as Function1<*, *>, composer, AnchoredGroupPath.updateChangedFlags(1))
            }
            1 -> {
                val coroutineScope = this.arg0 as CoroutineScope
                val commentsApi = this.arg2 as CommentsApi
                val commentsState = this.arg3 as MutableState<*>
                val pendingState = this.arg4 as MutableState<*>
                val dialogState = this.arg5 as MutableState<*>
                val changed = changedArg as Int
                // This is false only when the two low bits equal 2: changed 2 or 6 gives false,
                // while 0, 1 or 3 gives true. shouldExecute combines it with the lowest bit to
                // choose between composing the body and skipping to the group end.
                val shouldRun = (changed and 3) != 2
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute(shouldRun, changed and 1)) {
                    // The non-short-circuit or runs every changed check on each pass, so the
                    // composer reads its slots in the same order even when an earlier check
                    // already found a change.
                    val scopeOrApiChanged = composerImpl.changedInstance(coroutineScope) or composerImpl.changedInstance(commentsApi)
                    val index = this.arg1
                    val invalid = scopeOrApiChanged or composerImpl.changed(index)
                    var onClick = composerImpl.rememberedValue()
                    // The click handler is rebuilt only when the scope, the API object or the
                    // index changed, or on first composition; otherwise the remembered one is
                    // reused.
                    if (invalid || onClick === empty) {
                        val lambda = MapScreenLambda(coroutineScope, commentsState, commentsApi, index, pendingState, dialogState, 1)
                        composerImpl.updateRememberedValue(lambda)
                        onClick = lambda
                    }
                    val contentPadding = ButtonDefaults.ContentPadding
                    // The button's colours take the error colour of the current ColorScheme, read
                    // through LocalColorScheme.
                    CardKt.TextButton(onClick as Function0<*>, null, false, null, ButtonDefaults.textButtonColors_ro_MJ88(0L, (composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).error, composerImpl, 13), null, CommentsSectionKt.`_lambda$_746777994`, composerImpl, 805306368, 494)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            2 -> {
                // Slot order differs from parameter order here: arg5 (onSelect) goes third and
                // arg3 (onChange) fourth. The flags are the stored changed value with the lowest
                // bit set.
                WeekOutlookCardKt.WeekOutlookCard(this.arg0 as WeekOutlook, this.arg2 as String, this.arg5 as Function1<*, *>, this.arg3 as Function1<*, *>, this.arg4 as Modifier, composer, AnchoredGroupPath.updateChangedFlags(this.arg1 or 1))
            }
            3 -> {
                WeekOutlookCardKt.WeekChart(this.arg0 as WeekOutlook, this.arg3 as String, this.arg4 as ArrayList<*>, this.arg5 as Locale, this.arg2 as Function0<*>, composer, AnchoredGroupPath.updateChangedFlags(this.arg1 or 1))
            }
            4 -> {
                val context = this.arg0 as Context
                val url = this.arg2 as String
                val imageLoader = this.arg4 as ImageLoader
                val selectionState = this.arg3 as MutableState<*>
                val visibilityState = this.arg5 as MutableState<*>
                val changed = changedArg as Int
                val shouldRun = (changed and 3) != 2
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute(shouldRun, changed and 1)) {
                    val companion = Modifier.Companion
                    // Box holding the image
                    val boxModifier = SizeKt.`wrapContentHeight$default`(SizeKt.fillMaxWidth(companion, 1.0f))
                    // Children are placed at the top start, and minimum constraints are not passed
                    // on to them.
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
                    val keyHash = composerImpl.compoundKeyHash
                    val localMap = composerImpl.currentCompositionLocalScope()
                    val materializedBox = Modifier_jvmKt.materializeModifier(composerImpl, boxModifier)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // Opens the box's layout node: a new node is created while inserting,
                    // otherwise the existing one is reused. The second end(true) below closes it.
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    // Measure policy, composition locals, key hash and modifier are written to the
                    // node in this order. The key hash is re-sent only when inserting or when the
                    // remembered hash differs.
                    Updater.set_impl(composerImpl, boxPolicy, setMeasurePolicy)
                    val setResolvedCompositionLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(composerImpl, localMap, setResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(keyHash, composerImpl, keyHash, setCompositeKeyHash)
                    }
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    Updater.set_impl(composerImpl, materializedBox, setModifier)
                    // The image fills the width, scales through ContentScale.FillWidth, fades in
                    // with crossfade and is clipped to 12 dp rounded corners.
                    AsyncImageKt.AsyncImage_MvsnxeU(ImageRequest.Builder(context).data(url).crossfade(true).build(), null, imageLoader, BlurKt.clip(SizeKt.fillMaxWidth(companion, 1.0f), RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f)), null, null, null, ContentScale.Companion.FillWidth, 0.0f, null, 0, composerImpl, 12582960, 0, 1904)
                    // Row of round buttons in the top end corner
                    val alignment = Alignment.Companion.TopEnd
                    // align comes from BoxScopeInstance and places the row at the box's top end, 8
                    // dp in from the edges.
                    val rowModifier = OffsetKt.padding_3ABfNKs(BoxScopeInstance.INSTANCE.align(companion, alignment), 8.0f)
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpacedAligned(4.0f, true, `Arrangement$spacedBy$1`.INSTANCE), Alignment.Companion.Top, composerImpl, 6)
                    val rowKeyHash = composerImpl.compoundKeyHash
                    val rowLocalMap = composerImpl.currentCompositionLocalScope()
                    val materializedRow = Modifier_jvmKt.materializeModifier(composerImpl, rowModifier)
                    // The row repeats the box's node steps, nested inside the box; the first
                    // end(true) closes it.
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    Updater.set_impl(composerImpl, rowPolicy, setMeasurePolicy)
                    Updater.set_impl(composerImpl, rowLocalMap, setResolvedCompositionLocals)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != rowKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(rowKeyHash, composerImpl, rowKeyHash, setCompositeKeyHash)
                    }
                    Updater.set_impl(composerImpl, materializedRow, setModifier)
                    // The first button's handler is rebuilt whenever the index in arg1 changes, so
                    // the remembered handler is always built with the current index and
                    // selectionState.
                    val indexChanged = composerImpl.changed(this.arg1)
                    var firstClick = composerImpl.rememberedValue()
                    if (indexChanged || firstClick === empty) {
                        firstClick = ConditionsCardViewLambda(this.arg1, selectionState, 3)
                        composerImpl.updateRememberedValue(firstClick)
                    }
                    val buttonModifier = SizeKt.size_3ABfNKs(companion, 36.0f)
                    val black = Color.Black
                    // Both buttons get a 36 dp circular background of black at half alpha.
                    val translucentBlack = Color.`copy_wmQWz5c$default`(black, 0.5f)
                    val shape = RoundedCornerShapeKt.CircleShape
                    CardKt.IconButton(firstClick as Function0<*>, ImageKt.background_bw27NRU(buttonModifier, translucentBlack, shape), false, null, ChangelogScreenKt.`_lambda$_1866626633`, composerImpl, 196608, 28)
                    var secondClick = composerImpl.rememberedValue()
                    // No key is checked, so this handler is built once, on first composition, and
                    // reused afterwards.
                    if (secondClick === empty) {
                        secondClick = AddOutingScreenLambda(27, visibilityState)
                        composerImpl.updateRememberedValue(secondClick)
                    }
                    CardKt.IconButton(secondClick as Function0<*>, ImageKt.background_bw27NRU(SizeKt.size_3ABfNKs(companion, 36.0f), Color.`copy_wmQWz5c$default`(black, 0.5f), shape), false, null, ChangelogScreenKt.`lambda$92955808`, composerImpl, 196614, 28)
                    // The row node is closed first, then the box, mirroring the order of the two
                    // startReusableNode calls.
                    composerImpl.end(true)
                    composerImpl.end(true)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            5 -> {
                // TraceTab always gets flags built from 1, because this constructor keeps no
                // changed value.
                OutingDetailScreenKt.TraceTab(this.arg1, this.arg0 as Double?, this.arg2 as Double?, this.arg3 as ApiService, this.arg4 as String, this.arg5 as Long?, composer, AnchoredGroupPath.updateChangedFlags(1))
            }
            else -> {
                // This branch handles classId 6 and any other value not matched above; its flags
                // are arg1 with the lowest bit set.
                OutingDetailScreenKt.TraceMapView(this.arg0 as List<*>, this.arg2 as Double?, this.arg3 as Double?, this.arg4 as String, this.arg5 as Modifier, composer, AnchoredGroupPath.updateChangedFlags(this.arg1 or 1))
            }
        }
        // Unit satisfies the Any return type of the function interface.
        return Unit
    }
}
