/*
 * Handles two asynchronous results for an AuthActivity. The notification-permission result is
 * logged and then always leads to fetchAndStoreFcmToken. A completed FCM token task either saves
 * the token in SecurePrefs under "fcm_token" or, on failure, logs the error to both Logcat and
 * AppLog.
 */
package com.example.isomaps

import android.util.Log
import androidx.activity.result.ActivityResultCallback
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.SecurePrefs
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class AuthActivityLambda4(
    val activity: AuthActivity,
) : ActivityResultCallback<Boolean>, OnCompleteListener<String> {
    override fun onActivityResult(result: Boolean) {
        AppLog.push("D", "FCM", "Notification permission granted: $result", null)
        // The token is requested whether the permission was granted or denied; a denial is only
        // logged.
        activity.fetchAndStoreFcmToken()
    }

    override fun onComplete(task: Task<String>) {
        if (task.isSuccessful) {
            val token = task.result
            // Only the first 12 characters of the token are logged
            AppLog.push("D", "FCM", "FCM token: ${token.substring(0, minOf(12, token.length))}...", null)
            // apply() returns before the write is persisted, and each successful completion
            // overwrites the previous token under the same key.
            SecurePrefs.get(activity).edit().putString("fcm_token", token).apply()
        } else {
            val exception = task.exception
            // A missing exception or an exception without a message both give the text "null".
            val message = "Failed to get token: ${exception?.let { it.message } ?: "null"}"
            Log.e("FCM", message, null)
            AppLog.push("E", "FCM", message, null)
        }
    }
}
