/*
 * Draws the map's create button and its dial. When expanded, MapCreateFab stacks five icon entries
 * and a search tip above the floating button, in a right-aligned column. Each entry only reports
 * its MapFabAction to onAction. Opening and closing the dial, and the discovered flag that hides
 * the dot, are owned by the caller and passed in as parameters.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.isomaps.R

/** One entry of the create FAB's dial: a label chip and a round icon, [icon] a Font Awesome code point. */
@Composable
fun FabArcDialItem(
    icon: Int,
    tint: Long,
    label: String,
    description: String,
    tag: String,
    elevation: Float,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // The whole row, chip and round icon together, is one tap target and carries the test tag.
    Row(
        Modifier.testTag(tag).clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Both surfaces take the same elevation, read as dp. Every caller here passes 4f.
        Surface(shape = RoundedCornerShape(8.dp), shadowElevation = elevation.dp, color = MaterialTheme.colorScheme.surface) {
            // Padding comes before widthIn, so the text may be 200 dp wide, and the chip up to 220
            // dp.
            Column(Modifier.padding(horizontal = 10.dp, vertical = 4.dp).widthIn(max = 200.dp)) {
                // Every entry in this file passes selected = false, so labels render SemiBold.
                Text(label, fontWeight = if (selected) FontWeight.Bold else FontWeight.SemiBold, fontSize = 13.sp)
                // An empty description adds no second line. Every entry here passes "", so only
                // the label shows.
                if (description.isNotEmpty()) Text(description, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        Surface(Modifier.size(44.dp), shape = CircleShape, shadowElevation = elevation.dp, color = MaterialTheme.colorScheme.surface) {
            Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                // toChars turns the code point into its one or two UTF-16 chars, so a code point
                // above 0xFFFF would still form a valid string.
                FaIcon(String(Character.toChars(icon)), Modifier, FaStyle.Solid, 18.dp, Color(tint))
            }
        }
    }
}

/** The search hint under the open dial: an example query that opens the search when tapped. */
@Composable
fun FabSearchTip(text: String, detail: String, onAction: () -> Unit) {
    // Shadow and background come before clickable, so the ripple fills the rounded card. The
    // padded area is tappable, and the text is capped at 240 dp inside the padding.
    Column(
        Modifier.shadow(2.dp, RoundedCornerShape(12.dp)).background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))
            .clickable(onClick = onAction).padding(horizontal = 12.dp, vertical = 8.dp).widthIn(max = 240.dp),
    ) {
        Text(text, fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
        Text(detail, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * The map's create button. [onClick] opens or closes the dial ([expanded]); each dial entry hands
 * its [MapFabAction] to [onAction], which gates and runs it (the main navigation's handler).
 * Until the user has [discovered] the button it carries a small dot.
 */
@Composable
fun MapCreateFab(onClick: () -> Unit, onAction: (MapFabAction) -> Unit, expanded: Boolean, discovered: Boolean) {
    // End alignment lines the chips and the tip up with the button's right edge.
    Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(10.dp)) {
        if (expanded) {
            // ARGB longs (alpha FF) that Color(Long) reads as opaque tints.
            val orange = 0xFFEC672EL
            val blue = 0xFF116CA9L
            // Entries compose top to bottom in this order, so the loop entry sits highest. The
            // test tags identify each entry for UI tests.
            FabArcDialItem(0xf021, orange, stringResource(R.string.navpill_generateLoop), "", "fab_loop", 4f, false) { onAction(MapFabAction.LOOP) }
            FabArcDialItem(0xf5ee, blue, stringResource(R.string.navpill_drawTrace), "", "fab_draw", 4f, false) { onAction(MapFabAction.DRAW) }
            FabArcDialItem(0xf5a0, blue, stringResource(R.string.nav_traces), "", "fab_traces", 4f, false) { onAction(MapFabAction.MY_TRACES) }
            FabArcDialItem(0xf04b, orange, stringResource(R.string.start), "", "fab_start", 4f, false) { onAction(MapFabAction.START) }
            FabArcDialItem(0xf019, blue, stringResource(R.string.navpill_offlineMaps), "", "fab_offline", 4f, false) { onAction(MapFabAction.OFFLINE) }
            // The tip is added last, so it sits right above the button.
            FabSearchTip(stringResource(R.string.search), stringResource(R.string.map_fab_search_example)) { onAction(MapFabAction.SEARCH_TIP) }
        }
        FloatingActionButton(onClick, Modifier.testTag("fab_create"), containerColor = MaterialTheme.colorScheme.primary) {
            // The glyph switches between two code points depending on whether the dial is open.
            FaIcon(if (expanded) "\uf00d" else "\uf067", Modifier, FaStyle.Solid, 22.dp, MaterialTheme.colorScheme.onPrimary)
            // The 8 dp dot shows only while discovered is false. The caller passes
            // fabDiscovered.value == true, so a null value also shows it.
            if (!discovered) Surface(Modifier.size(8.dp).padding(0.dp), shape = CircleShape, color = Color(0xFFEC672E)) {}
        }
    }
}
