/*
 * Builds the WebView for the 3D map. It reads the map3d.html asset, fills the latitude and
 * longitude placeholders and empties the segment one. It loads the result against the asset
 * folder, then exposes WebBridge to page scripts.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient

class Web3DViewFactory(
    private val lat: Double,
    private val lon: Double,
    private val onBridgeCall: () -> Unit,
) : Function1<Context, WebView> {

    override fun invoke(context: Context): WebView {
        val wv = WebView(context).apply {
            settings.javaScriptEnabled  = true
            settings.domStorageEnabled  = true
            settings.allowFileAccess    = true
            webChromeClient             = WebConsoleChromeClient()
            webViewClient               = WebViewClient()
            val html = context.assets.open("map3d.html")
                .bufferedReader().use { it.readText() }
                .replace("__LAT__", lat.toString())
                .replace("__LON__", lon.toString())
                .replace("__SEG__", "")
            loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null)
        }
        // Page scripts reach WebBridge through the global name Android, and onBridgeCall is handed
        // to the bridge.
        wv.addJavascriptInterface(WebBridge(context, onBridgeCall), "Android")
        return wv
    }
}
