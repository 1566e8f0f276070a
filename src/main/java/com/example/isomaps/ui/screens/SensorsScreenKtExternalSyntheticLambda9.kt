package com.example.isomaps.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.manager.BleManager
import com.isomaps.R

/**
 * The sensor list of the sensors screen (GroupsScreenKtExternalSyntheticLambda1 variant 1): the
 * saved sensors held in [saved] (a list), each with its type. The other states, [manager],
 * [action] and [launcher] belong to the sensors screen's rows.
 */
class SensorsScreenKtExternalSyntheticLambda9(
    private val saved: State<*>,
    private val secondState: State<*>,
    private val thirdState: State<*>,
    private val renaming: MutableState<*>,
    private val manager: BleManager,
    private val action: () -> Unit,
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val extraState: MutableState<*>,
    private val fourthState: State<*>,
    private val fifthState: State<*>,
    private val sixthState: State<*>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val list = (saved.value as? List<*>).orEmpty()
        scope.item { Text(stringResource(R.string.sensors_savedSection), Modifier.padding(vertical = 8.dp)) }
        if (list.isEmpty()) scope.item { Text(stringResource(R.string.sensors_none)) }
        scope.items(list) { sensor -> Text(sensor.toString(), Modifier.padding(vertical = 8.dp)) }
    }
}
