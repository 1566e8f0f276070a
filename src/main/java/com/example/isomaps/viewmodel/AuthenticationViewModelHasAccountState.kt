package com.example.isomaps.viewmodel

import com.example.isomaps.model.User

/** True when [emailVerified] is set and the current user is not a guest */
internal fun hasAccountState(emailVerified: Boolean, currentUser: User?): Boolean {
    if (!emailVerified) return false
    // A null user or null is_guest counts as not a guest, giving true.
    return currentUser?.is_guest?.toInt() != 1
}
