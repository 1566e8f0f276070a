/*
 * Shows the user's personal segments as a pull-to-refresh list split into an active section and a
 * proposed section, with an empty-state panel when there are none. The screen takes the segment
 * list and loading flag from MySegmentsViewModel and refreshes once on open and again on each
 * pull. Each row is wrapped in a swipe-reveal container whose actions (favourite, hide, delete)
 * call straight back into the same view model. Tapping a row passes only the segment id to the
 * caller's navigation callback.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.isomaps.model.PersonalSegment
import com.example.isomaps.model.SegmentFormat
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.example.isomaps.viewmodel.MySegmentsViewModel
import com.isomaps.R

// Status colours: green for active segments, grey for proposed ones; gold marks favourites.
val SegActive = Color(0xFFE85C2F)
/**
 * Used both as the favourite swipe action's colour and as the leading-icon tint for favourites.
 */
val SegFavorite = Color(0xFFE8A21C)
/**
 * Tints the leading icon of non-favourite active rows and colours the active status badge.
 */
val SegStatusActive = Color(0xFF2E7D32)
/**
 * Shared by the proposed badge, the non-favourite non-active icon tint and the hide swipe action.
 */
val SegStatusProposed = Color(0xFF6B7280)

/**
 * "My Segments" panel: your personal segments with PBs, pass counts and status.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MySegmentsScreen(
    onNavigateBack: () -> Unit,
    onNavigateToSegmentDetail: (Int) -> Unit,
) {
    val onBack = onNavigateBack
    // Rows deal in whole PersonalSegment objects, but navigation only receives the id.
    val onOpenSegment: (PersonalSegment) -> Unit = { onNavigateToSegmentDetail(it.id) }
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so the list
    // survives recomposition instead of being rebuilt.
    val vm: MySegmentsViewModel = viewModel()

    // Refresh once when the screen opens.
    LaunchedEffect(Unit) { vm.refresh() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.segments_title), fontWeight = FontWeight.SemiBold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        FaIcon("\uf060", family = FaStyle.Solid, size = 18.dp)
                    }
                },
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { pad ->
        val segments = vm.segments
        // Drives the pull indicator, so the refresh started on open also shows the spinner.
        val isLoading = vm.isLoading
        PullToRefreshBox(
            isRefreshing = isLoading,
            onRefresh = { vm.refresh() },
            modifier = Modifier.fillMaxSize().padding(pad),
        ) {
            // The empty state appears only when the list itself is empty, not when it is non-empty
            // but the filters below leave both sections empty.
            if (segments.isEmpty()) {
                EmptySegments(Modifier.fillMaxSize())
            } else {
                // A segment that is neither active nor proposed falls into neither list and gets
                // no row.
                val active = segments.filter { it.isActive }
                val proposed = segments.filter { it.isProposed }
                LazyColumn(Modifier.fillMaxSize()) {
                    if (active.isNotEmpty()) {
                        item { SectionHeader(stringResource(R.string.segments_section_active), active.size) }
                        // Keys are prefixed per section so that a segment with both flags set,
                        // which appears in both lists, still gets a unique LazyColumn key.
                        items(active, key = { "a${it.id}" }) { s -> SegmentSwipe(s, vm, onOpenSegment); HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant) }
                    }
                    if (proposed.isNotEmpty()) {
                        item { SectionHeader(stringResource(R.string.segments_section_proposed), proposed.size) }
                        items(proposed, key = { "p${it.id}" }) { s -> SegmentSwipe(s, vm, onOpenSegment); HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant) }
                    }
                }
            }
        }
    }
}

@Composable
fun SectionHeader(title: String, count: Int) {
    Row(
        Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, top = 18.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            title.uppercase(),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.weight(1f),
        )
        Text(
            "$count",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

// Swipe actions per row: favourite toggle, hide (proposed segments only) and delete.
@Composable
fun SegmentSwipe(segment: PersonalSegment, vm: MySegmentsViewModel, onOpenSegment: (PersonalSegment) -> Unit) {
    // Builds two actions for active segments and three for proposed ones, always in the order
    // favourite, hide, delete.
    val actions = buildList {
        // The label and the new value both come from isFavorite at composition time, so each tap
        // sends the opposite of the state currently shown.
        add(RevealAction("\uf005", if (segment.isFavorite) R.string.segments_action_unfavorite else R.string.segments_action_favorite, SegFavorite) { vm.setFavorite(segment, !segment.isFavorite) })
        if (segment.isProposed) {
            add(RevealAction("\uf070", R.string.segments_action_hide, SegStatusProposed) { vm.hide(segment) })
        }
        add(RevealAction("\uf1f8", R.string.segments_action_delete, Color(0xFFE53935)) { vm.deleteSegment(segment) })
    }
    // The click modifier goes in first, so the whole padded row area is tappable, not just its
    // content.
    SwipeRevealRow(actions) { SegmentRow(segment, Modifier.clickable { onOpenSegment(segment) }) }
}

@Composable
fun SegmentRow(segment: PersonalSegment, modifier: Modifier) {
    // The background is applied before the padding so the surface colour also fills the padded
    // margins.
    Row(
        modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Leading icon: a star for favourites, otherwise a flag; tinted by favourite/status.
        val statusIcon = if (segment.isFavorite) "\uf005" else "\uf11e"
        // Favourite wins over status: a favourite proposed segment gets the favourite tint, not
        // grey.
        val statusTint = when {
            segment.isFavorite -> SegFavorite
            segment.isActive -> SegStatusActive
            else -> SegStatusProposed
        }
        // A fixed 22 dp box keeps the name column aligned whichever icon is shown.
        Box(Modifier.width(22.dp), contentAlignment = Alignment.Center) {
            FaIcon(statusIcon, family = FaStyle.Solid, size = 16.dp, tint = statusTint)
        }
        // The name grows to fill the free space between the icon and the status badge.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(
                segment.name,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Example: lengthM 1200, elevationGainM null and effortCount 3 give the distance and
            // the passes text joined by the dot separator, with no elevation part.
            val meta = buildList {
                add(SegmentFormat.distance(segment.lengthM))
                // A null gain counts as 0.0, so a missing or zero gain is left out of the line.
                if ((segment.elevationGainM ?: 0.0) > 0.0) add(SegmentFormat.elevation(segment.elevationGainM))
                // With no recorded efforts the pass count is left out entirely rather than shown
                // as zero.
                if (segment.effortCount > 0) add(stringResource(R.string.segments_passes, segment.effortCount))
            }.joinToString("  ·  ")
            Text(
                meta,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // Right column: PB on top, status badge under — one uniform cell for every row.
        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(3.dp)) {
            // Without a personal best only the badge is shown in the right column.
            segment.personalBestS?.let {
                // personalBestS is converted to Double for the formatter.
                Text(
                    SegmentFormat.time(it.toDouble()),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily.Monospace,
                )
            }
            StatusBadge(segment)
        }
    }
}

@Composable
fun StatusBadge(segment: PersonalSegment) {
    // Any segment that is not active gets the proposed label, whether or not isProposed is set.
    val (label, color) = if (segment.isActive) {
        stringResource(R.string.segments_status_active) to SegStatusActive
    } else {
        stringResource(R.string.segments_status_proposed) to SegStatusProposed
    }
    Text(
        label.uppercase(),
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
        color = color,
        modifier = Modifier
            .background(color.copy(alpha = 0.15f), RoundedCornerShape(6.dp))
            .padding(horizontal = 7.dp, vertical = 2.dp),
    )
}

@Composable
fun EmptySegments(modifier: Modifier) {
    // The vertical arrangement only spaces items and sets no centring, so the content sits at the
    // top of the area, centred horizontally.
    Column(
        modifier.padding(horizontal = 40.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        FaIcon("\uf11e", family = FaStyle.Solid, size = 42.dp, tint = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(stringResource(R.string.segments_empty_title), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        Text(
            stringResource(R.string.segments_empty_subtitle),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )
    }
}
