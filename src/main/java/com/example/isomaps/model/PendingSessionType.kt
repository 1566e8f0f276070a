/*
 * Process-wide holder for one pending session type, which resets to FREE once read.
 */
package com.example.isomaps.model

object PendingSessionType {
    var value: SessionType = SessionType.FREE
    /**
     * Returns the stored value and then resets it, so a second call returns FREE.
     */
    fun consume(): SessionType { val v = value; value = SessionType.FREE; return v }
}
