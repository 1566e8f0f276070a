/*
 * Runs optional callbacks by classId: mode 0 runs primary if present and otherwise secondary,
 * while any other mode runs primary and then secondary if present.
 */
package com.example.isomaps.components

import kotlin.jvm.functions.Function0

class SharesSheetKtLambda36(
    private val primary: Function0<Unit>?,
    private val secondary: Function0<Unit>?,
    private val classId: Int,
): Function0<Unit> {

    override fun invoke() {
        when (classId) {
            0 -> {
                if (primary != null) primary() else secondary!!()
            }
            else -> {
                primary!!()
                secondary?.invoke()
            }
        }
    }
}
