/*
 * Supplies the body of a stats card as a composable that receives a column scope, with the kind
 * code choosing which content to lay out. Kind 0 builds the territories content: two count tiles
 * in a row, then an optional caption of top departments. Every other kind builds the heart-rate
 * zone content: one row per zone bucket followed by a coverage caption. Both layouts read only
 * from the StatsExtras passed in.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.ui.theme.Tokens
import com.example.isomaps.ui.util.StatsExtras
import com.isomaps.R

internal class StatsScreenLambda17(private val extras: StatsExtras, private val kind: Int) : @Composable (ColumnScope) -> Unit {
    @Composable
    @Suppress("ANNOTATION_TARGETS_NON_EXISTENT_ACCESSOR")
    override fun invoke(p1: ColumnScope) {
        // Only 0 is tested; any other value, not just 1, selects the heart-rate zone layout.
        when (kind) {
            0 -> {
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Tiles côte à côte.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Equal weight 1f on both tiles splits the row width evenly between the
                        // country and department counts.
                        TotalTile(
                            modifier = Modifier.weight(1f),
                            iconGlyph = "\uf57d",
                            labelRes = R.string.stats_territories_countries,
                            value = extras.countriesCount.toString(),
                            stringResource(R.string.stats_territories_countriesUnit),
                            accentColor = null,
                        )
                        TotalTile(
                            modifier = Modifier.weight(1f),
                            iconGlyph = "\uf279",
                            labelRes = R.string.stats_territories_departments,
                            value = extras.departmentsCount.toString(),
                            stringResource(R.string.stats_territories_departmentsUnit),
                            accentColor = null,
                        )
                    }
                    // With an empty list the caption is left out entirely rather than shown blank;
                    // otherwise names are joined with a middle dot.
                    if (extras.topDepartments.isNotEmpty()) {
                        Text(
                            text = extras.topDepartments.joinToString(" · "),
                            color = Tokens.Colors.muted,
                            fontSize = Tokens.Typo.caption,
                        )
                    }
                }
            }
            else -> {
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Rows follow the order of hrZones; an empty list leaves only the coverage
                    // line.
                    extras.hrZones.forEach { bucket ->
                        HrZoneRow(bucket)
                    }
                    // hrZoneActivities is passed as the format argument of the coverage string.
                    Text(
                        text = stringResource(R.string.stats_hrZones_coverage, extras.hrZoneActivities),
                        color = Tokens.Colors.muted,
                        fontSize = Tokens.Typo.caption,
                    )
                }
            }
        }
    }
}
