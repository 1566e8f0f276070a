/*
 * Composable (Composer, flags) lambdas that draw the confirm button of three folder dialogs. Each
 * branch remembers a confirm callback built from the view model, the name input and the dialog
 * state. The branches differ only in the variant number given to
 * TracesScreenKtExternalSyntheticLambda16 and in the label content of the button.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.CardKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import com.example.isomaps.viewmodel.FoldersViewModel

// Confirm buttons of the folder dialogs, enabled only when the entered text is not blank.
class FoldersScreenKtExternalSyntheticLambda4(
    val viewModel: FoldersViewModel,
    val nameInput: MutableState<*>,
    val dialogState: MutableState<*>,
    val classId: Int,
) : Function2<Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composerArg: Any?, flagsArg: Any?): Any? {
        val empty = Composer.Empty
        when (classId) {
            0 -> {
                val flags = flagsArg as Int
                // The body may be skipped only when the two low flag bits equal 2. For example,
                // flags 2 may skip, while 0, 1 or 3 always run it.
                val shouldRun = (flags and 3) != 2
                val impl = composerArg as ComposerImpl
                if (impl.shouldExecute(shouldRun, flags and 1)) {
                    // Only the view model instance is a key, so the nameInput and dialogState
                    // captured on the first composition stay in the callback until the view model
                    // changes.
                    val modelChanged = impl.changedInstance(viewModel)
                    var onConfirm = impl.rememberedValue()
                    if (modelChanged || onConfirm === empty) {
                        onConfirm = TracesScreenKtExternalSyntheticLambda16(viewModel, nameInput, dialogState, 1)
                        impl.updateRememberedValue(onConfirm)
                    }
                    CardKt.TextButton(onConfirm as Function0<Unit>, null,
                        !(nameInput.value as String).trim().isBlank(), null, null,
                        null, ChangelogScreenKt.`_lambda$_1077660546`, impl, 805306368, 506)
                } else {
                    impl.skipToGroupEnd()
                }
            }
            1 -> {
                val flags = flagsArg as Int
                val shouldRun = (flags and 3) != 2
                val impl = composerArg as ComposerImpl
                if (impl.shouldExecute(shouldRun, flags and 1)) {
                    val modelChanged = impl.changedInstance(viewModel)
                    var onConfirm = impl.rememberedValue()
                    if (modelChanged || onConfirm === empty) {
                        onConfirm = TracesScreenKtExternalSyntheticLambda16(viewModel, nameInput, dialogState, 2)
                        impl.updateRememberedValue(onConfirm)
                    }
                    CardKt.TextButton(onConfirm as Function0<Unit>, null,
                        !(nameInput.value as String).trim().isBlank(), null, null,
                        null, ChangelogScreenKt.`lambda$1276037938`, impl, 805306368, 506)
                } else {
                    impl.skipToGroupEnd()
                }
            }
            else -> {
                val flags = flagsArg as Int
                val shouldRun = (flags and 3) != 2
                val impl = composerArg as ComposerImpl
                if (impl.shouldExecute(shouldRun, flags and 1)) {
                    val modelChanged = impl.changedInstance(viewModel)
                    var onConfirm = impl.rememberedValue()
                    if (modelChanged || onConfirm === empty) {
                        onConfirm = TracesScreenKtExternalSyntheticLambda16(viewModel, nameInput, dialogState, 0)
                        impl.updateRememberedValue(onConfirm)
                    }
                    CardKt.TextButton(onConfirm as Function0<Unit>, null,
                        !(nameInput.value as String).trim().isBlank(), null, null,
                        null, `ComposableSingletons$MapScreenKt`.`lambda$1019909513`, impl, 805306368, 506)
                } else {
                    impl.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
