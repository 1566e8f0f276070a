/*
 * Five unrelated pieces of composable content share one Function3 whose invoke switches on
 * classId: a folder picker sheet, the folder detail top-bar actions, an outing's carpool tab, a
 * tracking page editor and a large weather widget column. Each constructor fixes classId and
 * spreads its arguments over the untyped slots first to sixth plus number, in an order that
 * differs per constructor, so invoke must cast every slot back to what that constructor stored.
 * invoke receives the receiver scope, the Composer and the change flags. Branches 0 to 2 may skip
 * their whole body when the flags report no change, branch 3 always runs, and branch 4 forwards
 * everything to the weather widget function. Callbacks built inside are cached through
 * rememberedValue and updateRememberedValue, and are rebuilt only when one of their inputs reports
 * a change.
 */
@file:Suppress("UNCHECKED_CAST")

package com.example.isomaps.ui.screens

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.AndroidMenu_androidKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.draw.BlurKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnitKt
import androidx.compose.ui.unit.dp
import androidx.glance.`ButtonKt$$ExternalSyntheticOutline0`
import androidx.glance.layout.ColumnScope
import androidx.glance.unit.ColorProvider
import androidx.work.impl.`WorkerUpdater$$ExternalSyntheticOutline0`
import com.example.isomaps.components.WheaterTimelineKtExternalSyntheticLambda2
import com.example.isomaps.data.ScreenPage
import com.example.isomaps.model.Folder
import com.example.isomaps.model.MetricDef
import com.example.isomaps.model.Outing
import com.example.isomaps.model.OutingCarpoolData
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.NluSearchDialogKtExternalSyntheticLambda89
import com.example.isomaps.viewmodel.FoldersViewModel
import com.example.isomaps.viewmodel.OutingViewModel
import com.example.isomaps.widget.model.WidgetWeatherData
import com.example.isomaps.widget.weather.WeatherWidgetLargeKt
import com.isomaps.R

// Composable content lambdas sharing one class; classId picks the content and the captured values it reads.
class FoldersScreenKtExternalSyntheticLambda10 : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Picks the branch of invoke and never changes after construction: 0 folder picker, 1 folder
     * actions, 2 carpool tab, 3 page editor, 4 weather widget.
     */
    val classId: Int
    /**
     * Per-variant integer: the item id for the picker, the folder id for the actions, the outing
     * id for the carpool tab, the row limit for the page editor, and a value forwarded unchanged
     * to the weather widget.
     */
    val number: Int
    /**
     * first to sixth carry no fixed meaning; which value each holds is set by the constructor that
     * ran, and a cast in the wrong branch throws ClassCastException.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val fifth: Any?
    val sixth: Any?

    constructor(
        number: Int,
        firstColor: ColorProvider,
        data: WidgetWeatherData,
        secondColor: ColorProvider,
        thirdColor: ColorProvider,
        fourthColor: ColorProvider,
        fifthColor: ColorProvider,
    ) {
        // Weather widget variant: the values are stored in the order received and read back in
        // that same order by the else branch of invoke.
        classId = 4
        this.number = number
        first = firstColor
        second = data
        third = secondColor
        fourth = thirdColor
        fifth = fourthColor
        sixth = fifthColor
    }

    /**
     * composerArg is cast to ComposerImpl in branches 0 to 3 and to Composer in branch 4. flagsArg
     * must be an Int everywhere except branch 3, which never reads it, and receiver is read only
     * by branch 4.
     */
    override fun invoke(receiver: Any?, composerArg: Any?, flagsArg: Any?): Any? {
        val companion = Modifier
        // rememberedValue returns this sentinel when the current slot holds nothing yet, so an
        // identity check against it detects the first composition.
        val empty = Composer.Empty
        return when (classId) {
            0 -> {
                // Folder picker sheet: title row, then a spinner, an empty text or the folder list
                val publicFolders = first as List<*>
                val showPickFromFolderSheet = second as MutableState<*>
                val foldersPickLoading = third as State<*>
                val vm = fourth as FoldersViewModel
                val onPrivateFolderSelected = fifth as Function1<*, *>
                val onPublicFolderSelected = sixth as Function0<*>
                val flags = flagsArg as Int
                // shouldRun is false only when bits 0x10 and 0x01 read exactly 0x10. For example,
                // flags 0x10 gives false, while 0x11 or 0x00 give true. shouldExecute combines
                // this with the low bit and the composer's own state.
                val shouldRun = (flags and 0x11) != 16
                val impl = composerArg as ComposerImpl
                // When shouldExecute returns false, the else branch skips to the group end, so the
                // previously emitted nodes and remembered callbacks stay as they were.
                if (impl.shouldExecute(shouldRun, flags and 1)) {
                    val padded = OffsetKt.padding_3ABfNKs(companion, 16.0f)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, impl, 0)
                    val columnKeyHash = impl.compoundKeyHash
                    val columnLocals = impl.currentCompositionLocalScope()
                    val columnModifier = Modifier_jvmKt.materializeModifier(impl, padded)
                    val constructor = ComposeUiNode.Constructor
                    // A new node is created only while inserting; otherwise the node already at
                    // this position is reused. Its measure policy, composition locals, key hash
                    // and modifier are then written in that order.
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater.set_impl(impl, columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater.set_impl(impl, columnLocals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The helper call runs only on insert or when the value stored at this slot
                    // differs from the current key hash, so an unchanged node is not written
                    // again.
                    if (impl.inserting || impl.rememberedValue() != columnKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(columnKeyHash, impl, columnKeyHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    Updater.set_impl(impl, columnModifier, setModifier)
                    val titleRowModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    // SpaceBetween pushes the title and the text button to opposite ends of the
                    // full-width row, both centred vertically.
                    val titleRowPolicy = RowKt.rowMeasurePolicy(OffsetKt.SpaceBetween,
                        Alignment.CenterVertically, impl, 54)
                    val titleRowKeyHash = impl.compoundKeyHash
                    val titleRowLocals = impl.currentCompositionLocalScope()
                    val titleRowMaterialized = Modifier_jvmKt.materializeModifier(impl, titleRowModifier)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, titleRowPolicy, setMeasurePolicy)
                    Updater.set_impl(impl, titleRowLocals, setLocals)
                    if (impl.inserting || impl.rememberedValue() != titleRowKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(titleRowKeyHash, impl, titleRowKeyHash, setKeyHash)
                    }
                    Updater.set_impl(impl, titleRowMaterialized, setModifier)
                    val title = StringResources_androidKt.stringResource(impl, R.string.folders_pickTitle)
                    val typography = TypographyKt.LocalTypography
                    val titleMedium = impl.consume(typography).titleMedium
                    TextKt.Text__4IGK_g(title, null, 0L, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false,
                        0, 0, titleMedium, impl, 196608, 0, 65502)
                    // There is no change check here, so the first callback created for this slot
                    // is reused on every later composition, even if a different
                    // showPickFromFolderSheet is passed in.
                    var onTitleAction = impl.rememberedValue()
                    if (onTitleAction === empty) {
                        onTitleAction = GearScreenKtExternalSyntheticLambda2(1, showPickFromFolderSheet)
                        impl.updateRememberedValue(onTitleAction)
                    }
                    CardKt.TextButton(onTitleAction as Function0<Unit>, null, false, null, null, null,
                        ChangelogScreenKt.`_lambda$_453696190`, impl, 805306374, 510)
                    `WorkerUpdater$$ExternalSyntheticOutline0`.m(impl, true, companion, 8.0f, impl)
                    // Exactly one of three contents follows: a spinner while loading, an empty
                    // message when the list is empty, or one list item per folder. Each sits in a
                    // replace group with its own key, so switching between them replaces the old
                    // content instead of reusing its slots.
                    if (foldersPickLoading.value as Boolean) {
                        impl.startReplaceGroup(-1882667861)
                        val horizontal = Alignment.CenterHorizontally
                        ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(
                            OffsetKt.padding_3ABfNKs(HorizontalAlignElement(horizontal), 24.0f), 0L, 0.0f, 0L, 0,
                            impl, 0, 30)
                        impl.end(false)
                    } else if (publicFolders.isEmpty()) {
                        impl.startReplaceGroup(-1882511869)
                        val emptyText = StringResources_androidKt.stringResource(impl, R.string.folders_empty)
                        val bodyMedium = impl.consume(typography).bodyMedium
                        val onSurfaceVariant = impl.consume(ColorSchemeKt.LocalColorScheme).onSurfaceVariant
                        // The empty message gets 24 dp of vertical padding only and uses the
                        // onSurfaceVariant colour.
                        TextKt.Text__4IGK_g(emptyText, OffsetKt.`padding_VpY3zN4$default`(companion, 0.0f, 24.0f, 1),
                            onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            bodyMedium, impl, 48, 0, 65528)
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(-1882179828)
                        for (item in publicFolders) {
                            // Each entry must be a Pair of a String name and a Number id. The id
                            // is truncated by toInt; for example, a Double 12.7 becomes 12.
                            val pair = item as Pair<*, *>
                            val folderName = pair.first as String
                            val folderId = (pair.second as Number).toInt()
                            // The non-short-circuit or evaluates every changed call, so each one
                            // records its current value in the slot table even after an earlier
                            // one has reported a change.
                            val folderChanged = impl.changedInstance(vm) or impl.changed(folderId)
                            val itemId = number
                            val invalid = folderChanged or impl.changed(itemId) or
                                impl.changed(onPrivateFolderSelected) or impl.changed(onPublicFolderSelected)
                            var onSelect = impl.rememberedValue()
                            // The select callback is rebuilt when the view model instance, the
                            // folder id, number, or either selection callback changes, or when
                            // nothing was remembered yet.
                            if (invalid || onSelect === empty) {
                                // The folder id becomes firstId and number becomes secondId of
                                // FoldersScreenKtExternalSyntheticLambda26, whose classId 0 form
                                // launches a job on this view model's scope.
                                onSelect = FoldersScreenKtExternalSyntheticLambda26(vm, folderId, itemId,
                                    onPrivateFolderSelected, onPublicFolderSelected)
                                impl.updateRememberedValue(onSelect)
                            }
                            val itemModifier = ImageKt.`clickable_XHw0xAI$default`(companion, false, null,
                                onSelect as Function0<Unit>, 7)
                            // Each folder becomes a clickable ListItem whose headline lambda is
                            // remembered under a fixed key and captures folderName.
                            CardKt.ListItem_HXNGIdc(Utils_jvmKt.rememberComposableLambda(371670272,
                                MapScreenKtExternalSyntheticLambda70(folderName, 10), impl), itemModifier, null,
                                ChangelogScreenKt.`lambda$1992709500`, null, null, impl, 24582, 492)
                        }
                        impl.end(false)
                    }
                    `ButtonKt$$ExternalSyntheticOutline0`.m(companion, 32.0f, impl, true)
                } else {
                    impl.skipToGroupEnd()
                }
                Unit
            }
            1 -> {
                // Folder detail top bar actions: favorite toggle, actions menu and edit button
                val currentFolder = third as State<*>
                val foldersViewModel = fourth as FoldersViewModel
                val folderActions = first as State<*>
                val folderActionsMenuExpanded = second as MutableState<*>
                val pendingFolderAction = fifth as MutableState<*>
                val showEditFolder = sixth as MutableState<*>
                val flags = flagsArg as Int
                val shouldRun = (flags and 0x11) != 16
                val impl = composerArg as ComposerImpl
                if (impl.shouldExecute(shouldRun, flags and 1)) {
                    // The favourite button appears only for a loaded folder the user does not own.
                    // is_owner null counts as not owned, and is_favorited null as not favourited.
                    val folder = currentFolder.value as Folder?
                    if (folder == null) {
                        // The null and non-null cases open replace groups with different keys, so
                        // the favourite button's slots are discarded when the folder becomes null.
                        impl.startReplaceGroup(-422903351)
                    } else {
                        impl.startReplaceGroup(-422903350)
                        if (folder.is_owner != true) {
                            impl.startReplaceGroup(-1218407430)
                            val favorited = folder.is_favorited == true
                            val folderId = number
                            // The toggle callback is rebuilt when the view model instance or the
                            // folder id held in number changes.
                            val invalid = impl.changedInstance(foldersViewModel) or impl.changed(folderId)
                            var onToggleFavorite = impl.rememberedValue()
                            if (invalid || onToggleFavorite === empty) {
                                onToggleFavorite = FolderDetailScreenKtExternalSyntheticLambda26(foldersViewModel,
                                    folderId, 1)
                                impl.updateRememberedValue(onToggleFavorite)
                            }
                            CardKt.IconButton(onToggleFavorite as Function0<Unit>, null, false, null,
                                Utils_jvmKt.rememberComposableLambda(1704403831,
                                    AuthScreenKtExternalSyntheticLambda9(favorited, 2, 0.toByte()), impl), impl,
                                196608, 30)
                        } else {
                            impl.startReplaceGroup(-1223723837)
                        }
                        impl.end(false)
                    }
                    impl.end(false)
                    // The actions menu appears only when the action list is non-empty. The Box
                    // holds the icon button and the dropdown together, so the menu is positioned
                    // relative to that button.
                    if ((folderActions.value as List<*>).isNotEmpty()) {
                        impl.startReplaceGroup(-422029336)
                        val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                        val boxKeyHash = impl.compoundKeyHash
                        val boxLocals = impl.currentCompositionLocalScope()
                        val boxModifier = Modifier_jvmKt.materializeModifier(impl, companion)
                        val constructor = ComposeUiNode.Constructor
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(constructor)
                        } else {
                            impl.useNode()
                        }
                        Updater.set_impl(impl, boxPolicy, ComposeUiNode.SetMeasurePolicy)
                        Updater.set_impl(impl, boxLocals, ComposeUiNode.SetResolvedCompositionLocals)
                        val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                        if (impl.inserting || impl.rememberedValue() != boxKeyHash) {
                            `Scale$$ExternalSyntheticOutline0`.m(boxKeyHash, impl, boxKeyHash, setKeyHash)
                        }
                        Updater.set_impl(impl, boxModifier, ComposeUiNode.SetModifier)
                        // The open and dismiss callbacks capture only folderActionsMenuExpanded,
                        // so each is created once and never rebuilt.
                        var onOpenMenu = impl.rememberedValue()
                        if (onOpenMenu === empty) {
                            onOpenMenu = FAQScreenKtExternalSyntheticLambda10(24, folderActionsMenuExpanded)
                            impl.updateRememberedValue(onOpenMenu)
                        }
                        CardKt.IconButton(onOpenMenu as Function0<Unit>, null, false, null,
                            ChangelogScreenKt.`_lambda$_1773367232`, impl, 196614, 30)
                        // The expanded flag is read during composition, so any write to
                        // folderActionsMenuExpanded recomposes this content and opens or closes
                        // the menu.
                        val expanded = folderActionsMenuExpanded.value as Boolean
                        var onDismissMenu = impl.rememberedValue()
                        if (onDismissMenu === empty) {
                            onDismissMenu = FAQScreenKtExternalSyntheticLambda10(25, folderActionsMenuExpanded)
                            impl.updateRememberedValue(onDismissMenu)
                        }
                        AndroidMenu_androidKt.DropdownMenu_IlH_yew(expanded, onDismissMenu as Function0<Unit>, null,
                            0L, null, null, null, 0L, 0.0f,
                            Utils_jvmKt.rememberComposableLambda(1822331256,
                                SelectionScreenKtExternalSyntheticLambda8(pendingFolderAction,
                                    folderActionsMenuExpanded, 6), impl), impl, 48, 2044)
                        // end(true) closes the Box node opened above.
                        impl.end(true)
                    } else {
                        impl.startReplaceGroup(-428163740)
                    }
                    impl.end(false)
                    val folderForEdit = currentFolder.value as Folder?
                    val permission: String? = folderForEdit?.permission
                    // The edit button shows when permission is owner, write or null. A missing
                    // folder yields null and still shows the button; for example, read hides it.
                    if (permission != "owner" && permission != "write" && permission != null) {
                        impl.startReplaceGroup(-428163740)
                    } else {
                        impl.startReplaceGroup(-420049924)
                        var onEdit = impl.rememberedValue()
                        if (onEdit === empty) {
                            onEdit = FAQScreenKtExternalSyntheticLambda10(26, showEditFolder)
                            impl.updateRememberedValue(onEdit)
                        }
                        CardKt.IconButton(onEdit as Function0<Unit>, null, false, null,
                            ChangelogScreenKt.`_lambda$_1845488849`, impl, 196614, 30)
                    }
                    impl.end(false)
                    val folderForWrite = currentFolder.value as Folder?
                    val writePermission: String? = folderForWrite?.permission
                    // Unlike the edit check, null falls into the first branch here. The
                    // owner/write branch only opens and closes two empty groups, so nothing is
                    // emitted either way.
                    if (writePermission != "owner" && writePermission != "write") {
                        impl.startReplaceGroup(-428163740)
                    } else {
                        impl.startReplaceGroup(-429174829)
                        impl.startReplaceGroup(-419480052)
                        impl.end(false)
                    }
                    impl.end(false)
                } else {
                    impl.skipToGroupEnd()
                }
                Unit
            }
            2 -> {
                // Carpool tab of an outing
                val outing = first as Outing
                val apiService = fourth as ApiService
                val outingViewModel = fifth as OutingViewModel
                val pendingAction = second as MutableState<*>
                val carpoolData = third as State<*>
                val carpoolLoading = sixth as State<*>
                val flags = flagsArg as Int
                val shouldRun = (flags and 0x11) != 16
                val impl = composerArg as ComposerImpl
                if (impl.shouldExecute(shouldRun, flags and 1)) {
                    // The offer callback captures only pendingAction, so it is remembered once
                    // with no change check.
                    var onOfferCarpool = impl.rememberedValue()
                    if (onOfferCarpool === empty) {
                        onOfferCarpool = OutingDetailScreenKtExternalSyntheticLambda2(24, pendingAction)
                        impl.updateRememberedValue(onOfferCarpool)
                    }
                    OutingActionSheetsKt.CarpoolOfferCta(onOfferCarpool as Function0<Unit>, impl, 54)
                    // carpool may be null. It is passed on as is, together with the loading flag
                    // and whether the user has joined the outing.
                    val carpool = carpoolData.value as OutingCarpoolData?
                    val loading = carpoolLoading.value as Boolean
                    val joined = outing.isJoined
                    val modelChanged = impl.changedInstance(outingViewModel)
                    val outingId = number
                    // The refresh callback is rebuilt when the view model instance or the outing
                    // id in number changes, and it is built with both of them.
                    val invalid = modelChanged or impl.changed(outingId)
                    var onRefresh = impl.rememberedValue()
                    if (invalid || onRefresh === empty) {
                        onRefresh = OutingDetailScreenKtExternalSyntheticLambda0(outingViewModel, outingId, 4)
                        impl.updateRememberedValue(onRefresh)
                    }
                    OutingDetailScreenKt.CarpoolTabContent(carpool, loading, joined, outingId, apiService,
                        onRefresh as Function0<Unit>, impl, OutingCarpoolData.`$stable`)
                } else {
                    impl.skipToGroupEnd()
                }
                Unit
            }
            3 -> {
                // Tracking screen page editor: metric rows, per-row "+" button and the add-row button
                val screenPage = first as ScreenPage
                val onAddRow = sixth as Function0<Unit>
                val metricsById = second as Map<*, *>
                val onShowPicker = third as Function2<*, *, *>
                val onAddToRow = fifth as Function1<*, *>
                val onShowRemove = fourth as Function2<*, *, *>
                // This branch reads no flags and never skips: its body runs on every call. The
                // column node opened here is closed by the end(true) at the end of the branch.
                val composer = composerArg as Composer
                val columnPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, composer, 0)
                val impl = composer as ComposerImpl
                val columnKeyHash = impl.compoundKeyHash
                val columnLocals = impl.currentCompositionLocalScope()
                val columnModifier = Modifier_jvmKt.materializeModifier(composer, companion)
                val constructor = ComposeUiNode.Constructor
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                Updater.set_impl(composer, columnPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(composer, columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
                val setColumnKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != columnKeyHash) {
                    `Scale$$ExternalSyntheticOutline0`.m(columnKeyHash, impl, columnKeyHash, setColumnKeyHash)
                }
                Updater.set_impl(composer, columnModifier, ComposeUiNode.SetModifier)
                impl.startReplaceGroup(1381269816)
                // Rows after the first get a 4 dp spacer above them. The first row opens an empty
                // group instead, so a group exists at this position either way.
                screenPage.rows.forEachIndexed { rowIndex, row ->
                    if (rowIndex > 0) {
                        impl.startReplaceGroup(898866927)
                        OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 4.0f))
                    } else {
                        impl.startReplaceGroup(2069650064)
                    }
                    impl.end(false)
                    // singleOrNull gives null for rows with zero or several metrics, so only a row
                    // holding route_profile or hr_zones alone takes the full-width path. For
                    // example, a row of route_profile and speed is drawn as a normal row.
                    val singleMetric = row.metrics.singleOrNull() as String?
                    if (singleMetric != "route_profile" && singleMetric != "hr_zones") {
                        impl.startReplaceGroup(2095860750)
                        val rowModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                        val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.spacedBy(4.dp),
                            Alignment.CenterVertically, composer, 54)
                        val rowKeyHash = impl.compoundKeyHash
                        val rowLocals = impl.currentCompositionLocalScope()
                        val rowMaterialized = Modifier_jvmKt.materializeModifier(composer, rowModifier)
                        val rowConstructor = ComposeUiNode.Constructor
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(rowConstructor)
                        } else {
                            impl.useNode()
                        }
                        Updater.set_impl(composer, rowPolicy, ComposeUiNode.SetMeasurePolicy)
                        Updater.set_impl(composer, rowLocals, ComposeUiNode.SetResolvedCompositionLocals)
                        val setRowKeyHash = ComposeUiNode.SetCompositeKeyHash
                        if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
                            `Scale$$ExternalSyntheticOutline0`.m(rowKeyHash, impl, rowKeyHash, setRowKeyHash)
                        }
                        Updater.set_impl(composer, rowMaterialized, ComposeUiNode.SetModifier)
                        impl.startReplaceGroup(-1213304190)
                        // Each metric gets a button with weight 1 and fill, so N metrics share the
                        // row width equally. The label falls back to the raw id when metricsById
                        // has no definition for it.
                        row.metrics.forEachIndexed { columnIndex, metric ->
                            val metricId = metric as String
                            val def = metricsById[metricId] as MetricDef?
                            val label = def?.label ?: metricId
                            val weight = LayoutWeightElement(1.0f, true)
                            // The pick callback is rebuilt when onShowPicker, rowIndex or
                            // columnIndex changes, and it captures all three.
                            val pickInvalid = impl.changed(onShowPicker) or impl.changed(rowIndex) or
                                impl.changed(columnIndex)
                            var onPick = impl.rememberedValue()
                            if (pickInvalid || onPick === empty) {
                                onPick = TrackingScreenConfigScreenKtExternalSyntheticLambda53(onShowPicker, rowIndex,
                                    columnIndex, 0)
                                impl.updateRememberedValue(onPick)
                            }
                            val onMetricClick = onPick as Function0<Unit>
                            val onMetricRemove: Function0<Unit>?
                            if (row.metrics.size > 1) {
                                impl.startReplaceGroup(-646872317)
                                val removeInvalid = impl.changed(onShowRemove) or impl.changed(rowIndex) or
                                    impl.changed(columnIndex)
                                var onRemove = impl.rememberedValue()
                                if (removeInvalid || onRemove === empty) {
                                    onRemove = TrackingScreenConfigScreenKtExternalSyntheticLambda53(onShowRemove,
                                        rowIndex, columnIndex, 1)
                                    impl.updateRememberedValue(onRemove)
                                }
                                onMetricRemove = onRemove as Function0<Unit>
                                impl.end(false)
                            } else {
                                impl.startReplaceGroup(-646756688)
                                impl.end(false)
                                onMetricRemove = null
                            }
                            TracesScreenKt.MetricButton(label, weight, onMetricClick, onMetricRemove, composer, 0)
                        }
                        impl.end(false)
                        // Rows with fewer than 3 metrics get a 36 dp plus box. For example, a
                        // 2-metric row shows it and a 3-metric row does not.
                        if (row.metrics.size < 3) {
                            impl.startReplaceGroup(1042957094)
                            val clipped = BlurKt.clip(SizeKt.size_3ABfNKs(companion, 36.0f),
                                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(8.0f))
                            val colorScheme = ColorSchemeKt.LocalColorScheme
                            // The box background is the primary colour at 0.1 alpha, clipped to 8
                            // dp rounded corners before it is painted.
                            val background = ImageKt.background_bw27NRU(clipped,
                                Color.`copy_wmQWz5c$default`(impl.consume(colorScheme).primary, 0.1f),
                                ColorKt.RectangleShape)
                            // The add callback is rebuilt when onAddToRow or rowIndex changes, and
                            // it captures the row index.
                            val addInvalid = impl.changed(onAddToRow) or impl.changed(rowIndex)
                            var onAdd = impl.rememberedValue()
                            if (addInvalid || onAdd === empty) {
                                onAdd = NluSearchDialogKtExternalSyntheticLambda89(onAddToRow, rowIndex, 5)
                                impl.updateRememberedValue(onAdd)
                            }
                            val addModifier = ImageKt.`clickable_XHw0xAI$default`(background, false, null,
                                onAdd as Function0<Unit>, 7)
                            val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                            val boxKeyHash = impl.compoundKeyHash
                            val boxLocals = impl.currentCompositionLocalScope()
                            val boxMaterialized = Modifier_jvmKt.materializeModifier(composer, addModifier)
                            val boxConstructor = ComposeUiNode.Constructor
                            impl.startReusableNode()
                            if (impl.inserting) {
                                impl.createNode(boxConstructor)
                            } else {
                                impl.useNode()
                            }
                            Updater.set_impl(composer, boxPolicy, ComposeUiNode.SetMeasurePolicy)
                            Updater.set_impl(composer, boxLocals, ComposeUiNode.SetResolvedCompositionLocals)
                            val setBoxKeyHash = ComposeUiNode.SetCompositeKeyHash
                            if (impl.inserting || impl.rememberedValue() != boxKeyHash) {
                                `Scale$$ExternalSyntheticOutline0`.m(boxKeyHash, impl, boxKeyHash, setBoxKeyHash)
                            }
                            Updater.set_impl(composer, boxMaterialized, ComposeUiNode.SetModifier)
                            val sp = TextUnitKt.getSp(16)
                            TextKt.Text__4IGK_g("+", null, impl.consume(colorScheme).primary, sp, null,
                                null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 3078, 0, 131058)
                            // end(true) closes the plus box node.
                            impl.end(true)
                        } else {
                            impl.startReplaceGroup(1015785935)
                        }
                        // The following calls close, in order, the plus replace group, the row
                        // node, and the row's replace group opened at the normal-row branch.
                        impl.end(false)
                        impl.end(true)
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(2095254359)
                        // hr_zones gets a fixed title. route_profile uses the label of its
                        // MetricDef, or a fixed fallback when no definition exists.
                        val title: String = if (singleMetric == "hr_zones") {
                            "Zones FC"
                        } else {
                            (metricsById["route_profile"] as MetricDef?)?.label ?: "Profil de route"
                        }
                        val fullWidth = SizeKt.fillMaxWidth(companion, 1.0f)
                        // This callback is keyed only on the picker and the row index, because a
                        // row with a single metric has only one position.
                        val pickInvalid = impl.changed(onShowPicker) or impl.changed(rowIndex)
                        var onPick = impl.rememberedValue()
                        if (pickInvalid || onPick === empty) {
                            onPick = WheaterTimelineKtExternalSyntheticLambda2(onShowPicker, rowIndex, 4)
                            impl.updateRememberedValue(onPick)
                        }
                        TracesScreenKt.MetricButton(title, fullWidth, onPick as Function0<Unit>, null, composer, 3120)
                        impl.end(false)
                    }
                }
                impl.end(false)
                // The add-row button shows only while the page has fewer rows than number. For
                // example, with number 4, a page of 3 rows shows it and a page of 4 rows does not.
                if (screenPage.rows.size < number) {
                    impl.startReplaceGroup(-127731167)
                    OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 6.0f))
                    TracesScreenKt.AddButton(StringResources_androidKt.stringResource(composer,
                        R.string.tracking_config_addRow), onAddRow, composer, 0)
                } else {
                    impl.startReplaceGroup(-155740535)
                }
                impl.end(false)
                // Closes the column node opened at the top of this branch.
                impl.end(true)
                Unit
            }
            else -> {
                // Large weather widget column content
                val firstColor = first as ColorProvider
                val data = second as WidgetWeatherData
                val secondColor = third as ColorProvider
                val thirdColor = fourth as ColorProvider
                val fourthColor = fifth as ColorProvider
                val fifthColor = sixth as ColorProvider
                // receiver must be a ColumnScope here. All stored values and the flags are
                // forwarded unchanged to the widget function, and its result becomes the return
                // value.
                val scope = receiver as ColumnScope
                val composer = composerArg as Composer
                val flags = flagsArg as Int
                WeatherWidgetLargeKt.`$r8$lambda$b0pHLBVu_CEn_tTNo7LY3S6eTwk`(number, firstColor, data, secondColor,
                    thirdColor, fourthColor, fifthColor, scope, composer, flags)
            }
        }
    }

    /**
     * Folder actions variant: the current folder goes into third, the view model into fourth, the
     * action list into first, the menu state into second, the pending action into fifth and the
     * edit flag into sixth. number holds the folder id used by the favourite callback.
     */
    constructor(
        currentFolder: State<*>,
        foldersViewModel: FoldersViewModel,
        folderId: Int,
        folderActions: State<*>,
        folderActionsMenuExpanded: MutableState<*>,
        pendingFolderAction: MutableState<*>,
        showEditFolder: MutableState<*>,
    ) {
        classId = 1
        third = currentFolder
        fourth = foldersViewModel
        number = folderId
        first = folderActions
        second = folderActionsMenuExpanded
        fifth = pendingFolderAction
        sixth = showEditFolder
    }

    /**
     * Page editor variant: number holds the row limit that invoke compares against
     * screenPage.rows.size to decide whether the add-row button appears.
     */
    constructor(
        screenPage: ScreenPage,
        maxRows: Int,
        onAddRow: Function0<*>,
        metricsById: Map<*, *>,
        onShowPicker: Function2<*, *, *>,
        onAddToRow: Function1<*, *>,
        onShowRemove: Function2<*, *, *>,
    ) {
        classId = 3
        first = screenPage
        number = maxRows
        sixth = onAddRow
        second = metricsById
        third = onShowPicker
        fifth = onAddToRow
        fourth = onShowRemove
    }

    /**
     * Carpool variant: number holds the outing id, which is passed to CarpoolTabContent and
     * captured by the refresh callback.
     */
    constructor(
        outing: Outing,
        outingId: Int,
        apiService: ApiService,
        outingViewModel: OutingViewModel,
        pendingAction: MutableState<*>,
        carpoolData: State<*>,
        carpoolLoading: State<*>,
    ) {
        classId = 2
        first = outing
        number = outingId
        fourth = apiService
        fifth = outingViewModel
        second = pendingAction
        third = carpoolData
        sixth = carpoolLoading
    }

    /**
     * Folder picker variant: foldersPickLoading is a MutableState but is read only as a Boolean
     * State. number is passed as secondId to every folder's select callback.
     */
    constructor(
        publicFolders: List<*>,
        showPickFromFolderSheet: MutableState<*>,
        foldersPickLoading: MutableState<*>,
        vm: FoldersViewModel,
        itemId: Int,
        onPrivateFolderSelected: Function1<*, *>,
        onPublicFolderSelected: Function0<*>,
    ) {
        classId = 0
        first = publicFolders
        second = showPickFromFolderSheet
        third = foldersPickLoading
        fourth = vm
        number = itemId
        fifth = onPrivateFolderSelected
        sixth = onPublicFolderSelected
    }
}
