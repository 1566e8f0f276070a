package com.example.isomaps.navigation

import androidx.navigation.NavHostController

/** A navigation action of the shell by [kind]; 6 leaves a full-screen route for the previous one. */
class MainNavigationCallback(private val controller: NavHostController, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            else -> controller.safePopBackStack()
        }
    }
}
