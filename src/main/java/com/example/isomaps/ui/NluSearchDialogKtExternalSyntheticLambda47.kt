/*
 * Calls onSelect with the stored value and returns Unit. All eight classId branches are identical,
 * so classId never changes the outcome; only value differs between instances.
 */
package com.example.isomaps.ui

class NluSearchDialogKtExternalSyntheticLambda47(
    // Selects which of the merged lambda bodies runs.
    private val classId: Int,
    private val value: String,
    private val onSelect: (Any?) -> Any?
) : () -> Any? {

    /**
     * Takes no arguments, so what onSelect receives is fixed when the instance is built and stays
     * the same on every call.
     */
    override fun invoke(): Any? {
        val unit = Unit
        return when (classId) {
            0 -> {
                onSelect.invoke(value)
                unit
            }
            1 -> {
                onSelect.invoke(value)
                unit
            }
            2 -> {
                onSelect.invoke(value)
                unit
            }
            3 -> {
                onSelect.invoke(value)
                unit
            }
            4 -> {
                onSelect.invoke(value)
                unit
            }
            5 -> {
                onSelect.invoke(value)
                unit
            }
            6 -> {
                onSelect.invoke(value)
                unit
            }
            else -> {
                onSelect.invoke(value)
                unit
            }
        }
    }
}
