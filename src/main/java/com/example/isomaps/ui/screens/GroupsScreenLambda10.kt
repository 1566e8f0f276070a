/*
 * Renders the body of a groups screen as one of three lists, chosen by classId: 0 shows cards with
 * isMyList false, 1 shows cards with isMyList true and its own empty message, and any other value
 * shows outings under month headers. Every branch checks the same things in the same order. It
 * shows a centred spinner while loading with nothing to show, then an empty state once loading is
 * over and nothing came back, and otherwise a LazyColumn. A tap on a card passes that item to
 * onItemClick. The class keeps no state, so each recomposition rebuilds the view from the
 * constructor values.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EventBusy
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.CommunityOuting
import com.example.isomaps.ui.theme.IsomapsGreen
import com.isomaps.R
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * classId selects the branch. All three branches read items, and every item needs a unique id
 * because each id is used as a LazyColumn key.
 */
class GroupsScreenLambda10(
    private val isLoading: Boolean,
    private val items: List<CommunityOuting>,
    private val onItemClick: (CommunityOuting) -> Unit,
    private val classId: Int,
) {
    @Composable
    operator fun invoke(scope: BoxScope) {
        when(classId) {
            0 -> {
                // The spinner appears only when isLoading is true and the list is empty. A reload
                // that already has items falls through to the list, so the cards stay on screen.
                if ((isLoading) && ((items).isEmpty())) {
                    Box(Modifier.fillMaxSize(), Alignment.Center) {
                        CircularProgressIndicator(color = IsomapsGreen)
                    }
                } else if ((items).isEmpty()) {
                    // This is reached only when loading has finished with zero items.
                    EmptyState(
                        Icons.Filled.Explore,
                        stringResource(R.string.communities_no_results),
                    )
                } else {
                    // The 120 dp bottom padding leaves scroll room below the last card. All three
                    // branches use the same padding.
                    LazyColumn(
                        contentPadding = PaddingValues(
                            start = 16.dp,
                            top = 8.dp,
                            end = 16.dp,
                            bottom = 120.dp,
                        ),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Keying by id keeps each card's state with its item when the list
                        // changes. Compose throws if two items share an id.
                        items(
                            items = items,
                            key = { it.id },
                        ) { group ->
                            OutingCard(
                                group = group,
                                onClick = { onItemClick(group) },
                                isMyList = false,
                            )
                        }
                    }
                }
            }
            1 -> {
                if ((isLoading) && ((items).isEmpty())) {
                    Box(Modifier.fillMaxSize(), Alignment.Center) {
                        CircularProgressIndicator(color = IsomapsGreen)
                    }
                } else if ((items).isEmpty()) {
                    // Unlike branch 0, this passes a second string to EmptyState, along with a
                    // different icon and message.
                    EmptyState(
                        Icons.Filled.Groups,
                        stringResource(R.string.communities_no_groups),
                        stringResource(R.string.communities_explore_groups),
                    )
                } else {
                    LazyColumn(
                        contentPadding = PaddingValues(
                            start = 16.dp,
                            top = 8.dp,
                            end = 16.dp,
                            bottom = 120.dp,
                        ),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // These are the same cards as branch 0, but with isMyList set to true.
                        items(
                            items = items,
                            key = { it.id },
                        ) { group ->
                            OutingCard(
                                group = group,
                                onClick = { onItemClick(group) },
                                isMyList = true,
                            )
                        }
                    }
                }
            }
            else -> {
                if ((isLoading) && ((items).isEmpty())) {
                    Box(Modifier.fillMaxSize(), Alignment.Center) {
                        CircularProgressIndicator(color = IsomapsGreen)
                    }
                } else if ((items).isEmpty()) {
                    EmptyState(
                        Icons.Filled.EventBusy,
                        stringResource(R.string.communities_no_outings),
                    )
                } else {
                    // Outings grouped by "MONTH YEAR" of their date, in list order; unparsable dates go to "AUTRES"
                    val grouped = (items).groupBy { outing ->
                        try {
                            // The first attempt reads the date as an ISO-8601 instant and formats
                            // it in the device's zone and locale as the full month name and year,
                            // then uppercases it. A UTC time late on the last day of a month can
                            // therefore land under the next month in zones east of UTC.
                            Instant.parse(outing.date).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault())).uppercase()
                        } catch (e: Exception) {
                            try {
                                // This fallback handles strings that Instant can't read. It
                                // removes every Z, keeps the first 19 characters (date, T and time
                                // to the second) and reads them as UTC, so fractional seconds or
                                // an offset after that point are ignored. A null date fails both
                                // parses and ends up in the fallback group.
                                LocalDateTime.parse(outing.date?.replace("Z", "")?.take(19))
                                    .atZone(ZoneId.of("UTC"))
                                    .withZoneSameInstant(ZoneId.systemDefault())
                                    .format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault())).uppercase()
                            } catch (e2: Exception) {
                                "AUTRES"
                            }
                        }
                    }
                    // Headers are items too, so the 8 dp gap also falls between each header and
                    // its first card.
                    LazyColumn(
                        contentPadding = PaddingValues(
                            start = 16.dp,
                            top = 8.dp,
                            end = 16.dp,
                            bottom = 120.dp,
                        ),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // groupBy keeps months in the order each is first met, so headers follow
                        // the order of items rather than calendar order. A month's outings are
                        // shown together even if they were apart in items.
                        grouped.forEach { (monthYear, groups) ->
                            item {
                                Text(
                                    text = monthYear,
                                    style = MaterialTheme.typography.labelSmall.copy(
                                        fontWeight = FontWeight.Black,
                                        letterSpacing = 1.5.sp,
                                    ),
                                    color = IsomapsGreen,
                                    modifier = Modifier.padding(
                                        horizontal = 4.dp,
                                        vertical = 8.dp,
                                    ),
                                )
                            }
                            // These cards omit isMyList, so OutingCard's default value applies.
                            items(
                                items = groups,
                                key = { it.id },
                            ) { group ->
                                OutingCard(
                                    group = group,
                                    onClick = { onItemClick(group) },
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
