/*
 * Renders one of five pieces of trace-screen UI, chosen by switchingField and written against the
 * Composer directly. Case 0 draws ThinTopBar with onBack and a hide callback. Cases 1 to 3, and
 * every other value, draw a TextButton whose click handler is a MapScreenLambda214 over onBack and
 * showFinish, each with its own mode number. Each handler is cached in the composer's remembered
 * slot, so recompositions reuse the same instance instead of allocating a new lambda on every
 * pass.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

/**
 * Slot content of the trace screen: the top bar (0) or one of the dialog text buttons (1..4).
 */
internal class TraceGpxScreenLambda0(
    private val onBack: Function0<Unit>,
    private val showFinish: MutableState<Boolean>,
    private val switchingField: Int
) : Function2<Composer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // The body is skipped only when the low bits of changed report unchanged inputs and the
        // composer allows skipping. In every other case the whole branch runs again.
        if (!composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            composer.skipToGroupEnd()
            return
        }
        when (switchingField) {
            0 -> {
                // On first composition the slot holds Composer.Empty, so the callback is created
                // and stored. No input is compared afterwards, so every later pass keeps that
                // first instance, whatever showFinish is then.
                var onHide = composer.rememberedValue()
                if (onHide === Composer.Empty) {
                    onHide = StatsScreenLambda6(24, showFinish)
                    composer.updateRememberedValue(onHide)
                }
                ThinTopBar(onBack, onHide as Function0<Unit>, composer, 48)
            }
            1 -> {
                // A different onBack replaces the cached handler, so a click never calls an
                // outdated back callback. The other button cases repeat this check with modes 6, 7
                // and 8.
                val backChanged = composer.changed(onBack)
                var onClick = composer.rememberedValue()
                if (backChanged || onClick === Composer.Empty) {
                    onClick = MapScreenLambda214(onBack, showFinish, 2)
                    composer.updateRememberedValue(onClick)
                }
                // Destructive action, drawn in the error colour.
                TextButton(
                    onClick = onClick as Function0<Unit>,
                    colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error),
                    content = `lambda$52971814`
                )
            }
            2 -> {
                val backChanged = composer.changed(onBack)
                var onClick = composer.rememberedValue()
                if (backChanged || onClick === Composer.Empty) {
                    onClick = MapScreenLambda214(onBack, showFinish, 6)
                    composer.updateRememberedValue(onClick)
                }
                // Unlike case 1, no colours are passed, so this button keeps the default
                // TextButton content colour.
                TextButton(
                    onClick = onClick as Function0<Unit>,
                    content = `ComposableSingletons$MapScreenKt`.`_lambda$_754772779`
                )
            }
            3 -> {
                val backChanged = composer.changed(onBack)
                var onClick = composer.rememberedValue()
                if (backChanged || onClick === Composer.Empty) {
                    onClick = MapScreenLambda214(onBack, showFinish, 7)
                    composer.updateRememberedValue(onClick)
                }
                TextButton(
                    onClick = onClick as Function0<Unit>,
                    content = `ComposableSingletons$MapScreenKt`.`lambda$1110663513`
                )
            }
            else -> {
                val backChanged = composer.changed(onBack)
                var onClick = composer.rememberedValue()
                if (backChanged || onClick === Composer.Empty) {
                    onClick = MapScreenLambda214(onBack, showFinish, 8)
                    composer.updateRememberedValue(onClick)
                }
                TextButton(
                    onClick = onClick as Function0<Unit>,
                    content = `ComposableSingletons$MapScreenKt`.`lambda$1446806708`
                )
            }
        }
    }
}
