/*
 * Keeps timestamped log messages in a process-wide list, and logs() returns a snapshot copy of
 * them.
 */
package com.example.isomaps.network

/**
 * Very small in‑memory logger.
 */
object Logger {
    private val buffer = mutableListOf<String>()
    fun log(msg: String) {
        buffer += "${java.time.Instant.now()}: $msg"
    }
    fun logs(): List<String> = buffer.toList()
}
