/*
 * Closes the dialog, then passes the five callback values, the index and a result handler to a
 * coroutine started in the view model's scope.
 */
package com.example.isomaps.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope

import com.example.isomaps.manager.WindParticlesRecharger1
import com.example.isomaps.model.Outing
import com.example.isomaps.viewmodel.OutingViewModel

import kotlinx.coroutines.launch

class OutingDetailScreenLambda26(
    val index: Int,
    val context: Context,
    val dialogState: MutableState<Boolean>,
    val outing: Outing,
    val model: OutingViewModel
) : (String, Boolean?, Int?, String?, Boolean?) -> Unit {

    override fun invoke(status: String, option: Boolean?, count: Int?, note: String?, extraOption: Boolean?) {
        dialogState.value = false
        val onResult = StatsScreenLambda11(3, context, outing)
        // Work in viewModelScope is not tied to this screen's composition; it is cancelled only
        // when the view model is cleared.
        model.viewModelScope.launch(
            block = WindParticlesRecharger1(model, status, option, count, note, extraOption, index, onResult, null)
        )
    }
}
