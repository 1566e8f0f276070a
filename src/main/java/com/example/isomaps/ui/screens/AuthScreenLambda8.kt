/*
 * Composable content for text buttons whose action needs both the view model and a Context.
 * classId 0 builds AuthScreenLambda11 variant 0, and any other value builds variant 7. Each branch
 * skips when the composer allows it and otherwise remembers its click handler across
 * recompositions.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.material3.CardKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import com.example.isomaps.viewmodel.AuthenticationViewModel

/**
 * Boutons texte dont l'action a besoin du [Context] en plus du [AuthenticationViewModel].
 */
class AuthScreenLambda8(
    val model: AuthenticationViewModel, val context: Context, val classId: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int): Unit {
        when (classId) {
            0 -> {
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    // Uses `or`, not `||`, so both changedInstance calls always run. Each input's
                    // remembered slot is updated even when the model already reports a change.
                    val inputsChanged = impl.changedInstance(model) or impl.changedInstance(context)
                    var onClick = impl.rememberedValue()
                    // A new handler is built on first composition, or when either the model or the
                    // context differs from the instance stored last time.
                    if (inputsChanged || onClick === Composer.Empty) {
                        onClick = AuthScreenLambda11(model, context, 0)
                        impl.updateRememberedValue(onClick)
                    }
                    CardKt.TextButton(onClick as Function0<*>, null, false, null, null, null,
                        ChangelogScreenKt.`_lambda$_2021262323`, impl, 805306368, 510)
                } else {
                    impl.skipToGroupEnd()
                }
            }
            else -> {
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val inputsChanged = impl.changedInstance(model) or impl.changedInstance(context)
                    var onClick = impl.rememberedValue()
                    if (inputsChanged || onClick === Composer.Empty) {
                        // Same remember pattern as branch 0, but the handler is variant 7 of
                        // AuthScreenLambda11.
                        onClick = AuthScreenLambda11(model, context, 7)
                        impl.updateRememberedValue(onClick)
                    }
                    // The default branch takes its label from the map screen's singletons instead
                    // of ChangelogScreenKt.
                    CardKt.TextButton(onClick as Function0<*>, null, false, null, null, null,
                        `ComposableSingletons$MapScreenKt`.`lambda$1178043897`, impl, 805306368, 510)
                } else {
                    impl.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
