package com.example.isomaps.components

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.res.stringResource
import com.example.isomaps.ui.screens.TracesScreenLambda25
import com.isomaps.R

/**
 * The traces screen's tab row content, in ordinary Compose: the body of [SharesTabsLambda] (left
 * out as lowered Compose) with a classId other than 0, three tabs. The first two are my folders
 * and public folders; the third is the shared tab, whose label ([TracesScreenLambda25] id 0) counts
 * the pending shares of [selected]. A tap selects the tab by its index.
 */
@Composable
fun SharesTabs(tabIndex: MutableIntState, selected: State<*>, classId: Int) {
    Tab(
        selected = tabIndex.intValue == 0,
        onClick = { tabIndex.intValue = 0 },
        text = { Text(stringResource(R.string.folders_myFolders), maxLines = 1) },
    )
    Tab(
        selected = tabIndex.intValue == 1,
        onClick = { tabIndex.intValue = 1 },
        text = { Text(stringResource(R.string.folders_public), maxLines = 1) },
    )
    // The third tab is selected only at index 2.
    Tab(
        selected = tabIndex.intValue == 2,
        onClick = { tabIndex.intValue = 2 },
        text = { TracesScreenLambda25(selected, 0).invoke(currentComposer, 0) },
    )
}
