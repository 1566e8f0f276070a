/*
 * Renders conditions content as a tab row and as a full-screen image pager on black, both driven
 * by a MutableState<Int> that the caller holds. Tapping a tab writes that tab's index into the
 * state, and the pager's close button writes -1 into it. The pager reads the selected index only
 * as its starting page, so swiping changes its own state and the counter label but not the shared
 * state.
 */
package com.example.isomaps.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.example.isomaps.model.ConditionsTab

/**
 * Shows one tab per entry in tabs. The selected argument marks which tab is highlighted, while a
 * click writes to selectedState, so a caller passes the state's current value as selected to keep
 * the two in step.
 */
@Composable
private fun ConditionsTabBar(
    tabs: List<ConditionsTab>,
    selected: Int,
    selectedState: MutableState<Int>,
) {
    androidx.compose.material3.TabRow(selectedTabIndex = selected) {
        // The list index, not the tab itself, is what gets written back: with three tabs, tapping
        // the third sets the state to 2.
        tabs.forEachIndexed { idx, tab ->
            androidx.compose.material3.Tab(
                selected = idx == selected,
                onClick = { selectedState.value = idx },
                text = {
                    Text(
                        tab.title,
                        style = androidx.compose.material3.MaterialTheme.typography.labelLarge
                    )
                }
            )
        }
    }
}

@Composable
private fun ConditionsPagerWithLabels(
    pages: List<String>,
    selected: Int,
    selectedState: MutableState<Int>,
) {
    // initialPage is read only when the pager state is first remembered, so a later change to
    // selected does not move a pager that is already shown. pageCount is a lambda, so it follows
    // pages.size each time it is read.
    val pagerState = androidx.compose.foundation.pager.rememberPagerState(
        initialPage = selected,
        pageCount = { pages.size },
    )

    androidx.compose.foundation.layout.Box(
        modifier = androidx.compose.ui.Modifier
            .fillMaxSize()
            .background(androidx.compose.ui.graphics.Color.Black)
    ) {
        // Each page loads the image at pages[page] through Coil and stretches it to fill the
        // screen.
        androidx.compose.foundation.pager.HorizontalPager(
            state = pagerState,
            modifier = androidx.compose.ui.Modifier.fillMaxSize(),
        ) { page ->
            AsyncImage(
                model = pages[page],
                contentDescription = null,
                modifier = androidx.compose.ui.Modifier.fillMaxSize(),
            )
        }

        // Position indicator (top-left), e.g. "1 / 3". Only shown when
        // there are multiple pages to swipe between.
        if (pages.size > 1) {
            // currentPage is zero-based, so the first of three pages reads 1 / 3. The system-bar
            // insets padding is applied before the visual padding, so the pill clears the status
            // bar.
            androidx.compose.material3.Text(
                "${pagerState.currentPage + 1} / ${pages.size}",
                style = androidx.compose.material3.MaterialTheme.typography.labelLarge,
                color = androidx.compose.ui.graphics.Color.White,
                modifier = androidx.compose.ui.Modifier
                    .align(androidx.compose.ui.Alignment.TopStart)
                    .windowInsetsPadding(
                        androidx.compose.foundation.layout.WindowInsets.systemBars
                    )
                    .padding(20.dp)
                    .background(
                        androidx.compose.ui.graphics.Color.Black.copy(alpha = 0.45f),
                        androidx.compose.foundation.shape.RoundedCornerShape(50)
                    )
                    .padding(horizontal = 12.dp, vertical = 6.dp)
            )
        }

        // Close button top-right. Same inset-aware positioning.
        androidx.compose.material3.IconButton(
            onClick = {
                selectedState.value = -1
            },
            modifier = androidx.compose.ui.Modifier
                .align(androidx.compose.ui.Alignment.TopEnd)
                .windowInsetsPadding(
                    androidx.compose.foundation.layout.WindowInsets.systemBars
                )
                .padding(16.dp),
        ) {
            androidx.compose.material3.Icon(
                Icons.Default.Close,
                contentDescription = "Dismiss",
                tint = androidx.compose.ui.graphics.Color.White,
            )
        }
    }
}
