package com.example.isomaps.ui.activities

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.isomaps.ui.`NluSearchDialogKt$$ExternalSyntheticLambda0`
import com.example.isomaps.ui.screens.`GearScreenKt$$ExternalSyntheticLambda36`
import com.example.isomaps.ui.screens.`MapScreenKt$$ExternalSyntheticLambda221`
import com.example.isomaps.ui.screens.`StatsScreenKt$$ExternalSyntheticLambda82`
import com.example.isomaps.viewmodel.FilterPerson

// Dropdown entries for a numeric filter: a leading fixed entry, then one entry per value
@Composable
fun ColumnScope.ValueFilterMenuItems(
    onSelect: (Int?) -> Unit,
    values: List<Number>,
    expanded: MutableState<Boolean>
) {
    // On an empty values list, this leading entry is the only one shown.
    DropdownMenuItem(
        text = CommentsSectionKt.`_lambda$_420573928` as @Composable () -> Unit,
        onClick = remember(onSelect) {
            // Keyed on onSelect alone, so recompositions reuse this handler until the callback
            // changes.
            `MapScreenKt$$ExternalSyntheticLambda221`(onSelect, expanded, 4) as () -> Unit
        }
    )
    for (number in values) {
        // toInt() truncates, so 2.0 and 2.9 both give an entry that selects 2.
        val value = number.toInt()
        val label = `GearScreenKt$$ExternalSyntheticLambda36`(value, 2, 0.toByte()) as @Composable () -> Unit
        DropdownMenuItem(
            text = label,
            onClick = remember(onSelect, value) {
                // value is also a key, so each entry keeps its own handler across recompositions.
                `StatsScreenKt$$ExternalSyntheticLambda82`(onSelect, value, expanded, 1) as () -> Unit
            }
        )
    }
}

// Dropdown entries for a person filter: a leading fixed entry, then one entry per person
@Composable
fun ColumnScope.PersonFilterMenuItems(
    onSelect: (FilterPerson?) -> Unit,
    people: List<FilterPerson>,
    expanded: MutableState<Boolean>
) {
    DropdownMenuItem(
        text = CommentsSectionKt.`_lambda$_2093611241` as @Composable () -> Unit,
        onClick = remember(onSelect) {
            `MapScreenKt$$ExternalSyntheticLambda221`(onSelect, expanded, 3) as () -> Unit
        }
    )
    for (person in people) {
        DropdownMenuItem(
            text = { FilterPersonName(person) },
            onClick = remember(onSelect, person) {
                `NluSearchDialogKt$$ExternalSyntheticLambda0`(onSelect, person, expanded, 17) as () -> Unit
            },
            leadingIcon = { FilterPersonAvatar(person) }
        )
    }
}
