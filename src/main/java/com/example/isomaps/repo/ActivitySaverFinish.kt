/*
 * Reports an ActivitySaver outcome to a callback: success with a null message, or failure with the
 * "auth.error.exception" key.
 */
package com.example.isomaps.repo

internal fun ActivitySaver.notifySaved(onFinish: (Boolean, String?) -> Unit) =
    onFinish(true, null)
internal fun ActivitySaver.notifySaveFailed(onFinish: (Boolean, String?) -> Unit) =
    onFinish(false, "auth.error.exception")
