/*
 * Adapts a no-argument function into a one-argument lambda, where classId decides whether the
 * argument is ignored or used as a Boolean condition for running the function.
 */
package com.example.isomaps.util

/** Wraps [function] in a one-argument lambda; [classId] selects when it runs. */
public class SyntheticLambda4(@JvmField public val classId: Int, @JvmField public val function: () -> Any?) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (classId) {
        0 -> function()
        // Branches 1 and 2 both run function and drop its result, returning Unit.
        1 -> {
            function()
            Unit
        }
        2 -> {
            function()
            Unit
        }
        3 -> {
            // Branch 3 runs function only on false, and the else branch only on true. arg must be
            // a non-null Boolean, or the cast throws.
            if (!(arg as Boolean)) {
                function()
            }
            Unit
        }
        else -> {
            if (arg as Boolean) {
                function()
            }
            Unit
        }
    }
}
