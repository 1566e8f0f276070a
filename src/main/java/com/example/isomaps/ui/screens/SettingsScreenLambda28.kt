/*
 * Draws one of six Compose UI pieces, or forwards to a weather widget body, depending on the
 * classId fixed at construction. Each constructor stores seven captured values in slot0–slot6 in
 * its own order, and invoke casts them back by slot for the chosen branch, so a slot's type
 * depends on classId. invoke receives a layout scope, the Composer and change flags. Each branch
 * either skips when nothing changed or builds its nodes step by step: start a reusable node,
 * create or reuse it, set measure policy, locals, key hash and modifier, then end it. Click
 * handlers are cached in the composer's remembered slots and rebuilt only when their keys change.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.animation.CrossfadeKt
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.animation.core.AnimateAsStateKt
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardKt
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.glance.layout.ColumnScope
import androidx.glance.unit.ColorProvider
import androidx.work.impl.`WorkerUpdater$$ExternalSyntheticOutline0`
import com.example.isomaps.components.`UnifiedLayerSheetKt$$ExternalSyntheticLambda33`
import com.example.isomaps.data.DiscoveryStore
import com.example.isomaps.model.Community
import com.example.isomaps.model.Hike
import com.example.isomaps.model.UserGear
import com.example.isomaps.navigation.`MainNavigationKt$$ExternalSyntheticLambda313`
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.`NluSearchDialogKt$$ExternalSyntheticLambda12`
import com.example.isomaps.ui.`NluSearchDialogKt$$ExternalSyntheticLambda46`
import com.example.isomaps.util.FaIconKt
import com.example.isomaps.util.FaStyle
import com.example.isomaps.viewmodel.OfflineMapViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.example.isomaps.widget.weather.WeatherWidgetLargeKt
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the bodies of several composable lambdas; [classId] selects the body that [invoke] runs
 * and the slots hold the values that body captured.
 */
 class `SettingsScreenKt$$ExternalSyntheticLambda28` : Function3<Any?, Any?, Any?, Any?> {
  /**
   * Values 0 to 5 pick a branch of invoke. Any other value sends the call to the weather widget
   * function. Only the generic constructor can set ids other than 0, 2, 3, 4 and 5, so classId 1
   * and anything above 5 come from it.
   */
  @JvmField val classId: Int
  /**
   * The slots are untyped. What slot0–slot6 hold is fixed by the constructor that filled them, and
   * the matching branch of invoke must read them back with the same meaning and type.
   */
  @JvmField val slot0: Any?
  @JvmField val slot1: Any?
  @JvmField val slot2: Any?
  @JvmField val slot3: Any?
  @JvmField val slot4: Any?
  @JvmField val slot5: Any?
  @JvmField val slot6: Any?

  constructor(nameInput: MutableState<*>, bioInput: MutableState<*>, saving: MutableState<*>, saveError: MutableState<*>,
      model: ProfileViewModel, onSaved: Function0<*>, scope: CoroutineScope) {
    // classId 4 draws the save action of a profile edit row. The slot layout here (nameInput in
    // slot0, scope in slot1, model in slot2, onSaved in slot3, bioInput in slot4, saving in slot5,
    // saveError in slot6) must match the casts in branch 4.
    this.classId = 4
    this.slot1 = scope
    this.slot2 = model
    this.slot0 = nameInput
    this.slot4 = bioInput
    this.slot3 = onSaved
    this.slot5 = saving
    this.slot6 = saveError
  }

  /**
   * The casts to generic state types are unchecked. A slot that holds the wrong type still fails
   * with a ClassCastException at the cast, but only when that branch runs.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
    // Composer.Empty is the sentinel that rememberedValue returns for a slot that has never been
    // written. Every "=== empty" test below means first composition, or a slot freshly inserted.
    val empty = Composer.Empty
    val unit = Unit
    when (classId) {
      0 -> {
        val expanded = slot0 as MutableState<Boolean>
        val model = slot1 as OfflineMapViewModel
        val offlineSize = slot2 as State<*>
        val zonesState = slot3 as State<*>
        val zoneTargetState = slot4 as MutableState<*>
        val zoneDialogState = slot5 as MutableState<*>
        val zoneStatusState = slot6 as State<*>
        val columnScope = p1 as ColumnScopeInstance
        val composer = p2 as Composer
        var changedFlags = p3 as Int
        // Bits 1–2 of the flags describe the column scope. If the caller left them at zero, the
        // composer is asked directly and the result is folded in: 4 means changed, 2 means the
        // same as last time.
        if ((changedFlags and 6) == 0) {
          changedFlags = changedFlags or if ((composer as ComposerImpl).changed(columnScope)) 4 else 2
        }
        val impl = composer as ComposerImpl
        // The body is skipped only when the masked bits equal 18 and shouldExecute agrees. For
        // example, flags 2|16 = 18 (scope unchanged) allows a skip, while 4|16 = 20 (scope
        // changed) or any value with bit 0 set forces execution.
        if (impl.shouldExecute((changedFlags and 0x13) != 18, changedFlags and 1)) {
          // Chevron turns by 90 degrees while the zone list is expanded
          val rotation = AnimateAsStateKt.animateFloatAsState(if (expanded.value) 90.0f else 0.0f, null, "chevron",
              impl, 3072, 22)
          val headerModifier = Modifier.fillMaxWidth()
          // The toggle is remembered once with no keys and never rebuilt. It closes over the
          // expanded state object, so the same handler flips that state on every later
          // recomposition.
          var toggle = impl.rememberedValue()
          if (toggle === empty) {
            toggle = `StatsScreenKt$$ExternalSyntheticLambda6`(1, expanded)
            impl.updateRememberedValue(toggle)
          }
          val clickableHeader = headerModifier.clickable(onClick = toggle as () -> Unit).padding(vertical = 12.dp)
          // The header row puts its children from the start and centres them vertically. Its
          // modifier makes the whole padded width clickable, so tapping anywhere on the header
          // toggles the list.
          val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically, impl, 48)
          val rowKeyHash = impl.compoundKeyHash
          val rowLocals = impl.currentCompositionLocalScope()
          val rowModifier = impl.materializeModifier(clickableHeader)
          val nodeFactory = ComposeUiNode.Constructor
          // Node building pattern used throughout: startReusableNode opens the node group, then
          // createNode runs only while inserting new content and useNode reuses the existing node.
          // The setters below must then run before the children, and the node is closed later with
          // end(true).
          impl.startReusableNode()
          if (impl.inserting) {
            impl.createNode(nodeFactory)
          } else {
            impl.useNode()
          }
          val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
          Updater.set_impl(impl, rowPolicy, setMeasurePolicy)
          val setLocals = ComposeUiNode.SetResolvedCompositionLocals
          Updater.set_impl(impl, rowLocals, setLocals)
          val setKeyHash = ComposeUiNode.SetCompositeKeyHash
          // The composite key hash is written only for a new node, or when the value in the slot
          // differs from the current hash. This avoids rewriting it on each recomposition.
          if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
            `Scale$$ExternalSyntheticOutline0`.m(rowKeyHash, impl, rowKeyHash, setKeyHash)
          }
          val setModifier = ComposeUiNode.SetModifier
          Updater.set_impl(impl, rowModifier, setModifier)
          // Weight 1 with fill true makes the text column take all the row width left after the
          // icon box. This pushes the icon to the end of the row.
          val weight = LayoutWeightElement(1.0f, true)
          val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, impl, 0)
          val columnKeyHash = impl.compoundKeyHash
          val columnLocals = impl.currentCompositionLocalScope()
          val columnModifier = impl.materializeModifier(weight)
          impl.startReusableNode()
          if (impl.inserting) {
            impl.createNode(nodeFactory)
          } else {
            impl.useNode()
          }
          Updater.set_impl(impl, columnPolicy, setMeasurePolicy)
          Updater.set_impl(impl, columnLocals, setLocals)
          if (impl.inserting || impl.rememberedValue() != columnKeyHash) {
            `Scale$$ExternalSyntheticOutline0`.m(columnKeyHash, impl, columnKeyHash, setKeyHash)
          }
          Updater.set_impl(impl, columnModifier, setModifier)
          val title = StringResources_androidKt.stringResource(impl, R.string.settings_offlineZones)
          TextKt.Text__4IGK_g(title, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
              impl.consume(LocalTypography).bodyLarge, impl, 0, 0, 65534)
          // The size line appears only when the stored offline size is above zero bytes. With 0,
          // nothing extra is drawn and the column holds just the title.
          if ((offlineSize.value as Number).toLong() > 0L) {
            // Each side of the if opens a replace group with its own key, and both are closed by
            // the end(false) after the if. This keeps the slot contents of the two outcomes from
            // being mixed when the size goes to or from zero.
            impl.startReplaceGroup(741199000)
            val sizeText = OfflineMapViewModel.formatSize((offlineSize.value as Number).toLong())
            val bodySmall = impl.consume(LocalTypography).bodySmall
            TextKt.Text__4IGK_g(sizeText, null, impl.consume(LocalColorScheme).onSurfaceVariant, 0L, null, null, null,
                0L, null, null, 0L, 0, false, 0, 0, bodySmall, impl, 0, 0, 65530)
          } else {
            impl.startReplaceGroup(724419258)
          }
          impl.end(false)
          // This closes the text column node. The box opened next therefore becomes the row's
          // second child, not a child of the column.
          impl.end(true)
          // The layer block is rebuilt only when the rotation State object itself changes. Its
          // animated value is read inside the layer block, not here.
          val rotationChanged = impl.changed(rotation)
          var rotate = impl.rememberedValue()
          if (rotationChanged || rotate === empty) {
            rotate = `MapScreenKt$$ExternalSyntheticLambda81`(rotation, 5)
            impl.updateRememberedValue(rotate)
          }
          // The rotation is applied as a graphics layer. The box turns when drawn while its
          // measured size and position stay the same.
          val chevronLayer = Modifier.graphicsLayer(rotate as GraphicsLayerScope.() -> Unit)
          val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
          val boxKeyHash = impl.compoundKeyHash
          val boxLocals = impl.currentCompositionLocalScope()
          val boxModifier = impl.materializeModifier(chevronLayer)
          impl.startReusableNode()
          if (impl.inserting) {
            impl.createNode(nodeFactory)
          } else {
            impl.useNode()
          }
          Updater.set_impl(impl, boxPolicy, setMeasurePolicy)
          Updater.set_impl(impl, boxLocals, setLocals)
          if (impl.inserting || impl.rememberedValue() != boxKeyHash) {
            `Scale$$ExternalSyntheticOutline0`.m(boxKeyHash, impl, boxKeyHash, setKeyHash)
          }
          Updater.set_impl(impl, boxModifier, setModifier)
          FaIconKt.FaIcon_xfPyhaw("\uf054", null, FaStyle.Solid, 14.0f, 0L, impl, 3078, 18)
          // The first end(true) closes the icon box and the second closes the header row. The
          // AnimatedVisibility below is therefore a sibling of the row in the caller's column.
          impl.end(true)
          impl.end(true)
          // The zone list expands and shrinks vertically with expanded.value. Its content lambda
          // is kept under a fixed key by rememberComposableLambda and captures the zones, the
          // model and the dialog/target/status states.
          CrossfadeKt.AnimatedVisibility(columnScope, expanded.value, null, expandVertically(), shrinkVertically(), null,
              Utils_jvmKt.rememberComposableLambda(-1158942714,
                  `FAQScreenKt$$ExternalSyntheticLambda1`(zonesState, model, zoneTargetState, zoneDialogState,
                      zoneStatusState), impl),
              impl, (changedFlags and 0xe) or 0x186c00, 18)
        } else {
          // When nothing relevant changed, the whole group is skipped and the previous nodes are
          // kept as they are.
          impl.skipToGroupEnd()
        }
        return unit
      }
      1 -> {
        // The generic constructor takes its arguments in slot order 0, 4, 5, 1, 2, 3, 6. For this
        // branch the argument order is therefore title, message, note, onConfirm, onDismiss,
        // confirmLabel, dismissLabel.
        val title = slot0 as String
        val message = slot4 as String
        val note = slot5 as String?
        val onConfirm = slot1 as Function0<*>
        val onDismiss = slot2 as Function0<*>
        val confirmLabel = slot3 as String
        val dismissLabel = slot6 as String
        val columnScope = p1 as ColumnScopeInstance
        val composer = p2 as Composer
        val changedFlags = p3 as Int
        val impl = composer as ComposerImpl
        // This branch does not check whether the column scope changed. Only bit 0 and bit 16
        // decide: the masked value 16 allows a skip, and 0, 1 or 17 force the body to run.
        if (impl.shouldExecute((changedFlags and 0x11) != 16, changedFlags and 1)) {
          val contentModifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp)
          // The children are spaced 12dp apart and centred horizontally inside a full-width column
          // with 24dp side padding and 8dp top and bottom padding.
          val columnPolicy = ColumnKt.columnMeasurePolicy(
              Arrangement.SpacedAligned(12.dp, true, `Arrangement$spacedBy$1`.INSTANCE), Alignment.CenterHorizontally,
              impl, 54)
          val columnKeyHash = impl.compoundKeyHash
          val columnLocals = impl.currentCompositionLocalScope()
          val columnModifier = impl.materializeModifier(contentModifier)
          val nodeFactory = ComposeUiNode.Constructor
          impl.startReusableNode()
          if (impl.inserting) {
            impl.createNode(nodeFactory)
          } else {
            impl.useNode()
          }
          Updater.set_impl(impl, columnPolicy, ComposeUiNode.SetMeasurePolicy)
          Updater.set_impl(impl, columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
          val setKeyHash = ComposeUiNode.SetCompositeKeyHash
          if (impl.inserting || impl.rememberedValue() != columnKeyHash) {
            `Scale$$ExternalSyntheticOutline0`.m(columnKeyHash, impl, columnKeyHash, setKeyHash)
          }
          Updater.set_impl(impl, columnModifier, ComposeUiNode.SetModifier)
          val titleLarge = impl.consume(LocalTypography).titleLarge
          // The title is centred and bold in the titleLarge style. The message below uses
          // bodyMedium, also centred.
          TextKt.Text__4IGK_g(title, null, 0L, 0L, null, FontWeight.Bold, null, 0L, null, TextAlign.Center, 0L, 0, false,
              0, 0, titleLarge, impl, 196608, 0, 64990)
          val bodyMedium = impl.consume(LocalTypography).bodyMedium
          TextKt.Text__4IGK_g(message, null, 0L, 0L, null, null, null, 0L, null, TextAlign.Center, 0L, 0, false, 0, 0,
              bodyMedium, impl, 0, 0, 65022)
          // The note is optional. A null note still opens and closes an empty replace group, so
          // the slots of the buttons after it stay aligned.
          if (note != null) {
            impl.startReplaceGroup(626506159)
            val bodySmall = impl.consume(LocalTypography).bodySmall
            TextKt.Text__4IGK_g(note, null, impl.consume(LocalColorScheme).onSurfaceVariant, 0L, null, null, null, 0L,
                null, TextAlign.Center, 0L, 0, false, 0, 0, bodySmall, impl, 0, 0, 65018)
          } else {
            impl.startReplaceGroup(624058337)
          }
          impl.end(false)
          // The confirm button has 12dp rounded corners. Its label is drawn by a remembered
          // content lambda that captures confirmLabel.
          CardKt.Button(onConfirm, `WorkerUpdater$$ExternalSyntheticOutline0`.m(Modifier, 8.0f, impl, Modifier, 1.0f),
              false, RoundedCornerShape(12.dp), null, null, null, null,
              Utils_jvmKt.rememberComposableLambda(316930257,
                  `UnifiedLayerSheetKt$$ExternalSyntheticLambda33`(confirmLabel, 3), impl), impl, 805306416, 500)
          // The dismiss text button carries the 24dp bottom padding that ends the dialog content.
          // Its label lambda captures dismissLabel.
          CardKt.TextButton(onDismiss, Modifier.padding(bottom = 24.dp), false, null, null, null,
              Utils_jvmKt.rememberComposableLambda(832485214,
                  `UnifiedLayerSheetKt$$ExternalSyntheticLambda33`(dismissLabel, 4), impl), impl, 805306416, 508)
          impl.end(true)
        } else {
          impl.skipToGroupEnd()
        }
        return unit
      }
      2 -> {
        val scope = slot5 as CoroutineScope
        val service = slot1 as ApiService
        val hike = slot2 as Hike
        // A null value means no gear is chosen. Every check mark and the retired-gear filter below
        // compare gear.id against this value.
        val selectedGearId = slot0 as MutableState<Int?>
        val context = slot3 as Context
        val gearList = slot6 as List<*>
        val gearPickerState = slot4 as MutableState<*>
        val columnScope = p1 as ColumnScopeInstance
        val composer = p2 as Composer
        val changedFlags = p3 as Int
        val start = Arrangement.Start
        val centerVertically = Alignment.CenterVertically
        val impl = composer as ComposerImpl
        if (impl.shouldExecute((changedFlags and 0x11) != 16, changedFlags and 1)) {
          // The whole picker sits in one top-aligned column with 24dp of space below it. The
          // header, the "none" row and one row per visible gear are its children.
          val sectionModifier = Modifier.padding(bottom = 24.dp)
          val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, impl, 0)
          val columnKeyHash = impl.compoundKeyHash
          val columnLocals = impl.currentCompositionLocalScope()
          val columnModifier = impl.materializeModifier(sectionModifier)
          val nodeFactory = ComposeUiNode.Constructor
          impl.startReusableNode()
          if (impl.inserting) {
            impl.createNode(nodeFactory)
          } else {
            impl.useNode()
          }
          val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
          Updater.set_impl(impl, columnPolicy, setMeasurePolicy)
          val setLocals = ComposeUiNode.SetResolvedCompositionLocals
          Updater.set_impl(impl, columnLocals, setLocals)
          val setKeyHash = ComposeUiNode.SetCompositeKeyHash
          if (impl.inserting || impl.rememberedValue() != columnKeyHash) {
            `Scale$$ExternalSyntheticOutline0`.m(columnKeyHash, impl, columnKeyHash, setKeyHash)
          }
          val setModifier = ComposeUiNode.SetModifier
          Updater.set_impl(impl, columnModifier, setModifier)
          val header = StringResources_androidKt.stringResource(impl, R.string.gear_activity_row)
          val titleMedium = impl.consume(LocalTypography).titleMedium
          TextKt.Text__4IGK_g(header, Modifier.padding(horizontal = 20.dp, vertical = 8.dp), 0L, 0L, null,
              FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, titleMedium, impl, 196656, 0, 65500)
          // Row that clears the selected gear
          val noneModifier = Modifier.fillMaxWidth()
          // The handler for the "none" row is rebuilt whenever scope, service, hike, the selection
          // state or context changes. It also captures gearPickerState, which is not one of these
          // keys.
          val noneChanged = impl.changedInstance(scope) or impl.changedInstance(service) or
              impl.changedInstance(hike) or impl.changed(selectedGearId) or impl.changedInstance(context)
          var clearGear = impl.rememberedValue()
          if (noneChanged || clearGear === empty) {
            clearGear = `NluSearchDialogKt$$ExternalSyntheticLambda12`(scope, gearPickerState, service, hike, context,
                selectedGearId, 5)
            impl.updateRememberedValue(clearGear)
          }
          val noneRow = noneModifier.clickable(onClick = clearGear as () -> Unit)
              .padding(horizontal = 20.dp, vertical = 12.dp)
          val noneRowPolicy = RowKt.rowMeasurePolicy(start, centerVertically, impl, 48)
          val noneRowKeyHash = impl.compoundKeyHash
          val noneRowLocals = impl.currentCompositionLocalScope()
          val noneRowModifier = impl.materializeModifier(noneRow)
          impl.startReusableNode()
          if (impl.inserting) {
            impl.createNode(nodeFactory)
          } else {
            impl.useNode()
          }
          Updater.set_impl(impl, noneRowPolicy, setMeasurePolicy)
          Updater.set_impl(impl, noneRowLocals, setLocals)
          if (impl.inserting || impl.rememberedValue() != noneRowKeyHash) {
            `Scale$$ExternalSyntheticOutline0`.m(noneRowKeyHash, impl, noneRowKeyHash, setKeyHash)
          }
          Updater.set_impl(impl, noneRowModifier, setModifier)
          val noneLabel = StringResources_androidKt.stringResource(impl, R.string.gear_none)
          val bodyLarge = impl.consume(LocalTypography).bodyLarge
          TextKt.Text__4IGK_g(noneLabel, LayoutWeightElement(1.0f, true), 0L, 0L, null, null, null, 0L, null, null, 0L,
              0, false, 0, 0, bodyLarge, impl, 0, 0, 65532)
          // The check mark sits on the "none" row exactly when nothing is selected.
          if (selectedGearId.value == null) {
            impl.startReplaceGroup(-878392374)
            FaIconKt.FaIcon_xfPyhaw("\uf00c", null, null, 16.0f, impl.consume(LocalColorScheme).primary, impl, 3078, 6)
          } else {
            impl.startReplaceGroup(-931292262)
          }
          impl.end(false)
          impl.end(true)
          // All gear rows share one replace group. The number of rows can change between passes
          // without shifting the slots of what follows.
          impl.startReplaceGroup(-128832616)
          // Retired gear is only listed while it is the current selection
          val visibleGear = ArrayList<UserGear>()
          // For example, take gear [id 1 active, id 2 retired]. With selection 2 both rows are
          // listed. With selection 1 or null, only id 1 is listed.
          for (item in gearList) {
            val gear = item as UserGear
            if (gear.isRetired) {
              val id = gear.id
              val value = selectedGearId.value
              if (value == null || id != value) {
                continue
              }
            }
            visibleGear.add(gear)
          }
          for (gear in visibleGear) {
            val gearModifier = Modifier.fillMaxWidth()
            // Each row's handler is keyed by the same captured values plus that row's gear
            // instance. Remembered slots are matched by position in the loop, one handler per
            // listed row.
            val gearChanged = impl.changedInstance(scope) or impl.changedInstance(service) or
                impl.changedInstance(hike) or impl.changed(selectedGearId) or impl.changedInstance(context) or
                impl.changedInstance(gear)
            var selectGear = impl.rememberedValue()
            if (gearChanged || selectGear === empty) {
              selectGear = `MainNavigationKt$$ExternalSyntheticLambda313`(gear, scope, gearPickerState, service, hike,
                  context, selectedGearId)
              impl.updateRememberedValue(selectGear)
            }
            val gearRow = gearModifier.clickable(onClick = selectGear as () -> Unit)
                .padding(horizontal = 20.dp, vertical = 12.dp)
            val gearRowPolicy = RowKt.rowMeasurePolicy(start, centerVertically, impl, 48)
            val gearRowKeyHash = impl.compoundKeyHash
            val gearRowLocals = impl.currentCompositionLocalScope()
            val gearRowModifier = impl.materializeModifier(gearRow)
            val gearNodeFactory = ComposeUiNode.Constructor
            impl.startReusableNode()
            if (impl.inserting) {
              impl.createNode(gearNodeFactory)
            } else {
              impl.useNode()
            }
            Updater.set_impl(impl, gearRowPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater.set_impl(impl, gearRowLocals, ComposeUiNode.SetResolvedCompositionLocals)
            val gearSetKeyHash = ComposeUiNode.SetCompositeKeyHash
            if (impl.inserting || impl.rememberedValue() != gearRowKeyHash) {
              `Scale$$ExternalSyntheticOutline0`.m(gearRowKeyHash, impl, gearRowKeyHash, gearSetKeyHash)
            }
            Updater.set_impl(impl, gearRowModifier, ComposeUiNode.SetModifier)
            // The leading icon comes from gearTypeGlyph applied to the gear's type and is drawn in
            // the primary colour at size 18.
            val glyph = gearTypeGlyph(gear.type)
            FaIconKt.FaIcon_xfPyhaw(glyph, null, null, 18.0f, impl.consume(LocalColorScheme).primary, impl, 3072, 6)
            OffsetKt.Spacer(impl, Modifier.width(12.dp))
            val name = gear.name
            val nameStyle = impl.consume(LocalTypography).bodyLarge
            // The name fills the space between the icon and the optional check mark with weight 1.
            // It is limited to one line without soft wrapping.
            TextKt.Text__4IGK_g(name, LayoutWeightElement(1.0f, true), 0L, 0L, null, null, null, 0L, null, null, 0L, 2,
                false, 1, 0, nameStyle, impl, 0, 3120, 55292)
            val id = gear.id
            val value = selectedGearId.value
            // A check mark is drawn only on the row whose id equals the current selection. Every
            // other row gets an empty group.
            if (value == null || id != value) {
              impl.startReplaceGroup(1382902827)
            } else {
              impl.startReplaceGroup(1437575667)
              FaIconKt.FaIcon_xfPyhaw("\uf00c", null, null, 16.0f, impl.consume(LocalColorScheme).primary, impl, 3078, 6)
            }
            impl.end(false)
            impl.end(true)
          }
          // end(false) closes the loop's replace group and end(true) closes the picker column.
          impl.end(false)
          impl.end(true)
        } else {
          impl.skipToGroupEnd()
        }
        return unit
      }
      3 -> {
        val community = slot4 as Community
        val onPrimaryAction = slot5 as Function1<*, *>
        val onSecondaryAction = slot1 as Function1<*, *>
        val context = slot3 as Context
        val onTertiaryAction = slot6 as Function1<*, *>
        val activeState = slot2 as State<*>
        val sectionState = slot0 as MutableState<*>
        val itemScope = p1 as LazyItemScopeImpl
        val composer = p2 as Composer
        val changedFlags = p3 as Int
        val impl = composer as ComposerImpl
        if (impl.shouldExecute((changedFlags and 0x11) != 16, changedFlags and 1)) {
          // Reading the State value during composition ties this item to it, so the section
          // recomposes when the active flag changes.
          val active = activeState.value as Boolean
          // The primary handler is rebuilt when the community instance or onPrimaryAction changes.
          // It also captures sectionState.
          val primaryChanged = impl.changedInstance(community) or impl.changed(onPrimaryAction)
          var primary = impl.rememberedValue()
          if (primaryChanged || primary === empty) {
            primary = `CommunityDetailScreenKt$$ExternalSyntheticLambda28`(community, onPrimaryAction, sectionState, 1)
            impl.updateRememberedValue(primary)
          }
          // The secondary handler is keyed by the community, onSecondaryAction and context.
          // onTertiaryAction is passed to the section as is, without wrapping.
          val secondaryChanged = impl.changedInstance(community) or impl.changed(onSecondaryAction) or
              impl.changedInstance(context)
          var secondary = impl.rememberedValue()
          if (secondaryChanged || secondary === empty) {
            secondary = `MapScreenKt$$ExternalSyntheticLambda86`(community, onSecondaryAction, context, 7)
            impl.updateRememberedValue(secondary)
          }
          CommunityDetailScreenKt.CommunityActionSection(community, active, primary as Function0<*>,
              secondary as Function0<*>, onTertiaryAction, impl, Community.`$stable`)
        } else {
          impl.skipToGroupEnd()
        }
        return unit
      }
      4 -> {
        val scope = slot1 as CoroutineScope
        val model = slot2 as ProfileViewModel
        val nameInput = slot0 as MutableState<*>
        val bioInput = slot4 as MutableState<*>
        val onSaved = slot3 as Function0<*>
        val saving = slot5 as MutableState<*>
        val saveError = slot6 as MutableState<*>
        val rowScope = p1 as RowScope
        val composer = p2 as Composer
        val changedFlags = p3 as Int
        val impl = composer as ComposerImpl
        if (impl.shouldExecute((changedFlags and 0x11) != 16, 1 and changedFlags)) {
          // While saving is true, a 24dp progress indicator with a 2f stroke and 8dp end padding
          // replaces the button. Each outcome has its own replace group, closed inside its branch.
          if (saving.value as Boolean) {
            impl.startReplaceGroup(1897916294)
            ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(Modifier.size(24.dp).padding(end = 8.dp), 0L, 2.0f,
                0L, 0, impl, 390, 26)
            impl.end(false)
          } else {
            impl.startReplaceGroup(1898229146)
            // The save action is rebuilt when scope, model, either input state or onSaved changes.
            // It also captures saving and saveError, which are not keys.
            val saveChanged = impl.changedInstance(scope) or impl.changedInstance(model) or impl.changed(nameInput) or
                impl.changed(bioInput) or impl.changed(onSaved)
            var save = impl.rememberedValue()
            if (saveChanged || save === empty) {
              val saveAction = `MainNavigationKt$$ExternalSyntheticLambda313`(scope, saving, model, onSaved, nameInput,
                  bioInput, saveError, 8)
              impl.updateRememberedValue(saveAction)
              save = saveAction
            }
            // The button label is a fixed composable lambda kept as a singleton, so it carries no
            // captured values.
            CardKt.TextButton(save as Function0<*>, null, false, null, null, null,
                `ComposableSingletons$EditProfileScreenKt`.`lambda$1602976981`, impl, 805306368, 510)
            impl.end(false)
          }
        } else {
          impl.skipToGroupEnd()
        }
        return unit
      }
      5 -> {
        val onLandscapeAction = slot5 as Function0<*>
        val selectedSports = slot1 as SnapshotStateList<*>
        val store = slot2 as DiscoveryStore
        val onSportsDone = slot3 as Function0<*>
        val page = slot6 as ParcelableSnapshotMutableIntState
        val sportOptions = slot0 as MutableState<*>
        val sportsLoading = slot4 as MutableState<*>
        val padding = p1 as PaddingValues
        val composer = p2 as Composer
        var changedFlags = p3 as Int
        if ((changedFlags and 6) == 0) {
          // The same check as in branch 0, but for the PaddingValues parameter: 4 if the padding
          // changed, 2 if not.
          changedFlags = changedFlags or if ((composer as ComposerImpl).changed(padding)) 4 else 2
        }
        val impl = composer as ComposerImpl
        if (impl.shouldExecute((changedFlags and 0x13) != 18, changedFlags and 1)) {
          // Reading intValue subscribes this body to the page state. Page 0 shows the landscape
          // screen, page 1 shows the sports screen, and any other value emits an empty group.
          val currentPage = page.intValue
          if (currentPage != 0) {
            if (currentPage != 1) {
              impl.startReplaceGroup(-1790933943)
            } else {
              impl.startReplaceGroup(-334714313)
              // The options list and the loading flag are read from their states on each pass, so
              // the sports screen redraws when either changes.
              val options = sportOptions.value as List<*>
              val loading = sportsLoading.value as Boolean
              val screenModifier = Modifier.padding(padding)
              // The page-change callback is remembered once with no keys. It closes over the page
              // state object.
              var pageChange = impl.rememberedValue()
              if (pageChange === empty) {
                pageChange = `MapScreenKt$$ExternalSyntheticLambda196`(page, 12)
                impl.updateRememberedValue(pageChange)
              }
              // The confirm action is rebuilt when the store instance or onSportsDone changes. It
              // also captures selectedSports and the options state.
              val confirmChanged = impl.changedInstance(store) or impl.changed(onSportsDone)
              var confirm = impl.rememberedValue()
              if (confirmChanged || confirm === empty) {
                confirm = `NluSearchDialogKt$$ExternalSyntheticLambda46`(store, selectedSports, onSportsDone,
                    sportOptions, 19)
                impl.updateRememberedValue(confirm)
              }
              OnboardingScreenKt.ScreenSports(options, selectedSports, loading, screenModifier,
                  pageChange as Function0<*>, confirm as Function0<*>, impl, 24624)
            }
            impl.end(false)
          } else {
            impl.startReplaceGroup(-334742355)
            val screenModifier = Modifier.padding(padding)
            var pageChange = impl.rememberedValue()
            if (pageChange === empty) {
              // A fresh remembered value is created in this branch because page 0 and page 1 sit
              // in different replace groups, each with its own slots.
              pageChange = `MapScreenKt$$ExternalSyntheticLambda196`(page, 13)
              impl.updateRememberedValue(pageChange)
            }
            // The confirm callback for page 0 wraps onLandscapeAction and is rebuilt only when
            // that function instance changes.
            val actionChanged = impl.changed(onLandscapeAction)
            var confirm = impl.rememberedValue()
            if (actionChanged || confirm === empty) {
              confirm = `MapScreenKt$$ExternalSyntheticLambda102`(13, onLandscapeAction)
              impl.updateRememberedValue(confirm)
            }
            OnboardingScreenKt.ScreenLandscape(48, impl, screenModifier, pageChange as Function0<*>,
                confirm as Function0<*>)
            impl.end(false)
          }
        } else {
          impl.skipToGroupEnd()
        }
        return unit
      }
      else -> {
        // Any classId outside 0–5 forwards all seven slots and the three arguments to the weather
        // widget function. Slots are passed in the order slot0, slot4, slot5, slot1, slot2, slot3,
        // slot6, so the constructor arguments must follow that layout.
        return WeatherWidgetLargeKt.`$r8$lambda$hEbbLS6ow6Knma4XwEvLr7xMakQ`(slot0 as Context, slot4 as ColorProvider,
            slot5 as List<*>, slot1 as ColorProvider, slot2 as ColorProvider, slot3 as ColorProvider,
            slot6 as ColorProvider, p1 as ColumnScope, p2 as Composer, p3 as Int)
      }
    }
  }

  /**
   * classId 0 draws the offline-zones header and its expandable list. This slot layout must match
   * the casts in branch 0.
   */
  constructor(expanded: MutableState<*>, model: OfflineMapViewModel, offlineSize: State<*>, zonesState: State<*>,
      zoneTargetState: MutableState<*>, zoneDialogState: MutableState<*>, zoneStatusState: State<*>) {
    this.classId = 0
    this.slot0 = expanded
    this.slot1 = model
    this.slot2 = offlineSize
    this.slot3 = zonesState
    this.slot4 = zoneTargetState
    this.slot5 = zoneDialogState
    this.slot6 = zoneStatusState
  }

  /**
   * classId 3 draws the action section of a community inside a lazy list item. This slot layout
   * must match the casts in branch 3.
   */
  constructor(community: Community, onPrimaryAction: Function1<*, *>, onSecondaryAction: Function1<*, *>,
      context: Context, onTertiaryAction: Function1<*, *>, activeState: State<*>, sectionState: MutableState<*>) {
    this.classId = 3
    this.slot4 = community
    this.slot5 = onPrimaryAction
    this.slot1 = onSecondaryAction
    this.slot3 = context
    this.slot6 = onTertiaryAction
    this.slot2 = activeState
    this.slot0 = sectionState
  }

  /**
   * The parameters are ordered slot0, slot4, slot5, slot1, slot2, slot3, slot6, not by number.
   * Callers must pass values in that order, and nothing checks that classId fits the values given.
   */
  constructor(slot0: Any?, slot4: Any?, slot5: Any?, slot1: Any?, slot2: Any?, slot3: Any?, slot6: Any?, classId: Int) {
    this.classId = classId
    this.slot0 = slot0
    this.slot1 = slot1
    this.slot2 = slot2
    this.slot3 = slot3
    this.slot4 = slot4
    this.slot5 = slot5
    this.slot6 = slot6
  }

  /**
   * classId 5 picks the onboarding page from the page int state. This slot layout must match the
   * casts in branch 5.
   */
  constructor(onLandscapeAction: Function0<*>, selectedSports: SnapshotStateList<*>, store: DiscoveryStore,
      onSportsDone: Function0<*>, page: ParcelableSnapshotMutableIntState, sportOptions: MutableState<*>,
      sportsLoading: MutableState<*>) {
    this.classId = 5
    this.slot5 = onLandscapeAction
    this.slot1 = selectedSports
    this.slot2 = store
    this.slot3 = onSportsDone
    this.slot6 = page
    this.slot0 = sportOptions
    this.slot4 = sportsLoading
  }

  /**
   * classId 2 draws the gear picker for a hike. The gear list is stored as given and filtered on
   * each composition.
   */
  constructor(scope: CoroutineScope, service: ApiService, hike: Hike, selectedGearId: MutableState<*>,
      context: Context, gearList: List<*>, gearPickerState: MutableState<*>) {
    this.classId = 2
    this.slot5 = scope
    this.slot1 = service
    this.slot2 = hike
    this.slot0 = selectedGearId
    this.slot3 = context
    this.slot6 = gearList
    this.slot4 = gearPickerState
  }
}
