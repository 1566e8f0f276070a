package com.example.isomaps.navigation

import android.net.Uri

/**
 * Signals that a pending deep link has been consumed, if there is one.
 */
suspend fun consumeDeepLink(pendingDeepLink: Uri?, onDeepLinkConsumed: () -> Unit) {
    // The callback runs only for a non-null link; a null link does nothing.
    pendingDeepLink?.let { onDeepLinkConsumed() }
}
