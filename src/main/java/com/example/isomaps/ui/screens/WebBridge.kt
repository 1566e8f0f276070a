package com.example.isomaps.ui.screens

import android.app.Activity
import android.content.Context
import android.webkit.JavascriptInterface

// JavaScript bridge that lets the web page close the 3D view.
class WebBridge(
    private val context: Context,
    private val onClose: () -> Unit,
) {
    @JavascriptInterface
    fun close() {
        // JavaScript calls arrive off the UI thread. A non-Activity context makes close do
        // nothing.
        val activity = context as? Activity
        activity?.runOnUiThread { onClose() }
    }
}
