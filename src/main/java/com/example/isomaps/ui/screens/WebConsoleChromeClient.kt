package com.example.isomaps.ui.screens

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import com.example.isomaps.util.AppLog

// Forwards WebView console output to the app log.
class WebConsoleChromeClient : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        AppLog.push("D", "WebViewConsole", consoleMessage.message(), null)
        // Returning true marks the message handled, so WebView does not log it itself.
        return true
    }
}
