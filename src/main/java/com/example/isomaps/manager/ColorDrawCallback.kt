package com.example.isomaps.manager

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/** Kind 4: fills the drawn area with the colour whose packed value is [colorValue]. */
class ColorDrawCallback(private val kind: Int, private val colorValue: Long) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        scope.drawRect(Color(colorValue.toULong()))
    }
}
