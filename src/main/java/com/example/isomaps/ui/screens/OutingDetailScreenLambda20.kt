/*
 * Fills the outing detail box with a full-size lazy list whose items come from an
 * OutingDetailScreenLambda43 built from the values captured here. The list builder is remembered,
 * so recomposition reuses it until a listed key changes, and the bottom padding follows
 * compactBottom.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.isomaps.model.Outing
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.OutingViewModel

class OutingDetailScreenLambda20(
    val index: Int,
    val firstMutableState: MutableState<*>,
    val secondMutableState: MutableState<*>,
    val thirdMutableState: MutableState<*>,
    val fourthMutableState: MutableState<*>,
    val fifthMutableState: MutableState<*>,
    val intState: MutableIntState,
    val firstState: State<*>,
    val secondState: State<*>,
    val thirdState: State<*>,
    val fourthState: State<*>,
    val outing: Outing,
    val service: ApiService,
    val model: OutingViewModel,
    val optionalValue: Int?,
    val items: List<*>,
    val compactBottom: Boolean,
    val flag: Boolean
) {

    @Composable
    operator fun invoke(scope: BoxScope) {
        // Only twelve values are keys. The second to fifth mutable states, intState and
        // optionalValue are left out, so new instances of those alone keep the old builder with
        // its old references. A value that must rebuild the list has to be added here.
        val content = remember(
            outing, items, flag, compactBottom, model, index, firstState, secondState, service,
            firstMutableState, thirdState, fourthState
        ) {
            // The arguments go in a different order from this class's fields: firstMutableState
            // comes after fourthMutableState, and flag comes before compactBottom. Any change must
            // follow the builder's own parameter order.
            OutingDetailScreenLambda43(
                index, secondMutableState, thirdMutableState, fourthMutableState, firstMutableState,
                fifthMutableState, intState, firstState, secondState, thirdState, fourthState, outing, service,
                model, optionalValue, items, flag, compactBottom
            )
        }
        // Leave room at the bottom unless the compact layout is used.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = if (compactBottom) 16.dp else 140.dp),
            content = content
        )
    }
}
