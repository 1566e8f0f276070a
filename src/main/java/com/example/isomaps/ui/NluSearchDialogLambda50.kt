/*
 * Draws a line of sample values with one of three composables picked by classId: 0 for the
 * dialog's voice waveform, 1 for an elevation sparkline, anything else for the chat voice
 * waveform. The same list, colour and modifier are passed to each.
 */
package com.example.isomaps.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.example.isomaps.components.MagicLoopSheetKt
import com.example.isomaps.ui.components.ChatVoiceUiKt

// Dispatches by classId to one of three sample-line composables.
class NluSearchDialogLambda50(
    val amplitudes: List<Float>,
    val color: Long,
    val modifier: Modifier,
    unused: Int,
    val classId: Int
) : Function2<Any?, Any?, Any?> {

    /**
     * The incoming flags are ignored; each branch passes a fixed value through updateChangedFlags,
     * so the callee's own change checks decide what recomposes.
     */
    override fun invoke(composerArg: Any?, flagsArg: Any?): Any? {
        val unit = Unit
        when (classId) {
            0 -> {
                val composer = composerArg as Composer
                (flagsArg as Int)
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(49)
                NluSearchDialogKt.VoiceWaveform_3IgeMak(amplitudes, color, modifier, composer, updateChangedFlags)
                return unit
            }
            1 -> {
                val composer = composerArg as Composer
                (flagsArg as Int)
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(385)
                MagicLoopSheetKt.ElevationSparkline_3IgeMak(amplitudes, color, modifier, composer, updateChangedFlags)
                return unit
            }
            else -> {
                val composer = composerArg as Composer
                (flagsArg as Int)
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(49)
                ChatVoiceUiKt.ChatVoiceWaveform_3IgeMak(amplitudes, color, modifier, composer, updateChangedFlags)
                return unit
            }
        }
    }
}
