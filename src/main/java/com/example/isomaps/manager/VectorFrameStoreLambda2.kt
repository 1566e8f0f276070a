/*
 * Wraps a two-int Kotlin function as a Java BiFunction, passing both arguments straight through.
 */
package com.example.isomaps.manager

internal class VectorFrameStoreLambda2(private val function: (Int, Int)->Int, private val classId: Int): java.util.function.BiFunction<Int, Int, Int> {
    override fun apply(t: Int, u: Int): Int = function(t, u)
}
