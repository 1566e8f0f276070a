/*
 * Composable content for text buttons that each trigger an AuthenticationViewModel action. classId
 * 0, 1 or any other value picks AuthScreenLambda2 variant 3, 4 or 6 and the button label. Each
 * branch may skip, and it keeps its click handler in the composer's remembered slot.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.CardKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import com.example.isomaps.viewmodel.AuthenticationViewModel

/**
 * Boutons texte qui déclenchent une action de [AuthenticationViewModel] ; [classId] choisit le bouton.
 */
class AuthScreenLambda4(
    val model: AuthenticationViewModel, val classId: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int): Unit {
        when (classId) {
            0 -> {
                val impl = composer as ComposerImpl
                // (changed and 3) != 2 is false only when the low two bits are 2. For example,
                // changed = 6 gives 6 and 3 = 2, and the composer may then skip straight to
                // skipToGroupEnd.
                if (impl.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val modelChanged = impl.changedInstance(model)
                    var onClick = impl.rememberedValue()
                    // The handler is rebuilt on first composition, when the slot is still
                    // Composer.Empty, or when a different model instance arrives. Otherwise
                    // TextButton gets the same remembered instance, so an unchanged model does not
                    // produce a new onClick.
                    if (modelChanged || onClick === Composer.Empty) {
                        onClick = AuthScreenLambda2(model, 3)
                        impl.updateRememberedValue(onClick)
                    }
                    // The label is a prebuilt composable held in ChangelogScreenKt, so only
                    // onClick differs between the first two branches.
                    CardKt.TextButton(onClick as Function0<*>, null, false, null, null, null,
                        ChangelogScreenKt.`_lambda$_473017839`, impl, 805306368, 510)
                } else {
                    impl.skipToGroupEnd()
                }
            }
            1 -> {
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val modelChanged = impl.changedInstance(model)
                    var onClick = impl.rememberedValue()
                    if (modelChanged || onClick === Composer.Empty) {
                        onClick = AuthScreenLambda2(model, 4)
                        impl.updateRememberedValue(onClick)
                    }
                    CardKt.TextButton(onClick as Function0<*>, null, false, null, null, null,
                        ChangelogScreenKt.`_lambda$_2008752822`, impl, 805306368, 510)
                } else {
                    impl.skipToGroupEnd()
                }
            }
            else -> {
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val modelChanged = impl.changedInstance(model)
                    var onClick = impl.rememberedValue()
                    if (modelChanged || onClick === Composer.Empty) {
                        onClick = AuthScreenLambda2(model, 6)
                        impl.updateRememberedValue(onClick)
                    }
                    // This default branch covers every classId other than 0 and 1. It uses variant
                    // 6 and takes its label from the map screen's singletons.
                    CardKt.TextButton(onClick as Function0<*>, null, false, null, null, null,
                        `ComposableSingletons$MapScreenKt`.`_lambda$_1671132426`, impl, 805306368, 510)
                } else {
                    impl.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
