/*
 * Re-invokes one of several composables with two captured objects and two captured ints, picked by
 * classId. Each branch casts firstArg and secondArg to the types its target expects and takes p1
 * as the Composer, so a mismatched classId throws ClassCastException. Where a target takes changed
 * bits, one int is or-ed with 1 and passed through updateChangedFlags, and the other int is passed
 * as a further argument. Only the last kind reads p2, and it returns the target's result instead
 * of Unit.
 */
package com.example.isomaps.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.isomaps.components.LocationChipsRow
import com.example.isomaps.model.ConditionsCard
import com.example.isomaps.model.SearchInterpretation
import com.example.isomaps.model.WeatherForecastMB
import com.example.isomaps.ui.screens.FriendQrSheet
import com.example.isomaps.ui.screens.MountainSection
import com.example.isomaps.viewmodel.FriendsViewModel
import com.example.isomaps.widget.activity.ActivityWidgetContent
import com.example.isomaps.widget.model.WidgetActivityData
import com.example.isomaps.widget.model.WidgetWeatherData

class NluSearchDialogKtExternalSyntheticLambda83 : @Composable () -> Any? {
    @JvmField val classId: Int
    @JvmField val firstArg: Any?
    @JvmField val firstInt: Int
    @JvmField val secondArg: Any?
    @JvmField val secondInt: Int

    /**
     * The two constructors differ only in parameter order, letting callers give the ints before or
     * after secondArg. The stored fields end up the same either way.
     */
    constructor(firstArg: Any?, firstInt: Int, secondArg: Any?, secondInt: Int, classId: Int) {
        this.classId = classId
        this.firstArg = firstArg
        this.firstInt = firstInt
        this.secondArg = secondArg
        this.secondInt = secondInt
    }

    constructor(firstArg: Any?, secondArg: Any?, firstInt: Int, secondInt: Int, classId: Int) {
        this.classId = classId
        this.firstArg = firstArg
        this.secondArg = secondArg
        this.firstInt = firstInt
        this.secondInt = secondInt
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke(): Any? {
        val unit = Unit
        when (classId) {
            // Kind 0: firstInt holds the changed bits, and secondInt goes to NoResult as its last
            // argument.
            0 -> {
                val interpretation = firstArg as SearchInterpretation
                val function = secondArg as Function0<Unit>
                NoResult(interpretation, function)
                return unit
            }
            // Kind 1: firstInt is a plain argument of LocationChipsRow, and secondInt supplies the
            // changed bits. For example, secondInt 6 becomes 7 before updateChangedFlags.
            1 -> {
                val list = firstArg as List<*>
                val function = secondArg as Function1<Int, Unit>
                LocationChipsRow(list as List<WidgetWeatherData>, firstInt, function)
                return unit
            }
            // Kind 2 mirrors kind 0: firstInt supplies the changed bits, and secondInt is the last
            // argument of ConditionsCardView.
            2 -> {
                val card = firstArg as ConditionsCard
                val function = secondArg as Function2<String, com.google.gson.JsonObject, Unit>
                ConditionsCardView(card, function)
                return unit
            }
            // Kind 3 mirrors kind 1: firstInt goes to FriendQrSheet as a plain argument, and
            // secondInt or 1 supplies the changed bits.
            3 -> {
                val model = firstArg as FriendsViewModel
                val function = secondArg as Function0<Unit>
                FriendQrSheet(model, firstInt, function)
                return unit
            }
            // Kind 4 also mirrors kind 1, with firstInt passed to MountainSection between the
            // forecast and the modifier.
            4 -> {
                val forecast = firstArg as WeatherForecastMB
                val modifier = secondArg as Modifier
                MountainSection(forecast, firstInt, modifier)
                return unit
            }
            else -> {
                val data = firstArg as WidgetActivityData
                val s = secondArg as String
                return ActivityWidgetContent(data, s)
            }
        }
    }
}
