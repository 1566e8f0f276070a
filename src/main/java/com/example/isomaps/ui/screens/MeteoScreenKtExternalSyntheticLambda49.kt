/*
 * Provides one composable-body class shared by several screens, where the onClick field picks what
 * is drawn when the Composer calls invoke. Case 0 builds a badged box from two remembered lambdas
 * made from city and name. Cases 1, 2, 4, 5 and every other value call a header or card composable
 * with name. Case 3 calls SegmentDetailScreen with city and name. The secondary constructors fix
 * onClick at 0 or 3, and the remaining cases need the primary constructor.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.CardKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.Utils_jvmKt

import com.example.isomaps.components.SharesSheetKtExternalSyntheticLambda33

import kotlin.Unit

// Shared lambda class; onClick selects which composable is invoked
class MeteoScreenKtExternalSyntheticLambda49(
    val name: () -> Unit,
    val city: Int,
    val onClick: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Selects case 0. Note that city comes first here, unlike in the primary constructor.
     */
    constructor(city: Int, name: () -> Unit) : this(name, city, 0)

    /**
     * The third argument only tells this overload apart from the one above; its value is discarded
     * and onClick becomes 3.
     */
    constructor(city: Int, name: () -> Unit, ignored: Int) : this(name, city, 3)

    override fun invoke(expected: Composer, actual: Int) {
        when (onClick) {
            0 -> {
                val impl = expected as ComposerImpl
                // The body runs unless the low two bits of actual equal 2 and the composer allows
                // skipping. In the skip case, skipToGroupEnd keeps the earlier output.
                if (impl.shouldExecute((actual and 3) != 2, actual and 1)) {
                    CardKt.BadgedBox(
                        Utils_jvmKt.rememberComposableLambda(
                            442042124,
                            SharesSheetKtExternalSyntheticLambda33(city, 13),
                            impl
                        ),
                        null,
                        Utils_jvmKt.rememberComposableLambda(
                            -1539060150,
                            MeteoScreenKtExternalSyntheticLambda52(0, name),
                            impl
                        ),
                        impl,
                        390
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            1 -> {
                // In cases 1, 2, 4, 5 and the default, city serves as the caller's changed flags,
                // with bit 1 forced on before updateChangedFlags.
                BodyHeader(name, expected, AnchoredGroupPath.updateChangedFlags(city or 1))
            }
            2 -> {
                CalendarHeader(name, expected, AnchoredGroupPath.updateChangedFlags(city or 1))
            }
            3 -> {
                // Here city is an ordinary argument, so the flags are built from 1 alone.
                SegmentDetailScreen(city, name, expected, AnchoredGroupPath.updateChangedFlags(1))
            }
            4 -> {
                PerfHeader(name, expected, AnchoredGroupPath.updateChangedFlags(city or 1))
            }
            5 -> {
                HeaderRow(name, expected, AnchoredGroupPath.updateChangedFlags(city or 1))
            }
            else -> {
                AdvancedTeaserCard(name, expected, AnchoredGroupPath.updateChangedFlags(city or 1))
            }
        }
    }
}
