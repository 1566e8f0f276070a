/*
 * Lays out one or two exposed dropdown boxes in a padded column. Each box's open state is tied to
 * a MutableState owned by the caller, and its menu contents come from AddOutingScreenLambda18 or
 * ChangelogScreenLambda2. Both content objects receive the same selection state, so a choice made
 * in either box is visible to the other. The second box, its spacer and its use of expanded2 are
 * composed only while showExtras is true.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Activity

/**
 * Padded column holding two stacked `ExposedDropdownMenuBox` instances.
 * The first is always shown; the second only when [showExtras] is set.
 * All state is owned by the caller and passed in as [MutableState]s.
 */
class SettingsScreenDropdownContent(
    private val expanded: MutableState<Boolean>,
    private val showExtras: Boolean,
    private val selection: MutableState<Activity?>,
    private val activity: Activity?,
    private val option1: MutableState<String>,
    private val option2: MutableState<String>,
    private val expanded2: MutableState<Boolean>,
    private val pick: MutableState<BootStylePreset?>
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable

    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // First dropdown, always visible.

            val dropdownExpanded by expanded
            // The lambda is remembered with no keys, so the same instance is kept across
            // recompositions and always writes to the expanded state from the first composition.
            // The box calls it to open or close itself.
            val onChange1: (Boolean) -> Unit = remember { { expanded.value = it } }
            ExposedDropdownMenuBox(
                expanded = dropdownExpanded,
                onExpandedChange = onChange1,
                modifier = Modifier.fillMaxWidth(),
                content = AddOutingScreenLambda18(
                    activity = activity,
                    selection = selection,
                    expanded = expanded,
                    option1 = option1,
                    option2 = option2
                )
            )

            // Second dropdown, only when showExtras is set.
            if (showExtras) {
                // An 8dp gap separates the two boxes; it is left out together with the second box.
                Spacer(modifier = Modifier.height(8.dp))

                // Reading expanded2 through the delegate subscribes this composition to it, so
                // setting expanded2 elsewhere opens or closes the box on the next recomposition.
                val extrasExpanded by expanded2
                val onChange2: (Boolean) -> Unit = remember { { expanded2.value = it } }
                ExposedDropdownMenuBox(
                    expanded = extrasExpanded,
                    onExpandedChange = onChange2,
                    modifier = Modifier.fillMaxWidth(),
                    content = ChangelogScreenLambda2(
                        pick = pick,
                        selection = selection,
                        expanded2 = expanded2
                    )
                )
            }
        }
    }
}
