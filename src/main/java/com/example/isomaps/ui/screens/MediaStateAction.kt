package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.model.HikeMedia

/** A gallery cell's tap (kind 1) or long press (kind 0): puts its media in [state]. */
class MediaStateAction(private val media: HikeMedia, private val state: MutableState<*>, private val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (state as MutableState<HikeMedia?>).value = media
    }
}
