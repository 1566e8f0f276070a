package com.example.isomaps.components

import android.webkit.JavascriptInterface
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Pont JS : reçoit la hauteur du contenu, bornée entre 80 et 400 dp.
class WebViewHeightBridge(private val contentHeightDp: MutableState<Dp>) {

    @JavascriptInterface
    fun onContentHeight(heightPx: Int) {
        // This is called from JavaScript off the main thread. The number is clamped and used as dp
        // as it is, so 50 becomes 80 dp and 1200 becomes 400 dp.
        contentHeightDp.value = heightPx.coerceIn(80, 400).toFloat().dp
    }
}
