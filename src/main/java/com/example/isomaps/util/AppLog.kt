/*
 * Turns each log call into a timestamped line, redacts it, appends it to a shared buffer and
 * queues it for the file log when a directory is set. It also records a separately redacted
 * tag-and-message breadcrumb in Sentry. Warnings and errors also go to SentryLogcatAdapter before
 * push, while d and i go only through push.
 */
package com.example.isomaps.util

import android.util.Log

import com.example.isomaps.diagnostics.DiagnosticsFileLog
import com.example.isomaps.diagnostics.DiagnosticsRedactor

import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.android.core.SentryLogcatAdapter

import java.time.Instant
import java.util.ArrayList
import java.util.Collections

/**
 * Diagnostics logging: keeps a redacted in-memory ring buffer (up to 2000 lines), mirrors each line
 * to the diagnostics file log and adds it as a Sentry breadcrumb with secrets masked.
 */
object AppLog {

    /**
     * push and dump both lock this list's monitor, so the add-then-trim pair and the join each see
     * a consistent list.
     */
    val buf = Collections.synchronizedList(ArrayList<String>())

    @JvmStatic
    fun d(tag: String, msg: String) = push("D", tag, msg, null)
    @JvmStatic
    fun i(tag: String, msg: String) = push("I", tag, msg, null)
    @JvmStatic
    fun w(tag: String, msg: String) {
        SentryLogcatAdapter.w(tag, msg)
        push("W", tag, msg, null)
    }
    @JvmStatic
    fun e(tag: String, msg: String, tr: Throwable? = null) {
        SentryLogcatAdapter.e(tag, msg, tr)
        push("E", tag, msg, tr)
    }

    fun dump(): String = synchronized(buf) { buf.joinToString("\n") }

    @JvmStatic
    fun push(level: String, tag: String, msg: String, tr: Throwable? = null) {
        // For example, level E, tag NET and message x give "<ISO-8601 instant> E/NET: x", followed
        // by the stack trace on new lines.
        val line = buildString {
            append(Instant.now().toString())
            append(" ")
            append(level)
            append("/")
            append(tag)
            append(": ")
            append(msg)
            if (tr != null) {
                append("\n")
                append(Log.getStackTraceString(tr))
            }
        }
        val store = DiagnosticsRedactor.redact(line)
        synchronized(buf) {
            buf.add(store)
            // Once a line makes the size 2001, index 0, the oldest line, is dropped, so the buffer
            // stays at 2000.
            if (buf.size > 2000) buf.removeAt(0)
        }
        // A null dir skips file output, and the write runs on the file log's executor so push does
        // not wait on disk.
        DiagnosticsFileLog.dir?.let { dir ->
            DiagnosticsFileLog.io.execute { DiagnosticsFileLog.write(dir, store) }
        }
        // The breadcrumb carries only tag and message, with no timestamp or stack trace, and is
        // masked twice, by redact and then by redactSecrets.
        val forSentry = DiagnosticsRedactor.redact("$tag: $msg")
        val crumb = Breadcrumb().apply {
            // Any other level, including "I", maps to INFO.
            this.level = when (level) {
                "D" -> SentryLevel.DEBUG
                "W" -> SentryLevel.WARNING
                "E" -> SentryLevel.ERROR
                else -> SentryLevel.INFO
            }
            category = "log"
            message = CrashReporting.redactSecrets(forSentry)
        }
        Sentry.getCurrentScopes().addBreadcrumb(crumb)
    }
}
