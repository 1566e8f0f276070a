package com.example.isomaps.components

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

// Mesure la hauteur de la page chargée et ouvre tout lien cliqué à l'extérieur.
class WebBridgeViewClient(
    private val onDismiss: () -> Unit,
    private val onExternalLink: (String) -> Unit
) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        // Needs the bridge registered under the name AndroidBridge. The height is sent once each
        // page finishes loading.
        view?.evaluateJavascript("AndroidBridge.onContentHeight(document.body.scrollHeight);", null)
    }

    /**
     * Returning true keeps every navigation out of this WebView. The URL reaches onExternalLink
     * before the sheet is dismissed.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        request?.url?.toString()?.let { onExternalLink(it); onDismiss() }
        return true
    }
}
