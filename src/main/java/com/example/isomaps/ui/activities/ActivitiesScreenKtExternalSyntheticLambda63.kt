/*
 * Builds the dropdown rows for the activities filters, one group for numeric values and one for
 * people. Each row's click passes its item to onSelect, or null for the leading "all" row, and
 * then closes the menu by setting expanded to false. Click lambdas are remembered per onSelect and
 * item, so rows keep their handlers across recompositions.
 */
package com.example.isomaps.ui.activities

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import com.isomaps.R
import com.example.isomaps.viewmodel.FilterPerson

// Dropdown entries for a numeric filter: a leading fixed entry, then one entry per value
@Composable
fun ColumnScope.ValueFilterMenuItems(
    onSelect: (Int?) -> Unit,
    values: List<Number>,
    expanded: MutableState<Boolean>
) {
    // A null selection stands for the all-years choice.
    DropdownMenuItem(
        text = { Text(stringResource(R.string.activities_filter_allYears)) },
        onClick = remember(onSelect) {
            { onSelect(null); expanded.value = false }
        }
    )
    for (number in values) {
        // toInt truncates, so a value of 2023.7 is both shown and selected as 2023.
        val value = number.toInt()
        val label: @Composable () -> Unit = { Text(value.toString()) }
        DropdownMenuItem(
            text = label,
            onClick = remember(onSelect, value) {
                { onSelect(value); expanded.value = false }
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
        text = { Text(stringResource(R.string.activities_filter_allPeople)) },
        onClick = remember(onSelect) {
            { onSelect(null); expanded.value = false }
        }
    )
    // Each person row uses FilterPersonAvatar as its leading icon, so people without an avatar URL
    // get an initial instead.
    for (person in people) {
        DropdownMenuItem(
            text = { FilterPersonName(person) },
            onClick = remember(onSelect, person) {
                { onSelect(person); expanded.value = false }
            },
            leadingIcon = { FilterPersonAvatar(person) }
        )
    }
}
