/*
 * Passes two Double values to onValues and then calls onDone; both classId branches do the same.
 */
package com.example.isomaps.ui

class NluSearchDialogKtExternalSyntheticLambda40(
    private val onValues: (Any?, Any?) -> Any?,
    private val onDone: () -> Any?,
    // Selects which of the merged lambda bodies runs.
    private val classId: Int
) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = Unit
        // These casts run before the branch, so a non-Double argument throws ClassCastException
        // whatever classId is, and neither callback runs.
        val first = p1 as Double
        val second = p2 as Double
        return when (classId) {
            0 -> {
                onValues.invoke(first, second)
                onDone.invoke()
                unit
            }
            else -> {
                onValues.invoke(first, second)
                onDone.invoke()
                unit
            }
        }
    }
}
