/*
 * Handles a tap on a loop entry: a first tap makes it the selected loop in the view model and
 * notifies the caller, while tapping the already selected loop expands its detail instead.
 */
package com.example.isomaps.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.isomaps.model.LoopFeature
import com.example.isomaps.viewmodel.LoopsViewModel

class LoopSelectAction(
	private val index: Int,
	private val vm: LoopsViewModel,
	private val onLoopSelected: (LoopFeature, Int) -> Unit,
	private val loop: LoopFeature,
	private val selectedIndex: State<Int>,
	private val detailExpanded: MutableState<Boolean>
) : () -> Unit {
	override fun invoke() {
		val selected = selectedIndex.value == index
		if (! selected) {
			vm._selectedIndex.value = index
			onLoopSelected(loop, index)
		} else {
			detailExpanded.value = true
		}
	}
}
