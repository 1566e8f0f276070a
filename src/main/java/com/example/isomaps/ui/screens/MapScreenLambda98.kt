/*
 * A one-argument callback whose classId picks one of three jobs on a target object: a disposable
 * effect that keeps the screen on, ringing the bike bell, or drawing a pulse ring. In each branch
 * the flag decides whether the action runs at all.
 */
package com.example.isomaps.ui.screens

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.example.isomaps.util.BikeBellPlayer

/**
 * The target must be an Activity for classId 0, a Context for 1, and a State holding a Number for
 * any other value.
 */
class MapScreenLambda98(
    private val flag: Boolean,
    private val classId: Int,
    private val target: Any?,
) : Function1<Any?, Any?> {

    override fun invoke(parameter: Any?): Any? {
        when (classId) {
            0 -> {
                val activity: Activity? = target as Activity?
                val effectScope: DisposableEffectScope = parameter as DisposableEffectScope
                if (flag && activity != null) {
                    // The screen-on flag is added only when flag is true and an activity exists.
                    activity.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
                // The disposal clears the flag whether or not it was added, and runs when the
                // effect leaves composition or its keys change.
                return effectScope.onDispose {
                    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
            1 -> {
                val context: Context = target as Context
                if (flag) {
                    // Ringing happens on every call while flag is true, so the caller decides how
                    // often it is triggered.
                    BikeBellPlayer.ring(context)
                }
                return Unit
            }
            else -> {
                val progressState: State<*> = target as State<*>
                val drawScope: DrawScope = parameter as DrawScope
                if (flag) {
                    with(drawScope) {
                        val color = Color(4293682990L)
                        val offset = 12.0f.dp.toPx()
                        val numberValue = (progressState.value as Number).toFloat()
                        // No center is given, so the ring is centered in the draw area. With
                        // progress 0 it is 12dp wide at alpha 0.85, at 0.5 it is 17dp at 0.425,
                        // and at 1 it is 22dp and fully transparent, so the ring grows and fades
                        // as progress rises.
                        drawCircle(
                            color = color,
                            radius = 10.0f.dp.toPx() * numberValue + offset,
                            alpha = (1.0f - (progressState.value as Number).toFloat()) * 0.85f,
                            style = Stroke(width = 2.5f.dp.toPx()),
                        )
                    }
                }
                return Unit
            }
        }
    }
}
