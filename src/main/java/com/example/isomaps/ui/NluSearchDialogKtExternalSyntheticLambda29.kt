/*
 * Holds three Compose UI bodies behind one three-argument function, and `$r8$classId` picks which
 * one runs: a search-field decoration that shows a placeholder over an empty query, a row that
 * shows a loading spinner or a distance, and a panel that lists FAQ answers for a search
 * interpretation or offers an action button. The constructors store captured values in `f$0`,
 * `f$1` and `f$2`, and invoke casts them back to the types its chosen branch expects. The second
 * and third arguments of invoke are always the Composer and its change flags, and only branch 0
 * reads the first argument, the inner text field.
 */
package com.example.isomaps.ui

import android.content.Context
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnitKt
import com.example.isomaps.model.SearchFaq
import com.example.isomaps.model.SearchInterpretation
import com.example.isomaps.ui.screens.FAQScreenKt
import com.example.isomaps.util.FaIconKt
import com.isomaps.R

/** Composable bodies of the NLU search dialog; `$r8$classId` selects the one that runs. */
class `NluSearchDialogKt$$ExternalSyntheticLambda29` : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Branch mapping in invoke: 0 is the placeholder decoration, 1 is the distance row, and any
     * other value is the interpretation panel.
     */
    @JvmField
    val `$r8$classId`: Int

    /**
     * `f$0` holds the query string, the loading state or the SearchInterpretation, depending on
     * the branch. `f$1` is the color that each branch uses for placeholder text, the icon, FAQ
     * answers or the button.
     */
    @JvmField
    val `f$0`: Any?

    @JvmField
    val `f$1`: Long

    /**
     * Holds the NLU-enabled state, the distance state or the action callback, depending on the
     * branch.
     */
    @JvmField
    val `f$2`: Any?

    constructor(iconColor: Long, loading: MutableState<*>, distance: MutableState<*>) {
        // This constructor always builds the distance row, with the color in `f$1` and the two
        // states in `f$0` and `f$2`.
        `$r8$classId` = 1
        `f$1` = iconColor
        `f$0` = loading
        `f$2` = distance
    }

    /**
     * The caller picks the branch and must pass values whose types match that branch's casts in
     * invoke, otherwise invoke throws ClassCastException.
     */
    constructor(classId: Int, color: Long, first: Any?, second: Any?) {
        `$r8$classId` = classId
        `f$0` = first
        `f$1` = color
        `f$2` = second
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return when (`$r8$classId`) {
            0 -> {
                // Search field decoration: shows the placeholder while the query is empty
                val query = `f$0` as String
                val nluEnabled = `f$2` as State<*>
                @Suppress("UNCHECKED_CAST")
                val innerTextField = p1 as Function2<Any?, Any?, Any?>
                val composer = p2 as Composer
                var changed = p3 as Int
                // If the caller supplied no change bits for innerTextField, they are computed
                // here: 4 if the instance changed since the last composition, 2 if not.
                if ((changed and 6) == 0) {
                    changed = changed or (if ((composer as ComposerImpl).changedInstance(innerTextField)) 4 else 2)
                }
                val impl = composer as ComposerImpl
                // When shouldExecute declines, skipToGroupEnd keeps the UI emitted last time
                // instead of running the body again.
                if (impl.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // Both paths open a replace group and share the single end(false) below, so
                    // the group nesting stays balanced whether or not the placeholder is drawn.
                    if (query.length == 0) {
                        impl.startReplaceGroup(2113610401)
                        // The placeholder text follows the NLU-enabled state: the NLU prompt when
                        // true, the place-only prompt when false.
                        val placeholder = StringResources_androidKt.stringResource(impl,
                                if (nluEnabled.value as Boolean) R.string.search_nlu_placeholder
                                else R.string.search_place_only_placeholder)
                        val style = TextStyle(0L, TextUnitKt.getSp(15), null, null, 0L, null, 0, 0L, null,
                                16777213)
                        TextKt.Text__4IGK_g(placeholder, null, `f$1`, 0L, null, null, null, 0L, null, null, 0L, 0,
                                false, 1, 0, style, impl, 0, 1575936, 57338)
                    } else {
                        impl.startReplaceGroup(2074694830)
                    }
                    impl.end(false)
                    // The text field itself is composed after the placeholder, so it draws over
                    // it, and it receives only its own change bits (changed and 0xe).
                    innerTextField.invoke(impl, changed and 0xe)
                } else {
                    impl.skipToGroupEnd()
                }
                Unit
            }
            1 -> {
                // Distance row: spinner while loading, otherwise the distance in metres or a dash
                val loading = `f$0` as MutableState<*>
                val distance = `f$2` as MutableState<*>
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    FaIconKt.FaIcon_xfPyhaw("\uf6fc", null, null, 14.0f, `f$1`, impl, 27654, 6)
                    val companion = Modifier.Companion
                    OffsetKt.Spacer(impl, SizeKt.width_3ABfNKs(companion, 6.0f))
                    // Loading takes precedence over a known distance, and the dash appears only
                    // when not loading and the distance is null.
                    if (loading.value as Boolean) {
                        impl.startReplaceGroup(-1862855512)
                        ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(SizeKt.size_3ABfNKs(companion, 13.0f),
                                0L, 2.0f, 0L, 0, impl, 390, 26)
                        impl.end(false)
                    } else if (distance.value as Int? != null) {
                        impl.startReplaceGroup(-1913838762)
                        // For example, a distance of 240 renders as "240 m".
                        val text = "${distance.value as Int?} m"
                        val weight = FontWeight.SemiBold
                        TextKt.Text__4IGK_g(text, null, 0L, TextUnitKt.getSp(15), null, weight, null, 0L, null, null,
                                0L, 0, false, 0, 0, null, impl, 199680, 0, 131030)
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(-1862848887)
                        TextKt.Text__4IGK_g("\u2014", null, ColorKt.Color(4287137928L), 0L, null, null, null, 0L,
                                null, null, 0L, 0, false, 0, 0, null, impl, 390, 0, 131066)
                        impl.end(false)
                    }
                } else {
                    impl.skipToGroupEnd()
                }
                Unit
            }
            else -> {
                // Interpretation panel: FAQ answers, or an action button when there are none
                val interpretation = `f$0` as SearchInterpretation
                val onAction = `f$2` as Function1<*, *>
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // A null faq list is treated as empty, so an interpretation without FAQs falls
                    // through to the action-button path.
                    val faq = interpretation.faq ?: emptyList()
                    if (!faq.isEmpty()) {
                        impl.startReplaceGroup(970789601)
                        // The context is read once before the loop, then passed with the `f$1`
                        // color to faqAnnotatedAnswer to build each styled answer.
                        val context = impl.consume(AndroidCompositionLocals_androidKt.LocalContext) as Context
                        for (searchFaq: SearchFaq in faq) {
                            TextKt.Text__4IGK_g(searchFaq.question, null, 0L, 0L, null, FontWeight.SemiBold, null,
                                    0L, null, null, 0L, 0, false, 0, 0, null, impl, 196608, 0, 131038)
                            val faqAnnotatedAnswer: AnnotatedString = FAQScreenKt.faqAnnotatedAnswer_bw27NRU(
                                    searchFaq.answer, `f$1`, context)
                            val bodySmall: TextStyle = (impl.consume(TypographyKt.LocalTypography) as Typography).bodySmall
                            TextKt.Text_IbK3jfQ(faqAnnotatedAnswer, null,
                                    (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
                                    0L, 0L, 0L, 0, false, 0, 0, null, null, bodySmall, impl, 0, 131066)
                        }
                    } else {
                        impl.startReplaceGroup(889248441)
                    }
                    impl.end(false)
                    // The button path runs only when no FAQ answers were shown. If faq is empty
                    // and action is null, the panel draws nothing.
                    if (faq.isEmpty()) {
                        impl.startReplaceGroup(-522850380)
                        val action = interpretation.action
                        if (action == null) {
                            impl.startReplaceGroup(971530159)
                        } else {
                            impl.startReplaceGroup(971530160)
                            // The click lambda is remembered and rebuilt only when onAction or
                            // action changes, so recompositions reuse the same instance.
                            val invalid = impl.changed(onAction) or impl.changed(action)
                            var onClick = impl.rememberedValue()
                            if (invalid || onClick === Composer.Companion.Empty) {
                                onClick = `NluSearchDialogKt$$ExternalSyntheticLambda47`(2, action, onAction)
                                impl.updateRememberedValue(onClick)
                            }
                            // The button takes its container color from `f$1`, and
                            // `_lambda$_1701771451` supplies its content.
                            CardKt.Button(onClick as Function0<*>, null, false, null,
                                    ButtonDefaults.buttonColors_ro_MJ88(`f$1`, 0L, 0L, impl, 14), null, null, null,
                                    WeatherSearchOverlayKt.`_lambda$_1701771451`, impl, 805306368, 494)
                        }
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(889248441)
                    }
                    impl.end(false)
                } else {
                    impl.skipToGroupEnd()
                }
                Unit
            }
        }
    }
}
