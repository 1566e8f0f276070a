/*
 * Renders one row of the offline tab's lazy list, choosing by classId between an offline zone row,
 * a folder row and a tappable briefing-image thumbnail. Each call gets the item scope, the row
 * index, the composer and a change bitmask. It then either recomposes the row or skips to the end
 * of its group. Every branch caches a click lambda in the composer that writes the row's item into
 * the shared zoneToDelete state, so that state holds whichever item was tapped last.
 */
package com.example.isomaps.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage_3HmZ8SU
import com.example.isomaps.model.Folder
import com.example.isomaps.model.OutingBriefingImage
import com.isomaps.R
import kotlin.jvm.internal.Lambda

// =========================================================================
//  ONGLET "OFFLINE" — éléments de liste (zones téléchargées, dossiers, images)
// =========================================================================

/** [classId] : 0 = zone hors-ligne, 1 = dossier, autre = image de briefing de sortie. */
@Suppress("UNCHECKED_CAST")
class OfflineTabItemContent(
    private val classId: Int,
    private val items: List<*>,
    private val zoneToDelete: MutableState<Any?>,
) : Lambda<Unit>(4), (LazyItemScope, Int, Composer, Int) -> Unit {
    /**
     * The caller must pass an index inside items and a list whose elements match classId;
     * otherwise the indexing or the cast below throws.
     */
    override fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        if (classId != 0) {
            if (classId != 1) {
                var dirty = changed
                // Bits 1–2 of changed describe lazyItemScope; when the caller leaves them at zero,
                // the composer compares the scope itself and records 4 for changed or 2 for
                // unchanged.
                if ((changed and 6) == 0) {
                    dirty = changed or (if (composer.changed(lazyItemScope)) 4 else 2)
                }
                // Bits 4–5 do the same for index, giving 32 for changed or 16 for unchanged.
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                // The row counts as unchanged only when the masked bits equal 146: scope and index
                // unchanged, bit 0x80 set and bit 0 clear. For example, changed = 0x80 with an
                // equal scope and index gives dirty = 146 and allows skipping, while changed = 0
                // gives dirty = 18 and forces the body to run.
                if (composer.shouldExecute(parametersChanged = (dirty and 0x93) != 146, flags = dirty and 1)) {
                    // Throws ClassCastException if the element at index is not an
                    // OutingBriefingImage.
                    val image = items[index] as OutingBriefingImage
                    // The fixed key keeps this branch's slots apart from the folder and zone
                    // branches, and it must be closed by the matching endReplaceGroup.
                    composer.startReplaceGroup(138733254)
                    val thumb = image.thumb
                    val contentDescription = stringResource(R.string.outing_briefing_title, composer, 0)
                    val modifier = Modifier
                        .size(150.dp)
                        .clip(RoundedCornerShape(12.dp))
                    // changed compares the image by equality, so an equal but distinct image
                    // object keeps the cached lambda, whereas the other branches compare by
                    // reference with changedInstance.
                    val imageChanged = composer.changed(image)
                    var onClick = composer.rememberedValue()
                    // A new lambda is built only on first composition (Composer.Empty) or when the
                    // image changed, so recompositions with the same image hand the stored
                    // instance to clickable.
                    if (imageChanged || onClick == Composer.Empty) {
                        onClick = { zoneToDelete.value = image }
                        composer.updateRememberedValue(onClick)
                    }
                    // The thumbnail is cropped to fill a 150 dp square clipped to 12 dp rounded
                    // corners, and tapping it stores the image in zoneToDelete.
                    AsyncImage_3HmZ8SU(
                        thumb,
                        contentDescription,
                        modifier.clickable(onClick = onClick as () -> Unit),
                        null,
                        null,
                        null,
                        ContentScale.Crop,
                        0f,
                        null,
                        0,
                        composer,
                        1572864,
                        952
                    )
                    composer.endReplaceGroup()
                } else {
                    // When skipping, the content previously composed in this group is kept
                    // unchanged.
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
                    // For classId 1 the element must be a Folder; FolderRow receives the cached
                    // lambda as its click handler.
                    val folder = items[index] as Folder
                    composer.startReplaceGroup(-884392268)
                    // changedInstance compares by reference, so only a different Folder object
                    // rebuilds the lambda.
                    val folderChanged = composer.changedInstance(folder)
                    var onClick = composer.rememberedValue()
                    if (folderChanged || onClick == Composer.Empty) {
                        onClick = { zoneToDelete.value = folder }
                        composer.updateRememberedValue(onClick)
                    }
                    FolderRow(
                        folder,
                        onClick as () -> Unit,
                        composer,
                        0
                    )
                    composer.endReplaceGroup()
                } else {
                    composer.skipToGroupEnd()
                }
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
                // For classId 0 the element must be an OfflineZoneUi, and OfflineZoneItem gets the
                // cached lambda as its delete action.
                val zone = items[index] as OfflineZoneUi
                composer.startReplaceGroup(1352611774)
                val zoneChanged = composer.changedInstance(zone)
                var onDelete = composer.rememberedValue()
                if (zoneChanged || onDelete == Composer.Empty) {
                    // The delete action only records the zone in zoneToDelete; nothing here
                    // removes it.
                    onDelete = { zoneToDelete.value = zone }
                    composer.updateRememberedValue(onDelete)
                }
                OfflineZoneItem(
                    zone,
                    onDelete as () -> Unit,
                    composer,
                    0
                )
                composer.endReplaceGroup()
            } else {
                composer.skipToGroupEnd()
            }
        }
    }
}
