package com.example.isomaps.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import com.example.isomaps.network.MonotonyDto

/**
 * Restart callback for MonotonyCard. Both classId branches draw the same card.
 */
class BodyLoadLambda9 : Function2<Any?, Any?, Any?> {

    private val dto: MonotonyDto
    private val classId: Int

    /**
     * The changed argument is not stored.
     */
    constructor(dto: MonotonyDto, changed: Int, classId: Int) {
        this.classId = classId
        this.dto = dto
    }

    override operator fun invoke(p1: Any?, p2: Any?): Any {
        val composer: Composer = p1 as Composer
        when (this.classId) {
            // The flags are always built from 1.
            0 -> MonotonyCard(this.dto, composer, AnchoredGroupPath.updateChangedFlags(1))
            else -> MonotonyCard(this.dto, composer, AnchoredGroupPath.updateChangedFlags(1))
        }
        return Unit
    }

}
