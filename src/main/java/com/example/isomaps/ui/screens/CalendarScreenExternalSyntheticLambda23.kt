/*
 * Packs the arguments for one of two composable calls into fields and replays that call when
 * invoked with no arguments. The first constructor stores a day cell's date, two ints, two flags,
 * a modifier and a click handler, and fixes the selector at 0. The second stores carpool data, two
 * flags, a count, a service and a click handler, with a selector given by the caller. Both shapes
 * share the same fields, so the casts in invoke only hold when the selector matches the
 * constructor used.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.isomaps.model.OutingCarpoolData
import com.example.isomaps.network.ApiService
import java.time.LocalDate

class CalendarScreenExternalSyntheticLambda23 : @Composable () -> Unit {
    @JvmField val `$r8$classId`: Int
    /**
     * Holds a LocalDate when the selector is 0, and otherwise an OutingCarpoolData or null.
     */
    @JvmField val `f$0`: Any?
    @JvmField val `f$3`: Boolean
    @JvmField val `f$4`: Boolean
    @JvmField val `f$1`: Int
    /**
     * Holds a Modifier when the selector is 0 and an ApiService otherwise, and invoke casts it to
     * match.
     */
    @JvmField val `f$5`: Any?
    @JvmField val `f$6`: Function0<Unit>
    @JvmField val `f$2`: Int

    constructor(
        date: LocalDate,
        first: Int,
        second: Int,
        firstFlag: Boolean,
        secondFlag: Boolean,
        modifier: Modifier,
        onClick: Function0<Unit>,
        ignored: Int
    ) {
        this.`$r8$classId` = 0
        this.`f$0` = date
        this.`f$1` = first
        this.`f$2` = second
        this.`f$3` = firstFlag
        this.`f$4` = secondFlag
        this.`f$5` = modifier
        this.`f$6` = onClick
    }

    constructor(
        data: OutingCarpoolData?,
        firstFlag: Boolean,
        secondFlag: Boolean,
        count: Int,
        service: ApiService,
        onClick: Function0<Unit>,
        changed: Int,
        classId: Int
    ) {
        this.`$r8$classId` = classId
        this.`f$0` = data
        this.`f$3` = firstFlag
        this.`f$4` = secondFlag
        this.`f$1` = count
        this.`f$5` = service
        this.`f$6` = onClick
        this.`f$2` = changed
    }

    @Composable
    override fun invoke() {
        // Selector 0 renders DayCell, while every other value, including 1, renders
        // CarpoolTabContent with the same arguments.
        when (this.`$r8$classId`) {
            0 -> {
                DayCell(this.`f$0` as LocalDate, this.`f$1`, this.`f$2`, this.`f$3`, this.`f$4`, this.`f$5` as Modifier, this.`f$6`)
            }
            1 -> {
                CarpoolTabContent(this.`f$0` as OutingCarpoolData?, this.`f$3`, this.`f$4`, this.`f$1`, this.`f$5` as ApiService, this.`f$6`)
            }
            else -> {
                CarpoolTabContent(this.`f$0` as OutingCarpoolData?, this.`f$3`, this.`f$4`, this.`f$1`, this.`f$5` as ApiService, this.`f$6`)
            }
        }
    }
}
