/*
 * Replays ResultContent with a fixed UiState, color and eleven handlers, using the Composer from
 * p1 and ignoring p2. Both classId branches make the identical call, so classId never changes the
 * result. The ignored constructor argument is not stored.
 */
package com.example.isomaps.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.isomaps.viewmodel.NluSearchViewModel

/**
 * Holds everything ResultContent needs so the same call can repeat on each invoke. The handlers
 * are passed on in the order they are declared, so reordering these fields reorders them at the
 * call.
 */
class NluSearchDialogKtExternalSyntheticLambda33(
    private val state: NluSearchViewModel.UiState,
    private val color: Long,
    private val firstHandler: (Any?, Any?) -> Any?,
    private val secondHandler: (Any?) -> Any?,
    private val thirdHandler: (Any?) -> Any?,
    private val fourthHandler: (Any?, Any?) -> Any?,
    private val fifthHandler: (Any?) -> Any?,
    private val sixthHandler: (Any?) -> Any?,
    private val seventhHandler: (Any?, Any?) -> Any?,
    private val eighthHandler: (Any?, Any?) -> Any?,
    private val ninthHandler: (Any?, Any?) -> Any?,
    private val tenthHandler: () -> Any?,
    private val eleventhHandler: () -> Any?,
    ignored: Int,
    // Selects which of the merged lambda bodies runs.
    private val classId: Int
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val unit = Unit
        when (classId) {
            0 -> {
                // The same call runs on every invocation, whatever p2 holds.
                ResultContent(state, Color(color), firstHandler, secondHandler, thirdHandler,
                        fourthHandler, fifthHandler, sixthHandler, seventhHandler, eighthHandler, ninthHandler,
                        tenthHandler, eleventhHandler)
                unit
            }
            else -> {
                ResultContent(state, Color(color), firstHandler, secondHandler, thirdHandler,
                        fourthHandler, fifthHandler, sixthHandler, seventhHandler, eighthHandler, ninthHandler,
                        tenthHandler, eleventhHandler)
                unit
            }
        }
    }
}
