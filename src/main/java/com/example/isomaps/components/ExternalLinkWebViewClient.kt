/*
 * Sets the shared isLoading state to true when the WebView starts a page and back to false when it
 * finishes, so observing Compose UI recomposes.
 */
package com.example.isomaps.components

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

// Suit le chargement de la page du lien externe.
class ExternalLinkWebViewClient(
    private val isLoading: MutableState<Boolean>
) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        isLoading.value = false
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        isLoading.value = true
    }
}
