/*
 * Shows one liker's avatar at a given size and highlight state.
 */
package com.example.isomaps.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Liker

class LikerAvatarContent(val liker: Liker, val size: Float, val highlighted: Boolean, changed: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The size is a plain Float turned into dp here.
        LikerAvatar(this.liker, this.size.dp, this.highlighted)
    }
}
