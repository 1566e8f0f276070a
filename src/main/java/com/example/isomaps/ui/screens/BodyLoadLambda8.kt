/*
 * Composer-level callback that calls BodyCard when classId is 0, or PerfCard for any other
 * classId, with the arguments it was built with. invoke casts its first argument to Composer and
 * ignores the second. It passes changed with bit 0x1 set through updateChangedFlags and uses the
 * result as the changed argument, while flags pass through as stored.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambdaImpl

class BodyLoadLambda8 : Function2<Any?, Any?, Any?> {

    private val count: Int
    private val title: String
    private val enabled: Boolean
    private val content: ComposableLambdaImpl
    private val changed: Int
    private val flags: Int
    private val classId: Int

    constructor(count: Int, title: String, enabled: Boolean, content: ComposableLambdaImpl, changed: Int, flags: Int, classId: Int) {
        this.classId = classId
        this.count = count
        this.title = title
        this.enabled = enabled
        this.content = content
        this.changed = changed
        this.flags = flags
    }

    override operator fun invoke(p1: Any?, p2: Any?): Any {
        // p1 must be a Composer or this cast throws ClassCastException.
        val composer: Composer = p1 as Composer
        val rt = AnchoredGroupPath.updateChangedFlags(this.changed or 0x1)
        when (this.classId) {
            0 -> BodyCard(this.count, this.title, this.enabled, this.content, composer, rt, this.flags)
            else -> PerfCard(this.count, this.title, this.enabled, this.content, composer, rt, this.flags)
        }
        return Unit
    }

}
