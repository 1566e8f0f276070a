/*
 * Renders one row of the overlay catalogue's lazy list. It looks up the Layer at index and passes
 * it to OverlayCatalogRow with the current overlay state map, the view model, the premium flag and
 * onRequirePremium. Both classId branches draw the same row and differ only in their replace-group
 * key. Reading overlayStates.value during composition subscribes the row to that state, so a
 * change to the map recomposes visible rows.
 */
package com.example.isomaps.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import com.example.isomaps.model.Layer
import com.example.isomaps.viewmodel.OverlayViewModel
import kotlin.jvm.internal.Lambda

// =========================================================================
//  ONGLET "OVERLAYS" — lignes du catalogue de couches
// =========================================================================

/**
 * Ligne d'une couche du catalogue ; [onRequirePremium] est transmis à la ligne
 * avec l'état des overlays et le droit d'accès premium.
 */
class OverlayTabItemContent(
    private val items: List<*>,
    private val overlayViewModel: OverlayViewModel,
    private val canUsePremium: Boolean,
    private val onRequirePremium: () -> Unit,
    private val overlayStates: State<Map<*, *>>,
    private val classId: Int,
) : Lambda<Unit>(4), (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        // Any nonzero classId takes this branch.
        if (classId != 0) {
            var dirty = changed
            if ((changed and 6) == 0) {
                dirty = changed or (if (composer.changed(lazyItemScope)) 4 else 2)
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.changed(index)) 32 else 16)
            }
            // Skipping is allowed only when the masked dirty bits equal 146; e.g. changed = 0 with
            // an unchanged scope and index gives 18, so the row runs.
            if (composer.shouldExecute(parametersChanged = (dirty and 0x93) != 146, flags = dirty and 1)) {
                // Throws ClassCastException when the element is not a Layer, and indexing throws
                // when index is outside the list.
                val layer = items[index] as Layer
                composer.startReplaceGroup(1212825562)
                OverlayCatalogRow(
                    layer,
                    overlayStates.value,
                    overlayViewModel,
                    canUsePremium,
                    onRequirePremium,
                    composer,
                    Layer.`$stable`
                )
                composer.endReplaceGroup()
            } else {
                // Skipping keeps the previously drawn row, including the map it was drawn with.
                composer.skipToGroupEnd()
            }
        } else {
            var dirty = changed
            if ((changed and 6) == 0) {
                dirty = changed or (if (composer.changed(lazyItemScope)) 4 else 2)
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.changed(index)) 32 else 16)
            }
            if (composer.shouldExecute(parametersChanged = (dirty and 0x93) != 146, flags = dirty and 1)) {
                val layer = items[index] as Layer
                // A key distinct from the other branch, so the two branches occupy separately
                // keyed groups.
                composer.startReplaceGroup(519824684)
                OverlayCatalogRow(
                    layer,
                    overlayStates.value,
                    overlayViewModel,
                    canUsePremium,
                    onRequirePremium,
                    composer,
                    Layer.`$stable`
                )
                composer.endReplaceGroup()
            } else {
                composer.skipToGroupEnd()
            }
        }
    }
}
