/*
 * Acts as a Compose content function that receives a composer and changed flags. The constructor
 * overload picks the selector: (index, text) gives 0, (text, index) gives 2, and (text, index,
 * extra) gives 1.
 */
package com.example.isomaps.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import com.example.isomaps.ui.screens.SectionHeader

class NluSearchDialogLambda90 private constructor(
    private val index: Int,
    private val text: String,
    private val classId: Int,
) : Function2<Composer, Int, Unit> {

    constructor(index: Int, text: String) : this(index, text, 0)

    constructor(text: String, index: Int) : this(index, text, 2)

    // The third value is not kept.
    constructor(text: String, index: Int, unused: Int) : this(index, text, 1)

    override fun invoke(p1: Composer, p2: Int) {
        when (classId) {
            0 -> {
                val composer = p1 as ComposerImpl
                // The first argument is false only when the low two bits equal 2. For example, p2
                // = 2 lets the composer skip the text unless bit 0 forces execution.
                if (composer.shouldExecute((p2 and 3) != 2, p2 and 1)) {
                    // Shows the index and the text joined by a space. For example, index 3 and
                    // text "Peaks" show "3 Peaks".
                    Text(
                        "$index $text", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 131070,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            1 -> SectionHeader(text, index, p1, updateChangedFlags(1))

            else -> SectionHeader(text, p1, updateChangedFlags(1 or index))
        }
    }
}
