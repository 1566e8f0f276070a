/*
 * Adapts several composable calls to one two-argument function shape, picking the body by classId
 * and returning Unit. Branches 0 to 3 pass color and the captured value (a Modifier, a list, a
 * ConditionsLeg or a VisiblePeak) to one composable, with the Composer from p1, and ignore p2. The
 * last branch reads change flags from p2. It then either skips its group or draws a center-aligned
 * top app bar whose title wraps the captured action and whose container uses color.
 */
package com.example.isomaps.ui

import androidx.compose.material3.AppBarKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.example.isomaps.model.ConditionsLeg
import com.example.isomaps.model.VisiblePeak
import com.example.isomaps.ui.screens.FAQScreenKtExternalSyntheticLambda3

class NluSearchDialogKtExternalSyntheticLambda32 private constructor(
    // Selects which of the merged lambda bodies runs.
    private val classId: Int,
    private val color: Long,
    private val captured: Any?
) : (Any?, Any?) -> Any? {

    /**
     * Fixes classId to 0, so invoke treats the captured value as a Modifier; flags is not kept.
     */
    constructor(color: Long, modifier: Modifier, flags: Int) : this(0, color, modifier)

    /**
     * Fixes classId to 4, which no numbered branch matches, so invoke reaches the top app bar
     * branch that casts captured to a function.
     */
    constructor(color: Long, action: () -> Any?) : this(4, color, action)

    /**
     * The caller picks classId and must pass a captured value of the type that branch casts to, or
     * invoke throws ClassCastException; flags is dropped.
     */
    constructor(captured: Any?, color: Long, flags: Int, classId: Int) : this(classId, color, captured)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = Unit
        return when (classId) {
            0 -> {
                val modifier = captured as Modifier
                val composer = p1 as Composer
                NluSearchDialogKt.TopoContourLoader_3J_VO9M(color, modifier, composer,
                        AnchoredGroupPath.updateChangedFlags(55))
                unit
            }
            1 -> {
                val list = captured as List<*>
                val composer = p1 as Composer
                ConditionsCardViewKt.SnowCityTabs_RPmYEkk(list, color, composer,
                        AnchoredGroupPath.updateChangedFlags(49))
                unit
            }
            2 -> {
                val leg = captured as ConditionsLeg
                val composer = p1 as Composer
                ConditionsCardViewKt.JourneyTransit_RPmYEkk(leg, color, composer,
                        AnchoredGroupPath.updateChangedFlags(49))
                unit
            }
            3 -> {
                val peak = captured as VisiblePeak
                val composer = p1 as Composer
                NluSearchDialogKt.PeakRow_RPmYEkk(peak, color, composer, AnchoredGroupPath.updateChangedFlags(49))
                unit
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val action = captured as () -> Any?
                val composer = p1 as Composer
                // p2 must be an Int here, unlike branches 0 to 3, which never read it.
                val changedFlags = p2 as Int
                // For example, changedFlags 2 gives changed false and forceFlag 0, so
                // shouldExecute may skip; 3 gives changed true and forceFlag 1.
                val changed = (changedFlags and 3) != 2
                val forceFlag = changedFlags and 1
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute(changed, forceFlag)) {
                    val title: ComposableLambdaImpl = Utils_jvmKt.rememberComposableLambda(1720221785,
                            FAQScreenKtExternalSyntheticLambda3(0, action), composerImpl)
                    val unspecified = Color.Unspecified
                    val scheme = composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme
                    // Default colors are built once per ColorScheme and stored on it, so later
                    // recompositions reuse the same TopAppBarColors.
                    var cachedColors: TopAppBarColors? = scheme.defaultCenterAlignedTopAppBarColorsCached
                    if (cachedColors == null) {
                        cachedColors = TopAppBarColors(ColorSchemeKt.fromToken(scheme, 35),
                                ColorSchemeKt.fromToken(scheme, 37), ColorSchemeKt.fromToken(scheme, 18),
                                ColorSchemeKt.fromToken(scheme, 18), ColorSchemeKt.fromToken(scheme, 19))
                        scheme.defaultCenterAlignedTopAppBarColorsCached = cachedColors
                    }
                    // Only the first color in the copy becomes color; Color.Unspecified makes copy
                    // keep the cached value for the other four.
                    AppBarKt.CenterAlignedTopAppBar_GHTll3U(null, title, null, 0.0f, null,
                            cachedColors.copy_t635Npw(color, unspecified, unspecified, unspecified, unspecified),
                            composerImpl, 390)
                } else {
                    // When skipping, the composer still has to move past this group's contents so
                    // that later groups line up.
                    composerImpl.skipToGroupEnd()
                }
                unit
            }
        }
    }
}
