/*
 * Renders one of about thirty small Compose fragments, chosen by classId and driven by the single
 * MutableState the object holds. When invoked with a Composer and a change mask, invoke passes
 * both to the content lambda, and its when block picks the branch. Every branch reads state.value
 * and casts it to the type that branch expects, so the caller must pair each classId with a
 * matching kind of value. Click and edit handlers are built from other classes in the same way,
 * from a number plus the same state, and are kept with remember.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.isomaps.R

/**
 * Instances are plain two-argument functions, so they can be passed where a composable slot is
 * expected. classId is fixed at construction, while state may hold a different value on each
 * composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
class AuthScreenKtExternalSyntheticLambda10(
    @JvmField val classId: Int,
    @JvmField val state: MutableState<*>,
) : Function2<Any?, Any?, Any?> {

    /**
     * Both arguments are cast without checks, so anything other than a Composer and an Int throws
     * ClassCastException. The result is always Unit.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        // A composable lambda is compiled to a (Composer, Int) function; run it with the caller's composer.
        @Suppress("UNCHECKED_CAST")
        val body = content as (Composer, Int) -> Unit
        body(composer as Composer, changed as Int)
        return Unit
    }

    /**
     * Reading state.value inside this lambda registers a snapshot read, so a change of value
     * recomposes the fragment. A value of the wrong type for the chosen branch throws
     * ClassCastException during composition.
     */
    private val content: @Composable () -> Unit = {
        when (classId) {
            0 -> Text(state.value as String)
            // Without a key, remember builds the handler once for this call site and reuses it on
            // every recomposition, even if a different state instance were supplied later.
            1 -> TextButton(
                onClick = remember { AddOutingScreenKtExternalSyntheticLambda11(5, state) },
                content = ChangelogScreenKt.`lambda$736932520`,
            )
            // true shows a 24dp spinner with a 2dp stroke in place of the 18dp icon, and false
            // shows the icon.
            2 -> if (state.value as Boolean) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
            } else {
                FaIcon("\uf4d7", size = 18.dp)
            }
            3 -> TextButton(
                onClick = remember { AddOutingScreenKtExternalSyntheticLambda11(6, state) },
                content = ChangelogScreenKt.`lambda$2031351367`,
            )
            4 -> TextButton(
                onClick = remember { AddOutingScreenKtExternalSyntheticLambda11(26, state) },
                content = ChangelogScreenKt.`lambda$957833669`,
            )
            5 -> TextButton(
                onClick = remember { AddOutingScreenKtExternalSyntheticLambda11(28, state) },
                content = ChangelogScreenKt.`_lambda$_546560414`,
            )
            // The trailing arrow follows the Boolean in state, and branches 6 and 7 render the
            // same thing.
            6 -> ExposedDropdownMenuDefaults.TrailingIcon(expanded = state.value as Boolean)
            7 -> ExposedDropdownMenuDefaults.TrailingIcon(expanded = state.value as Boolean)
            8 -> TextButton(
                onClick = remember { AddOutingScreenKtExternalSyntheticLambda11(29, state) },
                content = ChangelogScreenKt.`lambda$1399989859`,
            )
            9 -> TextButton(
                onClick = remember { AuthScreenLambda20(24, state as MutableState<Any?>) },
                content = ChangelogScreenKt.`_lambda$_317164773`,
            )
            // The count comes from the set's size, so a set of three ids gives "Supprimer 3
            // message(s) ?", and an empty set gives 0.
            10 -> Text("Supprimer " + (state.value as Set<*>).size + " message(s) ?")
            11 -> TextButton(
                onClick = remember { AuthScreenLambda20(27, state as MutableState<Any?>) },
                content = ChangelogScreenKt.`lambda$176185345`,
            )
            12 -> TextButton(
                onClick = remember { AuthScreenLambda20(21, state as MutableState<Any?>) },
                content = ChangelogScreenKt.`_lambda$_1748796460`,
            )
            13 -> Text(
                (state.value as Set<*>).size.toString() + " s\u00e9lectionn\u00e9(s)",
                style = MaterialTheme.typography.titleMedium,
            )
            // The tint shows whether anything is selected: a non-empty set uses the error colour,
            // and an empty one uses onSurfaceVariant.
            14 -> Icon(
                Icons.Default.Delete,
                "Supprimer",
                tint = if ((state.value as Set<*>).isNotEmpty()) {
                    MaterialTheme.colorScheme.error
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                },
            )
            // This handler is keyed on state, so a new one is built whenever the state instance
            // changes, unlike the unkeyed branches above.
            15 -> TextButton(
                onClick = remember(state) { ChatListScreenKtExternalSyntheticLambda10(5, state) },
                content = ChangelogScreenKt.`lambda$438823961`,
            )
            // The field shows state.value and hands each edit to the remembered handler. Whether
            // state is updated depends on that handler.
            16 -> OutlinedTextField(
                value = state.value as String,
                onValueChange = remember(state) { AuthScreenLambda21(28, state as MutableState<Any?>) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
            )
            17 -> TextButton(
                onClick = remember(state) { ChatListScreenKtExternalSyntheticLambda10(6, state) },
                content = ChangelogScreenKt.`lambda$735987330`,
            )
            18 -> TextButton(
                onClick = remember(state) { ChatListScreenKtExternalSyntheticLambda10(8, state) },
                content = ChangelogScreenKt.`_lambda$_114682491`,
            )
            // Any Number is accepted and truncated by toInt, so 12L or 12.7 both give 12 as the
            // format argument.
            19 -> Text(
                stringResource(R.string.communities_map_count, (state.value as Number).toInt()),
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                color = Color.White,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelSmall,
            )
            20 -> Text(state.value as String)
            21 -> TextButton(
                onClick = remember { ChatListScreenKtExternalSyntheticLambda10(15, state) },
                content = ChangelogScreenKt.`_lambda$_1400468351`,
            )
            22 -> TextButton(
                onClick = remember { ChatListScreenKtExternalSyntheticLambda10(14, state) },
                content = ChangelogScreenKt.`_lambda$_400994311`,
            )
            23 -> TextButton(
                onClick = remember { ChatListScreenKtExternalSyntheticLambda10(13, state) },
                content = ChangelogScreenKt.`_lambda$_1685604254`,
            )
            24 -> TextButton(
                onClick = remember { ChatListScreenKtExternalSyntheticLambda10(19, state) },
                content = ChangelogScreenKt.`_lambda$_816567663`,
            )
            25 -> TextButton(
                onClick = remember { ChatListScreenKtExternalSyntheticLambda10(20, state) },
                content = ChangelogScreenKt.`_lambda$_1791936814`,
            )
            // The whole row is clickable. The Boolean in state only selects which of two glyphs is
            // drawn, and the label stays the same.
            26 -> Row(
                modifier = Modifier.clickable(onClick = remember { FAQScreenKtExternalSyntheticLambda10(1, state) }),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                FaIcon(
                    if (state.value as Boolean) "\uf077" else "\uf078",
                    style = FaStyle.Solid,
                    size = 16.dp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    stringResource(R.string.profil_happensDeleteAccount),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // This shows the current length against a fixed 300, so a 42-character string gives
            // "42/300". Nothing here limits the length.
            27 -> Text((state.value as String).length.toString() + "/300")
            // Any classId not matched by the branches above falls through to the final else
            // button, including negative values and values above 28.
            28 -> TextButton(
                onClick = remember { FAQScreenKtExternalSyntheticLambda10(3, state) },
                content = `ComposableSingletons$EditProfileScreenKt`.`lambda$535842743`,
            )
            else -> TextButton(
                onClick = remember { FAQScreenKtExternalSyntheticLambda10(6, state) },
                content = ChangelogScreenKt.`_lambda$_1610323083`,
            )
        }
    }
}
