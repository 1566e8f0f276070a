/*
 * Composable that draws a MonotonyCard for the stored MonotonyDto. Both classId branches make the
 * same call, and the changed constructor argument is not stored.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.network.MonotonyDto

class BodyLoadLambda9 : @Composable () -> Unit {

    private val dto: MonotonyDto
    private val classId: Int

    constructor(dto: MonotonyDto, changed: Int, classId: Int) {
        this.classId = classId
        this.dto = dto
    }

    @Composable
    override operator fun invoke() {
        when (this.classId) {
            0 -> MonotonyCard(this.dto)
            else -> MonotonyCard(this.dto)
        }
    }

}
