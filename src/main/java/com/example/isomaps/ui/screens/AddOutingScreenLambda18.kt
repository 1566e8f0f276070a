/*
 * Draws one of two form blocks for the add-outing screen, chosen by an integer tag that each
 * public constructor fixes: tag 0 gives the name, visibility and description block, and tag 1
 * gives the read-only activity field with its dropdown. Both constructors store their five states
 * in the same five untyped slots, so each slot means something different per tag and is cast back
 * to String or Boolean when read. The invoke method is the only entry point; it picks the block by
 * tag and forwards the receiver scope, composer and change flags to it unchanged.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.components.settings.SegmentedControls
import com.example.isomaps.model.Activity
import com.isomaps.R
import kotlin.jvm.functions.Function3

/** Content of the outing form: the visibility section and the activity dropdown field. */
@Suppress("UNCHECKED_CAST")
class AddOutingScreenLambda18 private constructor(
    private val classId: Int,
    private val nameState: MutableState<Any?>,
    private val selectedActivity: Activity?,
    private val nameMenuExpanded: MutableState<Any?>,
    private val privacyState: MutableState<Any?>,
    private val descriptionState: MutableState<Any?>
) : Function3<Any?, Composer, Int, Unit> {

    /**
     * Tag 0 layout: every state must really hold the type the block casts it to (String for name,
     * privacy and description, Boolean for the menu flag), or composition fails with
     * ClassCastException.
     */
    constructor(
        nameState: MutableState<String>,
        selectedActivity: Activity?,
        nameMenuExpanded: MutableState<Boolean>,
        privacyState: MutableState<String>,
        descriptionState: MutableState<String>
    ) : this(
        0,
        nameState as MutableState<Any?>,
        selectedActivity,
        nameMenuExpanded as MutableState<Any?>,
        privacyState as MutableState<Any?>,
        descriptionState as MutableState<Any?>
    )

    // Activity dropdown: the slots hold the loading flag, the menu's expanded flag and the two states its items use.
    constructor(
        selectedActivity: Activity?,
        loadingState: MutableState<Boolean>,
        menuExpanded: MutableState<Boolean>,
        firstItemState: MutableState<*>,
        secondItemState: MutableState<*>
    ) : this(
        1,
        loadingState as MutableState<Any?>,
        selectedActivity,
        menuExpanded as MutableState<Any?>,
        firstItemState as MutableState<Any?>,
        secondItemState as MutableState<Any?>
    )

    /**
     * Name, visibility and description inputs all turn disabled while the menu flag is true, and
     * each edit writes straight back into its own state, so the caller sees changes without any
     * other callback.
     */
    private val visibilitySection: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
        ) {
            // Trailing icon is a remembered composable keyed by a fixed integer, built from
            // SelectionScreenLambda6 with the selected activity and mode 1.
            CompactOutlinedTextField(
                value = nameState.value as String,
                onValueChange = { nameState.value = it },
                label = nameFieldLabel,
                trailingIcon = rememberComposableLambda(2132791798, true, SelectionScreenLambda6(selectedActivity, 1)) as @Composable () -> Unit,
                enabled = !(nameMenuExpanded.value as Boolean),
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(12.dp))
            // Section caption for the privacy choice below it, drawn in the theme's muted
            // surface-text colour.
            Text(text = stringResource(R.string.add_outing_visibility), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp, modifier = Modifier)
            Spacer(modifier = Modifier.height(6.dp))
            // Each option pairs a localized label with a fixed key ("public", "friends" or
            // "private"); the current privacyState value is passed as the selection and the
            // callback overwrites privacyState with whatever the control reports.
            SegmentedControls(listOf(stringResource(R.string.privacy_public) to "public", stringResource(R.string.privacy_friends) to "friends", stringResource(R.string.privacy_private) to "private"), privacyState.value as String, { nameState -> privacyState.value = nameState }, !(nameMenuExpanded.value as Boolean), Modifier.fillMaxWidth(), 0.dp)
            Spacer(modifier = Modifier.height(12.dp))
            // Grows from 3 to 6 visible lines; the lambda parameter named nameState only shadows
            // the field and the text goes into descriptionState.
            OutlinedTextField(
                value = descriptionState.value as String,
                onValueChange = { nameState -> descriptionState.value = nameState },
                label = descriptionFieldLabel,
                placeholder = descriptionFieldPlaceholder,
                supportingText = descriptionFieldSupportingText,
                enabled = !(nameMenuExpanded.value as Boolean),
                modifier = Modifier.fillMaxWidth(),
                maxLines = 6,
                minLines = 3
            )
        }
    }

    /**
     * With tag 1 the nameState slot holds the loading flag, so the field is disabled while
     * loading; typing is ignored because the text only follows selectedActivity, and menuAnchor
     * places the dropdown under this field.
     */
    private val activityField: @Composable ExposedDropdownMenuBoxScope.() -> Unit = {
        val name = selectedActivity?.name ?: ""
        val leadingIcon = if (selectedActivity == null) {
            // With no activity chosen the field shows empty text and no leading icon.
            null
        } else {
            rememberComposableLambda(1979132370, true, SelectionScreenLambda6(selectedActivity, 2)) as @Composable () -> Unit
        }
        OutlinedTextField(
            value = name,
            onValueChange = {},
            modifier = Modifier.menuAnchor().fillMaxWidth(),
            enabled = !(nameState.value as Boolean),
            readOnly = true,
            label = activityFieldLabel,
            leadingIcon = leadingIcon,
            trailingIcon = rememberComposableLambda(750651451, true, AuthScreenLambda10(6, nameMenuExpanded)) as @Composable () -> Unit,
            singleLine = true
        )
        ExposedDropdownMenu(
            expanded = nameMenuExpanded.value as Boolean,
            onDismissRequest = { nameMenuExpanded.value = false },
            content = rememberComposableLambda(1959398868, true, ChangelogScreenLambda2(privacyState, descriptionState, nameMenuExpanded, 3)) as @Composable ColumnScope.() -> Unit
        )
    }

    // Runs the chosen content with the composer and change flags that were passed in.
    override fun invoke(p1: Any?, p2: Composer, p3: Int) {
        // Tag 0 selects the visibility block and any other value the activity field; p1 must then
        // be a ColumnScope or an ExposedDropdownMenuBoxScope respectively.
        val content: Any = if (classId == 0) visibilitySection else activityField
        (content as Function3<Any?, Composer, Int, Unit>).invoke(p1, p2, p3)
    }
}
