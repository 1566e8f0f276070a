/*
 * Draws a stateless filter form: the chosen year and person arrive as parameters and every change
 * leaves through a callback, so the caller owns the filter values and must pass updated ones back
 * for the fields to change. Only whether each menu is open is kept locally, in remembered state.
 * The header buttons forward clicks to onFirstAction and onSecondAction without touching any
 * value. The person section appears only when filterSelection is 1 or 2, and then shows either a
 * dropdown or a message depending on whether people is empty.
 */
package com.example.isomaps.ui.activities

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.viewmodel.FilterPerson
import com.isomaps.R

/**
 * Filter panel content: a header with two actions, a year dropdown and,
 * for filter selections 1 and 2, a person dropdown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ColumnScope.ActivitiesFilterContent(
    filterSelection: Int,
    people: List<FilterPerson>,
    onFirstAction: () -> Unit,
    onSecondAction: () -> Unit,
    selectedYear: Int?,
    onYearChange: (Int?) -> Unit,
    years: List<Int?>,
    selectedPersonId: Int?,
    onPersonChange: (Int?) -> Unit,
) {
    // run just executes the block at once; it supplies no receiver or result that the layout uses.
    run {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 32.dp)
        ) {
            // Header
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                TextButton(onClick = onFirstAction) {
                    Text(stringResource(R.string.activities_filter_clear))
                }
                Text(
                    stringResource(R.string.activities_filter_title),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
                TextButton(onClick = onSecondAction) {
                    Text(stringResource(R.string.common_apply))
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Year dropdown
            var yearExpanded by remember { mutableStateOf(false) }
            Text(
                stringResource(R.string.activities_filter_year),
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.Medium
            )
            Spacer(modifier = Modifier.height(4.dp))
            // yearExpanded, remembered above, survives recomposition; onExpandedChange lets taps
            // on the anchored field toggle it.
            ExposedDropdownMenuBox(
                expanded = yearExpanded,
                onExpandedChange = { yearExpanded = it }
            ) {
                // The field is read-only and ignores edits; it only displays the selection, with
                // null shown as "All Years", and menuAnchor ties the menu's position to it.
                OutlinedTextField(
                    value = selectedYear?.toString() ?: "All Years",
                    onValueChange = {},
                    readOnly = true,
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = yearExpanded) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .menuAnchor()
                )
                DropdownMenu(
                    expanded = yearExpanded,
                    onDismissRequest = { yearExpanded = false }
                ) {
                    // Items follow the order of years, and a null entry becomes an "All Years"
                    // item that calls onYearChange(null); for years = [null, 2024] the first item
                    // clears the year and the second passes 2024. Each pick also closes the menu.
                    years.forEach { year ->
                        DropdownMenuItem(
                            text = { Text(year?.toString() ?: "All Years") },
                            onClick = {
                                onYearChange(year)
                                yearExpanded = false
                            }
                        )
                    }
                }
            }

            // Person dropdown, shown for filter selections 1 and 2
            if (filterSelection == 1 || filterSelection == 2) {
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    stringResource(R.string.activities_filter_person),
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.Medium
                )
                Spacer(modifier = Modifier.height(4.dp))

                // With an empty list the dropdown is replaced by a message, so no person can be
                // picked.
                if (people.isNotEmpty()) {
                    // Remembered inside this branch, so the flag is discarded whenever
                    // filterSelection leaves 1 or 2 or people becomes empty, and starts false
                    // again when the branch returns.
                    var personExpanded by remember { mutableStateOf(false) }
                    // find returns the first person whose id matches; a null selectedPersonId or
                    // an id absent from people leaves this null, and the field then reads "All
                    // People".
                    val selectedPerson = people.find { it.id == selectedPersonId }

                    ExposedDropdownMenuBox(
                        expanded = personExpanded,
                        onExpandedChange = { personExpanded = it }
                    ) {
                        OutlinedTextField(
                            value = selectedPerson?.name ?: "All People",
                            onValueChange = {},
                            readOnly = true,
                            trailingIcon = {
                                ExposedDropdownMenuDefaults.TrailingIcon(expanded = personExpanded)
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .menuAnchor()
                        )
                        DropdownMenu(
                            expanded = personExpanded,
                            onDismissRequest = { personExpanded = false }
                        ) {
                            // Each item sends that person's non-null id through onPersonChange;
                            // unlike the year list, this menu has no entry that sends null.
                            people.forEach { person ->
                                DropdownMenuItem(
                                    text = { Text(person.name) },
                                    onClick = {
                                        onPersonChange(person.id)
                                        personExpanded = false
                                    }
                                )
                            }
                        }
                    }
                } else {
                    // Shown only in the empty case, still under the person label added above.
                    Text(
                        stringResource(R.string.activities_filter_noPeople),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }
    }
}
