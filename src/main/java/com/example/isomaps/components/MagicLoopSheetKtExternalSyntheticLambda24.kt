/*
 * Holds every argument of one MagicLoopSheet call, so the sheet can be composed again later from
 * just a Composer and its flags.
 */
package com.example.isomaps.components

import androidx.compose.runtime.Composer
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.LoopsViewModel

/**
 * The fields keep constructor order and go to MagicLoopSheet in the same positions. Reordering
 * either list swaps arguments of matching type without any error, for example among the several
 * (Any?) -> Unit callbacks or the Double? values. The changed parameter is not kept as a field.
 */
class MagicLoopSheetKtExternalSyntheticLambda24(
    @JvmField val `f$0`: LoopsViewModel,
    @JvmField val `f$1`: Double?,
    @JvmField val `f$2`: Double?,
    @JvmField val `f$3`: String,
    @JvmField val `f$4`: Double?,
    @JvmField val `f$5`: Double?,
    @JvmField val `f$6`: Boolean,
    @JvmField val `f$7`: Boolean,
    @JvmField val `f$8`: (Any?) -> Unit,
    @JvmField val `f$9`: () -> Unit,
    @JvmField val `f$10`: () -> Unit,
    @JvmField val `f$11`: List<Any?>,
    @JvmField val `f$12`: () -> Unit,
    @JvmField val `f$13`: (Any?, Any?) -> Unit,
    @JvmField val `f$14`: (Any?) -> Unit,
    @JvmField val `f$15`: Boolean,
    @JvmField val `f$16`: Boolean,
    @JvmField val `f$17`: ApiService,
    @JvmField val `f$18`: (Any?) -> Unit,
    @JvmField val `f$19`: (Any?) -> Unit,
    @JvmField val `f$20`: (Any?) -> Unit,
    changed: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * A non-Composer first argument throws ClassCastException. The Int is cast but replaced by 1
     * when the sheet is invoked.
     */
    override fun invoke(o: Any?, o1: Any?): Any? {
        val composer = o as Composer
        o1 as Int
        // Restart call for the sheet: the group is always recomposed
        invokeComposable(composer, 1) {
            MagicLoopSheet(
                `f$0`, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`, `f$9`, `f$10`, `f$11`, `f$12`,
                `f$13`, `f$14`, `f$15`, `f$16`, `f$17`, `f$18`, `f$19`, `f$20`,
            )
        }
        return Unit
    }
}
