/*
 * Defers a call of the one-argument callback with the day offset captured at construction.
 */
package com.example.isomaps.ui

class NluSearchDialogLambda89(
    private val param: Function1<Int, Unit>,
    private val dayOffset: Int,
    private val classId: Int,
) : Function0<Unit> {

    override fun invoke() {
        param.invoke(dayOffset)
    }
}
