/*
 * Shows a web page inside a modal bottom sheet without a drag handle, with the shared popup header
 * above it; dismissing the sheet calls onDismiss.
 */
package com.example.isomaps.components

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

/** An external link opened in a sheet: the header (kind 0 of FeatureInfoPopupLambda) over a web view of [url]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExternalLinkBottomSheet(url: String, onDismiss: () -> Unit) {
    ModalBottomSheet(onDismissRequest = onDismiss, dragHandle = null) {
        FeatureInfoPopupLambda(url, onDismiss, 0).Content()
        // The web view is built and loads the url only in the factory, so a later url does not
        // reload it; the plain WebViewClient keeps followed links inside this view.
        AndroidView(
            factory = { ctx -> WebView(ctx).apply { webViewClient = WebViewClient(); loadUrl(url) } },
            modifier = Modifier.fillMaxWidth().height(560.dp),
        )
    }
}
