/*
 * Builds the body of a search result card from a SearchInterpretation inside a running
 * composition, and classId picks one of two layouts. The weather layout emits a row with the
 * resolved date and hour, then optional alert badges, an area hint, an hourly highlight, either a
 * normals min/max block or a pending message, and a button. The place layout emits an optional
 * place line, an elevation headline and a button. Each optional item sits in its own replace
 * group, and each button's click handler is remembered and rebuilt only when the callback or
 * coordinates change; color tints the buttons and the hourly highlight.
 */
package com.example.isomaps.ui

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.RowKt
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.work.impl.`WorkerUpdater$$ExternalSyntheticOutline0`
import com.example.isomaps.model.SearchInterpretation
import com.isomaps.R

/**
 * Card body content: classId 0 renders the weather card, any other value the place card.
 */
class NluSearchDialogSyntheticLambda53 private constructor(
    val classId: Int,
    val interpretation: SearchInterpretation,
    val color: Long,
    val function: Function2<Any?, Any?, Unit>
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Putting color before function in the argument list selects the weather body (classId 0); the
     * other overload swaps the two to select the place body.
     */
    constructor(interpretation: SearchInterpretation, color: Long, function: Function2<Any?, Any?, Unit>) : this(
        0, interpretation, color, function
    )

    /**
     * Takes the same inputs as the constructor above, but with function before color, which
     * selects classId 1, the place body.
     */
    constructor(interpretation: SearchInterpretation, function: Function2<Any?, Any?, Unit>, color: Long) : this(
        1, interpretation, color, function
    )

    /**
     * Reads the composer from p2 and the change flags from p3; p1 is never read. Both branches
     * return Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // This is the sentinel the composer returns when nothing has been remembered at a slot
        // yet. It is compared by identity before a click handler is built.
        val empty = Composer.Companion.Empty
        when (classId) {
            0 -> {
                val changed = p3 as Int
                val impl = p2 as ComposerImpl
                // Runs the body unless the flags masked with 0x11 equal exactly 16. For example,
                // changed 16 masks to 16 and passes false, while changed 17 masks to 17 and passes
                // true. When execution is declined, skipToGroupEnd below keeps the previous
                // output.
                if (impl.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Row with the resolved date and hour
                    val rowMeasurePolicy = RowKt.rowMeasurePolicy(
                        Arrangement.SpacedAligned(6.0f, true, `Arrangement$spacedBy$1`.INSTANCE),
                        Alignment.Companion.CenterVertically, impl, 54
                    )
                    // The key hash and composition locals are captured before the node starts, so
                    // they can be written into it right after it is opened.
                    val compoundKeyHash = impl.compoundKeyHash
                    val localMap = impl.currentCompositionLocalScope()
                    val modifier = Modifier_jvmKt.materializeModifier(impl, Modifier.Companion)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // Opens the Row's layout node. A fresh node is created on first insertion;
                    // otherwise the existing one is reused. Measure policy, locals, key hash and
                    // modifier are then written into it in that order.
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, rowMeasurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(impl, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The key hash is rewritten only when inserting or when the remembered value
                    // differs from the current hash.
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                    }
                    Updater.set_impl(impl, modifier, ComposeUiNode.Companion.SetModifier)
                    // Each optional text gets a replace group whose key differs between the null
                    // case and the present case, so changing from null to a value swaps groups
                    // instead of misaligning slots. end(false) then closes that group.
                    val date = interpretation.resolved?.date
                    if (date == null) {
                        impl.startReplaceGroup(-949921914)
                    } else {
                        impl.startReplaceGroup(-949921913)
                        TextKt.Text__4IGK_g(
                            date, null,
                            (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L,
                            null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 0, 0, 131066
                        )
                    }
                    impl.end(false)
                    val hour = interpretation.resolved?.hour
                    if (hour == null) {
                        impl.startReplaceGroup(-949819552)
                    } else {
                        impl.startReplaceGroup(-949819551)
                        // The hour is truncated by toInt, zero-padded and given zero minutes. For
                        // example, hour 7 formats as 07:00, which becomes the argument of the
                        // at-hour string resource.
                        TextKt.Text__4IGK_g(
                            `Scale$$ExternalSyntheticOutline0`.m(
                                "\u00b7 ",
                                StringResources_androidKt.stringResource(
                                    R.string.search_weather_at_hour,
                                    arrayOf<Any>(String.format("%02d:00", hour.toInt())), impl
                                )
                            ), null,
                            (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L,
                            null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 0, 0, 131066
                        )
                    }
                    impl.end(false)
                    // end(true) closes the Row's node, so only the date and hour sit inside the
                    // row. Everything below is placed by the surrounding container.
                    impl.end(true)
                    // Alert badges appear only when flags is non-null.
                    val flags = interpretation.flags
                    if (flags == null) {
                        impl.startReplaceGroup(680396720)
                    } else {
                        impl.startReplaceGroup(680396721)
                        NluSearchDialogKt.WeatherAlertBadges(flags, impl, 0)
                    }
                    impl.end(false)
                    // The area hint shows only when isArea is true; a null resolved or null isArea
                    // counts as false.
                    if (interpretation.resolved?.isArea == true) {
                        impl.startReplaceGroup(680578536)
                        val areaHint = StringResources_androidKt.stringResource(impl, R.string.search_area_hint)
                        val bodySmall = (impl.consume(TypographyKt.LocalTypography) as Typography).bodySmall
                        TextKt.Text__4IGK_g(
                            areaHint, null,
                            (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L,
                            null, null, null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, impl, 0, 0, 65530
                        )
                    } else {
                        impl.startReplaceGroup(611515279)
                    }
                    impl.end(false)
                    val hourly = interpretation.hourly
                    // The highlight needs a temperature, so an hourly record without temperatureC
                    // is treated the same as no record.
                    if (hourly?.temperatureC != null) {
                        impl.startReplaceGroup(680888598)
                        NluSearchDialogKt.WeatherHourlyHighlight_RPmYEkk(hourly, color, impl, 0)
                    } else {
                        impl.startReplaceGroup(611515279)
                    }
                    impl.end(false)
                    val normals = interpretation.normals
                    // Both means must be present and the status must equal "ready"; otherwise the
                    // pending message is shown. Missing normals and a status that is not ready
                    // therefore look the same.
                    if (interpretation.normalsStatus == "ready"
                        && normals?.tmaxMean != null
                        && normals.tminMean != null
                    ) {
                        impl.startReplaceGroup(681067623)
                        val snowText = StringResources_androidKt.stringResource(impl, R.string.search_snow_beyond7)
                        val typographyLocal = TypographyKt.LocalTypography
                        TextKt.Text__4IGK_g(
                            snowText, null, ColorKt.Color(4294940672L), 0L, null, FontWeight.SemiBold, null, 0L,
                            null, null, 0L, 0, false, 0, 0,
                            (impl.consume(typographyLocal) as Typography).labelMedium, impl, 196992, 0, 65498
                        )
                        // Means are truncated toward zero. For example, tminMean -2.6 and tmaxMean
                        // 5.9 give "<min> ~-2°   ·   <max> ~5°", where the labels are the
                        // localized string resources.
                        val minMaxText = StringResources_androidKt.stringResource(impl, R.string.search_min) + " ~" +
                            normals.tminMean.toInt() + "\u00b0   \u00b7   " +
                            StringResources_androidKt.stringResource(impl, R.string.search_max) + " ~" +
                            normals.tmaxMean.toInt() + "\u00b0"
                        val titleLarge = (impl.consume(typographyLocal) as Typography).titleLarge
                        TextKt.Text__4IGK_g(
                            minMaxText, null, 0L, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0,
                            false, 0, 0, titleLarge, impl, 196608, 0, 65502
                        )
                        // Unlike the other optional items, each branch here closes its own group.
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(681485038)
                        TextKt.Text__4IGK_g(
                            StringResources_androidKt.stringResource(impl, R.string.search_weather_pending), null,
                            (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L,
                            null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 0, 0, 131066
                        )
                        impl.end(false)
                    }
                    // The button needs both coordinates; if either is null, no button is emitted.
                    val lat = interpretation.resolved?.lat
                    val lng = interpretation.resolved?.lng
                    if (lat != null && lng != null) {
                        impl.startReplaceGroup(681716608)
                        // Uses non-short-circuit or, so all three changed calls run and each
                        // records its value in its slot on every pass.
                        val invalid = impl.changed(function) or impl.changed(lat as Any) or impl.changed(lng as Any)
                        var onClick = impl.rememberedValue()
                        // The handler is rebuilt when the callback or either coordinate changed,
                        // or when nothing was remembered yet. Otherwise the stored handler is
                        // reused, so Button keeps receiving the same instance.
                        if (invalid || onClick === empty) {
                            onClick = NluSearchDialogSyntheticLambda88(function, lat, lng, 1)
                            impl.updateRememberedValue(onClick)
                        }
                        // The button colors come from color, and the button's content is a fixed
                        // composable from WeatherSearchOverlayKt.
                        CardKt.Button(
                            onClick as () -> Unit, null, false, null,
                            ButtonDefaults.buttonColors_ro_MJ88(color, 0L, 0L, impl, 14), null, null, null,
                            WeatherSearchOverlayKt.`lambda$1184616247`, impl, 805306368, 494
                        )
                    } else {
                        impl.startReplaceGroup(611515279)
                    }
                    impl.end(false)
                } else {
                    // When execution is skipped, the previously emitted content of this group
                    // stays as it was.
                    impl.skipToGroupEnd()
                }
                return Unit
            }

            else -> {
                val changed = p3 as Int
                val impl = p2 as ComposerImpl
                // Follows the same skipping rule as the weather body.
                if (impl.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val place = interpretation.resolved?.place
                    // The place line is shown only when it is non-blank and contains a comma. A
                    // bare "Town" is hidden, while "Town, Region" is shown.
                    if (place != null && !place.isBlank() && place.contains(",", false)) {
                        impl.startReplaceGroup(1692715026)
                        TextKt.Text__4IGK_g(
                            place, null,
                            (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L,
                            null, null, null, 0L, null, null, 0L, 0, false, 1, 0,
                            (impl.consume(TypographyKt.LocalTypography) as Typography).bodySmall, impl, 0, 3072,
                            57338
                        )
                    } else {
                        impl.startReplaceGroup(1612060962)
                    }
                    impl.end(false)
                    // Elevation is truncated to an integer, so 1234.7 becomes 1234, and is paired
                    // with the " m" suffix for the bold headline.
                    val elevationM = interpretation.resolved?.elevationM
                    if (elevationM == null) {
                        impl.startReplaceGroup(1692890113)
                    } else {
                        impl.startReplaceGroup(1692890114)
                        val elevationText = `WorkerUpdater$$ExternalSyntheticOutline0`.m(elevationM.toInt(), " m")
                        val headlineMedium = (impl.consume(TypographyKt.LocalTypography) as Typography).headlineMedium
                        TextKt.Text__4IGK_g(
                            elevationText, null, 0L, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0,
                            false, 0, 0, headlineMedium, impl, 196608, 0, 65502
                        )
                    }
                    impl.end(false)
                    val lat = interpretation.resolved?.lat
                    val lng = interpretation.resolved?.lng
                    // Uses the same remembered-handler pattern as the weather button, but the
                    // handler is built with 0 instead of 1 as its last argument, and the button
                    // content differs.
                    if (lat != null && lng != null) {
                        impl.startReplaceGroup(1693120785)
                        val invalid = impl.changed(function) or impl.changed(lat as Any) or impl.changed(lng as Any)
                        var onClick = impl.rememberedValue()
                        if (invalid || onClick === empty) {
                            onClick = NluSearchDialogSyntheticLambda88(function, lat, lng, 0)
                            impl.updateRememberedValue(onClick)
                        }
                        CardKt.Button(
                            onClick as () -> Unit, null, false, null,
                            ButtonDefaults.buttonColors_ro_MJ88(color, 0L, 0L, impl, 14), null, null, null,
                            WeatherSearchOverlayKt.`_lambda$_155537150`, impl, 805306368, 494
                        )
                    } else {
                        impl.startReplaceGroup(1612060962)
                    }
                    impl.end(false)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
