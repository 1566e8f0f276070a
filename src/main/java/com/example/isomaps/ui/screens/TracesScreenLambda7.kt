/*
 * Packs several two-argument callbacks into one class, choosing the behavior by class id and
 * casting the three stored values to what that branch expects. Ids 0, 1 and 2 and the default
 * branch build a composable body and run it with the two arguments as composer and change flags.
 * Id 3 instead treats the first argument as a pointer change and hands its position to
 * monthlyBarsPick. The constructors only arrange arguments into first, second and third, so a
 * branch's casts hold only when the matching constructor is used with the matching id. The
 * language branch lists a system-default row and then one row per supported language, marking the
 * current choice with a check icon.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import com.example.isomaps.manager.BleManager
import com.example.isomaps.model.Folder
import com.example.isomaps.ui.NluSearchDialogLambda46
import com.example.isomaps.util.AppLanguageManager
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.example.isomaps.viewmodel.FoldersViewModel
import com.example.isomaps.viewmodel.SettingsViewModel
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid
import com.isomaps.R
import java.util.Locale

@Suppress("UNCHECKED_CAST")
class TracesScreenLambda7 private constructor(val classId: Int, val first: Any?, val second: Any?, val third: Any?) : (Any?, Any?) -> Unit {
    // The passed id is ignored: this form always shows the sensors screen.
    constructor(ble: BleManager, onHello: () -> Unit, onGetSensorsList: () -> Unit, classId: Int) : this(1, ble, onHello, onGetSensorsList)
    /**
     * Stores the arguments in the given order: view model, then the extra value, then the state.
     */
    constructor(viewModel: ViewModel, openFolder: Any?, state: MutableState<Any?>, classId: Int) : this(classId, viewModel, openFolder, state)
    // The two states are stored in swapped order.
    constructor(owner: Any?, state: MutableState<Any?>, otherState: MutableState<Any?>, classId: Int) : this(classId, owner, otherState, state)

    /**
     * Each cast throws ClassCastException when the stored values don't match the branch, for
     * example a SettingsViewModel stored under id 0.
     */
    override fun invoke(input: Any?, detail: Any?) {
        when (classId) {
            0 -> {
                val viewModel = first as FoldersViewModel
                val folder = second as Folder
                val state = third as MutableState<Any?>
                // remember is keyed on viewModel and folder only, so the click handler survives
                // recompositions, and a new state object alone does not rebuild it.
                val content: @Composable () -> Unit = {
                    TextButton(
                        onClick = remember(viewModel, folder) { MapScreenLambda86(viewModel, folder, state, 26) },
                        content = `ComposableSingletons$MapScreenKt`.`lambda$252509147`
                    )
                }
                // Composable lambdas are invoked with the composer and the change flags.
                (content as (Any?, Any?) -> Unit).invoke(input, detail)
            }
            // Reached by the BleManager constructor, which forces id 1 whatever id the caller
            // passes.
            1 -> {
                val ble = first as BleManager
                val onHello = second as () -> Unit
                val onGetSensorsList = third as () -> Unit
                val content: @Composable () -> Unit = {
                    SensorsScreen(ble, onHello, onGetSensorsList)
                }
                (content as (Any?, Any?) -> Unit).invoke(input, detail)
            }
            // Second is the observed current language, where null means the system default, and
            // third is the selection state handed to every click handler.
            2 -> {
                val viewModel = first as SettingsViewModel
                val currentLang = second as State<String?>
                val selectedLanguage = third as MutableState<Any?>
                val content: @Composable () -> Unit = {
                    Column {
                        // Read once so the system row and every language row key their remembered
                        // handlers on the same context.
                        val context = LocalContext.current
                        Row(
                            modifier = Modifier.fillMaxWidth()
                                .clickable(onClick = remember(viewModel, context) { MapScreenLambda86(viewModel, context, selectedLanguage, 24) })
                                .padding(vertical = 12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            val label = stringResource(R.string.settings_language_system)
                            Text(
                                text = label,
                                modifier = Modifier.weight(1.0f),
                                style = MaterialTheme.typography.bodyLarge
                            )
                            // The system row shows the check mark only when no language is set.
                            if (currentLang.value == null) {
                                FaIcon(
                                    icon = "\uf00c",
                                    style = FaStyle.Solid,
                                    iconSize = 16.0f,
                                    tint = MaterialTheme.colorScheme.primary
                                )
                            }
                        }
                        // Keying remember on lang gives each row its own handler bound to that
                        // language code.
                        for (lang in AppLanguageManager.supportedLanguages) {
                            // Each language is named in its own locale, so a French code yields
                            // français.
                            var label = Locale(lang).getDisplayLanguage(Locale(lang))
                            // An empty name is left as it is; otherwise the first character is
                            // uppercased with ROOT rules, so français becomes Français.
                            if (label.length > 0) {
                                label = label[0].toString().uppercase(Locale.ROOT) + label.substring(1)
                            }
                            Row(
                                modifier = Modifier.fillMaxWidth()
                                    .clickable(onClick = remember(viewModel, context, lang) { NluSearchDialogLambda46(context, selectedLanguage, viewModel, lang) })
                                    .padding(vertical = 12.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = label,
                                    modifier = Modifier.weight(1.0f),
                                    style = MaterialTheme.typography.bodyLarge
                                )
                                // A row is checked only when its code equals the current language
                                // string exactly.
                                if (currentLang.value == lang) {
                                    FaIcon(
                                        icon = "\uf00c",
                                        style = FaStyle.Solid,
                                        iconSize = 16.0f,
                                        tint = MaterialTheme.colorScheme.primary
                                    )
                                }
                            }
                        }
                    }
                }
                (content as (Any?, Any?) -> Unit).invoke(input, detail)
            }
            // This branch is a pointer handler rather than a composable: input must be a
            // PointerInputChange, and detail is ignored.
            3 -> {
                val sampleDays = first as List<*>
                val hoverDay = third as MutableState<Any?>
                // The two-state constructor stores its states swapped, so the caller's first state
                // lands in third as the hovered day and its second state lands in second as the
                // tooltip position.
                val tooltipPosition = second as MutableState<Any?>

                val event = input as PointerInputChange

                // Only the event's position is used for picking; this code does not consume the
                // event.
                monthlyBarsPick(sampleDays, hoverDay, tooltipPosition, event.position)
            }
            else -> {
                // Any id other than 0 to 3 lands here and expects a TraceGpxViewModelAndroid
                // first.
                val viewModel = first as TraceGpxViewModelAndroid
                val status = second as () -> Unit
                // It is forwarded with viewModel and status to the click handler, but remember is
                // keyed only on those two, so a different state object keeps the old handler.
                val context = third as MutableState<Any?>
                val content: @Composable () -> Unit = {
                    TextButton(
                        onClick = remember(viewModel, status) { TraceGpxScreenLambda10(viewModel, status, context, 1) },
                        content = `ComposableSingletons$MapScreenKt`.`_lambda$_1247010614`
                    )
                }
                (content as (Any?, Any?) -> Unit).invoke(input, detail)
            }
        }
    }
}
