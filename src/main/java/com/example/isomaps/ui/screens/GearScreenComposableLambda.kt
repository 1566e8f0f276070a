/*
 * Packs up to four captured objects, a boolean and two ints into one two-argument function so
 * Compose can call one of five composables later. The constructor chosen fixes classId and the
 * slot order. invoke casts the slots back to their types and takes the Composer from its first
 * argument. It then calls GearRow, PointTile, WeatherTile or DayColumn, or in the remaining case
 * builds a remembered click handler for a TextButton. Every branch returns Unit.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

import com.example.isomaps.components.PointTile
import com.example.isomaps.components.activities.WeatherTile
import com.example.isomaps.model.UserGear
import com.example.isomaps.model.WeekDay
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.components.DayColumn
import com.example.isomaps.viewmodel.FoldersViewModel

import kotlinx.coroutines.CoroutineScope

import java.util.Locale

// Shared holder for several captured calls; classId selects which one invoke performs.
class GearScreenComposableLambda private constructor(
    val classId: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val flag: Boolean,
    val firstInt: Int,
    val secondInt: Int
) : (Any?, Any?) -> Any? {

    /**
     * Case 4 stores the scope in first and the state in fourth, the reverse of the parameter
     * order, because invoke reads them back from those slots.
     */
    constructor(
        firstInt: Int,
        secondInt: Int,
        state: MutableState<*>,
        service: ApiService,
        model: FoldersViewModel,
        scope: CoroutineScope,
        flag: Boolean
    ) : this(4, scope, service, model, state, flag, firstInt, secondInt)

    /**
     * Case 0, for GearRow; changed and defaults fill the two int slots.
     */
    constructor(
        gear: UserGear,
        list: List<*>,
        flag: Boolean,
        onClick: () -> Unit,
        onAction: Function2<*, *, *>,
        changed: Int,
        defaults: Int
    ) : this(0, gear, list, onClick, onAction, flag, changed, defaults)

    /**
     * Case 3, for DayColumn; number is kept in firstInt and the changed mask in secondInt, the
     * opposite roles to the other cases.
     */
    constructor(
        day: WeekDay,
        text: String,
        number: Int,
        flag: Boolean,
        locale: Locale,
        modifier: Modifier,
        changed: Int
    ) : this(3, day, text, locale, modifier, flag, number, changed)

    /**
     * Case 1, for PointTile; changed and defaults fill the int slots.
     */
    constructor(
        text: String,
        modifier: Modifier,
        onClick: () -> Unit,
        flag: Boolean,
        content: ComposableLambdaImpl,
        changed: Int,
        defaults: Int
    ) : this(1, text, modifier, onClick, content, flag, changed, defaults)

    /**
     * Case 2, for WeatherTile.
     */
    constructor(
        text1: String,
        text2: String,
        text3: String,
        modifier: Modifier,
        flag: Boolean,
        changed: Int,
        defaults: Int
    ) : this(2, text1, text2, text3, modifier, flag, changed, defaults)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = Unit
        when (classId) {
            0 -> {
                val composer = p1 as Composer
                // ORing 1 into the stored mask sets its lowest bit before updateChangedFlags
                // adjusts it for this call.
                GearRow(
                    first as UserGear,
                    second as List<*>,
                    flag,
                    third as () -> Unit,
                    fourth as Function2<*, *, *>,
                    composer,
                    updateChangedFlags(firstInt or 1),
                    secondInt
                )
                return unit
            }
            1 -> {
                val composer = p1 as Composer
                PointTile(
                    first as String,
                    second as Modifier,
                    third as () -> Unit,
                    flag,
                    fourth as ComposableLambdaImpl,
                    composer,
                    updateChangedFlags(firstInt or 1),
                    secondInt
                )
                return unit
            }
            2 -> {
                val composer = p1 as Composer
                WeatherTile(
                    first as String,
                    second as String,
                    third as String,
                    fourth as Modifier,
                    flag,
                    composer,
                    updateChangedFlags(firstInt or 1),
                    secondInt
                )
                return unit
            }
            3 -> {
                val composer = p1 as Composer
                // DayColumn takes no defaults mask, so here secondInt is the changed mask and
                // firstInt is the day number.
                DayColumn(
                    first as WeekDay,
                    second as String,
                    firstInt,
                    flag,
                    third as Locale,
                    fourth as Modifier,
                    composer,
                    updateChangedFlags(secondInt or 1)
                )
                return unit
            }
            else -> {
                val coroutineScope = first as CoroutineScope
                val apiService = second as ApiService
                val foldersViewModel = third as FoldersViewModel
                val mutableState = fourth as MutableState<*>
                val composer = p1 as Composer
                val intValue = p2 as Int
                // Skipping is allowed only when the low two bits of p2 equal 2. For example, p2 =
                // 2 gives false, while 0, 1 or 3 give true. The low bit is passed too, and the
                // composer makes the final choice.
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    // The mutable state is not compared, so a new state object alone does not
                    // rebuild the handler.
                    val changed = composer.changedInstance(coroutineScope) or
                        composer.changed(flag) or
                        composer.changedInstance(apiService) or
                        composer.changed(firstInt) or
                        composer.changedInstance(foldersViewModel) or
                        composer.changed(secondInt)
                    var onClick = composer.rememberedValue()
                    // Composer.Empty means nothing has been remembered at this position yet, as on
                    // first composition.
                    if (changed || onClick === Composer.Empty) {
                        val clickLambda = FolderDetailScreenClickLambda(
                            firstInt,
                            secondInt,
                            mutableState,
                            apiService,
                            foldersViewModel,
                            coroutineScope,
                            flag
                        )
                        // Storing the handler lets later recompositions reuse it while the six
                        // compared inputs stay equal.
                        composer.updateRememberedValue(clickLambda)
                        onClick = clickLambda
                    }
                    TextButton(
                        onClick as () -> Unit,
                        null,
                        false,
                        null,
                        null,
                        null,
                        changelogLambda,
                        composer,
                        805306368,
                        510
                    )
                } else {
                    // Leaves the previously composed button in place without running this group.
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
