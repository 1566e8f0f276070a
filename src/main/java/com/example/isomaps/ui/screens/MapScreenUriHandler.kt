package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.ui.platform.UriHandler

internal class MapScreenUriHandler(private val context: Context, private val defaultUri: UriHandler) : UriHandler { // Opens web links in the in-app browser, other URIs with the default handler

    override fun openUri(uri: String) {
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            openInAppBrowser(this.context, uri)
        } else {
            this.defaultUri.openUri(uri)
        }
    }
}
