package com.example.isomaps.ui.screens

import com.example.isomaps.util.AppLog

/** Logs the result of loading a gallery image: kind 2 loaded, 3 failed. */
class ImageUrlCallback(private val url: String, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(state: Any?) {
        if (kind == 2) AppLog.push("D", "PhotoGallery", "loaded $url", null)
        else AppLog.push("E", "PhotoGallery", "failed $url: $state", null)
    }
}
