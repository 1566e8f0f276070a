package com.example.isomaps.ui.screens

import android.content.Context
import com.example.isomaps.util.openUrl

/**
 * Opens a web page in a Custom Tab over the app (the system browser when no Custom Tab can
 * open). A null or blank address opens nothing.
 */
fun openInAppBrowser(context: Context, url: String?) {
    if (url.isNullOrBlank()) return
    openUrl(context, url)
}

/** Opens a page of the web site (subscription, legal pages) in the in-app browser. */
fun openSubscribeWeb(context: Context, url: String) {
    openInAppBrowser(context, url)
}

/** Opens a public page of the web site, with no sign-in handed over to it. */
fun openUrlWithoutLogin(context: Context, url: String) {
    openInAppBrowser(context, url)
}
