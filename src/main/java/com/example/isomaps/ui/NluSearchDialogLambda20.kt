package com.example.isomaps.ui

/**
 * Click handler shared by several call sites (the trial banner, the close button of the search
 * results): whatever [kind] it was built with, a tap calls the captured [action].
 */
class NluSearchDialogLambda20(private val kind: Int, private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action()
    }
}
