/*
 * Renders a conditions card body in one of two modes chosen by variant. Variant 0 builds a padded
 * column. A recognized hero replaces the subtitle and the full block list, and a nested variant 1
 * instance follows it to list only the date picker and link blocks. An optional as-of line closes
 * the column.
 */
package com.example.isomaps.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.ConditionsCard

class ConditionsCardViewKtExternalSyntheticLambda2(
    val card: ConditionsCard,
    val variant: Int,
) {

    @Composable
    fun Content() {
        when (variant) {
            0 -> Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Only hero kinds with a dedicated view are shown as a hero
                val hero = card.hero?.takeIf {
                    // A null hero, or a hero of any other kind, falls back to the subtitle and
                    // full block list below.
                    it.kind == "weather" || it.kind == "stats" || it.kind == "goals" ||
                        it.kind == "snow" || it.kind == "place" || it.kind == "avalanche" ||
                        it.kind == "generic"
                }
                if (hero != null) {
                    ConditionsHeroView(hero)
                    // Only the nested rows see the flag set to true, because the hero view is
                    // composed outside the provider.
                    CompositionLocalProvider(LocalConditionsOnHero provides true) {
                        ConditionsCardViewKtExternalSyntheticLambda2(card, 1).Content()
                    }
                } else {
                    // A null or blank subtitle is left out, not shown as an empty line.
                    val subtitle = card.subtitle?.takeIf { it.isNotBlank() }
                    if (subtitle != null) {
                        Text(
                            subtitle,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    // Null blocks become an empty list, so the rows call still runs.
                    ConditionsBlockRows(card.blocks ?: emptyList())
                }
                // The as-of line sits after both branches, so it is shown whether or not there is
                // a hero.
                val asOf = card.asOf?.takeIf { it.isNotBlank() }
                if (asOf != null) {
                    Text(
                        asOf,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
            else -> {
                // Below a hero only the interactive blocks are listed
                val blocks = card.blocks?.filter { it.type == "date_picker" || it.type == "link" } ?: emptyList()
                ConditionsBlockRows(blocks)
            }
        }
    }
}
