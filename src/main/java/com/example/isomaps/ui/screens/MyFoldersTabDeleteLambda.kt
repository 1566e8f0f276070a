/*
 * Wraps an optional callback as a no-argument function; a null callback does nothing.
 */
package com.example.isomaps.ui.screens

class MyFoldersTabDeleteLambda(val deleteThis: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        deleteThis?.invoke()
    }
}
