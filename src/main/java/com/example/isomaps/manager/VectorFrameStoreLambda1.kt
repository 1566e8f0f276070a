/*
 * Two-int function that returns the first argument plus one and ignores the second.
 */
package com.example.isomaps.manager

internal class VectorFrameStoreLambda1(private val classId: Int): (Int, Int)->Int {
    override fun invoke(k: Int, u: Int): Int = (k + 1)
}
