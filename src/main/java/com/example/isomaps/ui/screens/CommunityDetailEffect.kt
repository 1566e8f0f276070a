/*
 * Packs two unrelated callbacks into one class, chosen by classId. One is a disposable effect that
 * attaches a CommunityResumeObserver to a lifecycle and detaches it on dispose. The other is a tap
 * handler that hands a pointer offset to weekGridPick. The four generic fields hold different
 * values for each branch, and the two public constructors set them.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.LifecycleOwner
import androidx.compose.runtime.DisposableEffectScope
import com.example.isomaps.viewmodel.CommunityViewModel

/**
 * Shared one-argument callback: with [classId] 0 it registers the resume observer
 * as a disposable effect, otherwise it forwards a tap offset to the week grid picker.
 */
class CommunityDetailEffect private constructor(
    val first: Any,
    val second: Any,
    val third: Int,
    val fourth: MutableState<*>,
    val classId: Int,
) : (Any?) -> Any {

    /**
     * The state passed in as openRequestSheet becomes the observer's refresh-on-resume flag.
     */
    constructor(
        lifecycleOwner: LifecycleOwner,
        viewModel: CommunityViewModel,
        communityId: Int,
        openRequestSheet: MutableState<Boolean>
    ) : this(lifecycleOwner, viewModel, communityId, openRequestSheet, 0)

    /**
     * Fields are stored as first = weekDaysVisual, second = pickedIso, third = value and fourth =
     * anchor, which is the layout the non-zero branch of invoke casts back.
     */
    constructor(
        value: Int,
        weekDaysVisual: List<Int>,
        anchor: MutableState<Float?>,
        pickedIso: MutableState<Int?>,
        classId: Int
    ) : this(weekDaysVisual, pickedIso, value, anchor, classId)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any {
        when (classId) {
            0 -> {
                val lifecycleOwner = first as LifecycleOwner
                val viewModel = second as CommunityViewModel
                val observer = CommunityResumeObserver(viewModel, third, fourth as MutableState<Boolean>)
                lifecycleOwner.lifecycle.addObserver(observer)
                // Returning the onDispose result removes the observer when the effect leaves
                // composition, so the observer does not outlive the effect.
                return (p1 as DisposableEffectScope).onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
            }
            else -> {
                val weekDaysVisual = first as List<Int>
                val pickedIso = second as MutableState<Int?>
                // The Offset arrives as its packed Long, which weekGridPick receives unchanged.
                val packedValue = (p1 as Offset).packedValue
                weekGridPick(third, weekDaysVisual, fourth as MutableState<Float?>, pickedIso, packedValue)
                return Unit
            }
        }
    }
}
