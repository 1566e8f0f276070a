/*
 * Binds one hike to a callback in a function with no arguments. classId decides whether the
 * callback receives the hike itself or its id.
 */
package com.example.isomaps.ui

import com.example.isomaps.model.Hike

public class NluSearchDialogKtExternalSyntheticLambda75(
    private val hike: Hike,
    private val callback: Function1<*, *>,
    private val classId: Int,
) : Function0<Unit> {

    /**
     * Builds the same fields with callback given first. The argument order has no effect on
     * behaviour.
     */
    public constructor(callback: Function1<*, *>, hike: Hike, classId: Int) : this(hike, callback, classId)

    // Cases 0 and 1 pass the hike id (if any), the others pass the hike itself.
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (classId) {
            0 -> {
                val id: Int? = hike.id
                // A hike without an id makes this a no-op, so the callback is never called with
                // null.
                if (id != null) {
                    (callback as (Int) -> Any?)(id)
                }
            }
            1 -> {
                // Reads id as a Number and narrows it with toInt before the call. A null id is
                // skipped, as in case 0.
                val id: Number? = hike.id
                if (id != null) {
                    (callback as (Int) -> Any?)(id.toInt())
                }
            }
            2 -> (callback as (Hike) -> Any?)(hike)
            else -> (callback as (Hike) -> Any?)(hike)
        }
      
      }
}
