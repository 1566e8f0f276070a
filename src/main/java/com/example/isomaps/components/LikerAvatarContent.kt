package com.example.isomaps.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.example.isomaps.model.Liker

/**
 * This re-invokes LikerAvatar with the same liker, size and highlight. It passes fixed changed
 * flags rather than the constructor argument.
 */
class LikerAvatarContent(val liker: Liker, val size: Float, val highlighted: Boolean, changed: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        LikersRowKt.LikerAvatar_rAjV9yQ(this.liker, this.size, this.highlighted, p1, updateChangedFlags(433))
    }
}
