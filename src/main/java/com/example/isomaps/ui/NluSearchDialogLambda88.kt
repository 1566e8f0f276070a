/*
 * Defers a call of the two-argument callback with the latitude and longitude captured at
 * construction. Either value may be null and is passed on as is.
 */
package com.example.isomaps.ui

class NluSearchDialogLambda88(
    private val param: Function2<Double?, Double?, Unit>,
    private val latitude: Double?,
    private val longitude: Double?,
    private val classId: Int,
) : Function0<Unit> {

    override fun invoke() {
        when (classId) {
            0 -> param.invoke(latitude, longitude)

            else -> param.invoke(latitude, longitude)
        }
    }
}
