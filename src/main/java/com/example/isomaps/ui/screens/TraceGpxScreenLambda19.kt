/*
 * Provides three callbacks, selected by switchingField, over two shared MutableStates and a
 * target. Mode 0 builds the drawing overlay from a Context and wires its pen, point and waypoint
 * events to handlers over the view model. It then publishes the view in secondState. Modes 1 and 2
 * take a touch Offset, turn its y into a value with valeurDepuisY, and compare that value with the
 * two numbers held in firstState and secondState.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.example.isomaps.components.TraceDrawingOverlayView
import com.example.isomaps.ui.components.appliquer
import com.example.isomaps.ui.components.valeurDepuisY
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid
import kotlin.math.abs

/**
 * 0: builds the drawing overlay view; 1 and 2: range slider handlers that pick the thumb nearest to a touch.
 */
internal class TraceGpxScreenLambda19(
    private val px: Float,
    private val firstState: MutableState<*>,
    private val secondState: MutableState<*>,
    private val target: Any?,
    private val switchingField: Int
) : Function1<Any?, Any?> {

    /**
     * This is the mode 0 form. The view model goes into target, so the argument order differs from
     * the primary constructor.
     */
    constructor(
        px: Float,
        firstState: MutableState<*>,
        android: TraceGpxViewModelAndroid,
        secondState: MutableState<*>
    ) : this(px, firstState, secondState, android, 0)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        when (switchingField) {
            0 -> {
                val android = target as TraceGpxViewModelAndroid
                val context = arg as Context
                val view = TraceDrawingOverlayView(context)
                // The reserve scales with px. For example, with px at 2.75 it reserves 440 pixels
                // at the bottom of the overlay.
                view.reservedBottomPx = 160.0f * px
                // The pen state is copied once, when the view is built. firstState is also handed
                // to the end-of-stroke toggle below.
                view.penActive = firstState.value as Boolean
                view.onStart = TraceGpxCommand(android, 3)
                view.onPoint = TraceGpxPointHandler(android, 1)
                view.onEnd = TraceGpxToggle(android, firstState as MutableState<Boolean>, 1)
                view.hitTestWaypoint = WaypointHitTest(android, px)
                view.onWaypointDragStart = TraceGpxPointHandler(android, 2)
                view.onWaypointDragMove = WaypointDragHandler(android)
                view.onWaypointDragEnd = WaypointDragCommitHandler(android)
                view.onWaypointLongPress = TraceGpxPointHandler(android, 3)
                (secondState as MutableState<TraceDrawingOverlayView?>).value = view
                return view
            }
            1 -> {
                val onChange = target as Function1<Any?, Unit>
                val value = valeurDepuisY(px, (arg as Offset).y)
                // The flag passed to appliquer is true only when the value is strictly closer to
                // firstState. For example, with thumbs at 10 and 20 and a touch value of 15, both
                // distances are 5, so the tie gives false.
                val distanceToFirst = abs(value - (firstState.value as Number).toDouble())
                appliquer(
                    onChange,
                    secondState as MutableState<Double>,
                    firstState as MutableState<Double>,
                    value,
                    distanceToFirst < abs(value - (secondState.value as Number).toDouble()),
                    true
                )
                return Unit
            }
            else -> {
                val draggingFirst = target as MutableState<Boolean>
                val value = valeurDepuisY(px, (arg as Offset).y)
                // This uses the same nearest-thumb rule as mode 1, but stores the result instead
                // of applying it, so ties also leave draggingFirst false.
                draggingFirst.value = abs(value - (firstState.value as Number).toDouble()) <
                    abs(value - (secondState.value as Number).toDouble())
                return Unit
            }
        }
    }
}
