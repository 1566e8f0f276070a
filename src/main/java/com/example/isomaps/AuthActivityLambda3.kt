/*
 * A no-argument callback on an AuthActivity: classId 0 sets _isDownloaded to true, and any other
 * value clears deepLinkState to null.
 */
package com.example.isomaps

class AuthActivityLambda3(
    val activity: AuthActivity,
    val classId: Int,
) : Function0<Unit> {
    override fun invoke(): Unit {
        when (classId) {
            0 -> {
                activity._isDownloaded.value = true
            }
            else -> {
                activity.deepLinkState.value = null
            }
        }
        return Unit
    }
}
