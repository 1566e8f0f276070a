/*
 * Bundles a tab row's scroll state with the coroutine scope that animates it.
 */
package com.example.isomaps.ui

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.CoroutineScope

class ScrollableTabData(
    val scrollState: ScrollState,
    val coroutineScope: CoroutineScope
) {

    var selectedTab: Int? = null

}
