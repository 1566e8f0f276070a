/*
 * Draws one of many small Compose UI pieces, chosen by an integer id and driven by one click
 * callback. Some ids draw an IconButton or TextButton that runs function on click and shows a
 * prebuilt content lambda. Others hand function to a whole screen or call-to-action composable, or
 * draw a TopAppBar. Each TopAppBar builds another instance with a different id for its navigation
 * icon and passes the same function down, so the callback reaches the button the user taps.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable

/**
 * Holds the id that selects what to draw and one no-argument callback. The OptIn is needed because
 * TopAppBar and TopAppBarDefaults are marked experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
class FAQScreenLambda3(val classId: Int, val function: () -> Unit) {

    // The middle argument is not used.
    @Suppress("UNUSED_PARAMETER")
    constructor(function: () -> Unit, ignored: Int, classId: Int) : this(classId, function)

    /**
     * As an operator, an instance is drawn by calling it like a function, for example
     * FAQScreenLambda3(5, f)(). That call must come from a composable context.
     */
    @Composable
    operator fun invoke() {
        // Ids 0 through 28 each have their own branch. Any other value, such as -1 or 29, reaches
        // the else branch.
        when (this.classId) {
            0 -> {
                IconButton(onClick = function, content = ChangelogScreenKt.`lambda$1160820598`)
            }

            1 -> {
                IconButton(onClick = function, content = ChangelogScreenKt.`_lambda$_956462798`)
            }

            2 -> {
                IconButton(onClick = function, content = ChangelogScreenKt.`lambda$1586943379`)
            }

            3 -> {
                if (function != null) {
                    IconButton(onClick = function, content = ChangelogScreenKt.`_lambda$_708013204`)
                }
            }

            // For id 4, the bar's navigation icon is a new instance with id 5 that carries the
            // same function. Tapping that icon, which is branch 5's IconButton, runs function; the
            // bar itself takes no click.
            4 -> {
                TopAppBar(
                    title = ChangelogScreenKt.`_lambda$_228792504`,
                    navigationIcon =
                    { FAQScreenLambda3(5, function)() },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.background))
            }

            5 -> {
                IconButton(onClick = function, content = ChangelogScreenKt.`lambda$120151975`)
            }

            6 -> {
                IconButton(onClick = function, content = ChangelogScreenKt.`_lambda$_1597705106`)
            }

            7 -> {
                IconButton(onClick = function, content = ChangelogScreenKt.`_lambda$_1367322010`)
            }

            8 -> {
                TopAppBar(
                    title = ChangelogScreenKt.`_lambda$_1345987342`,
                    navigationIcon =
                    { FAQScreenLambda3(9, function)() },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.background))
            }

            9 -> {
                IconButton(onClick = function, content = ChangelogScreenKt.`_lambda$_719923149`)
            }

            // Bars pair with icon ids as 4→5, 8→9, 10→14, 11→12, 16→17, 18→19 and 20→21.
            // Renumbering an icon branch changes what the bar that points to it shows.
            10 -> {
                TopAppBar(
                    title = ChangelogScreenKt.`lambda$1272140980`,
                    navigationIcon =
                    { FAQScreenLambda3(14, function)() },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.background))
            }

            11 -> {
                TopAppBar(
                    title = ChangelogScreenKt.`lambda$1328572321`,
                    navigationIcon =
                    { FAQScreenLambda3(12, function)() },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.background))
            }

            12 -> {
                IconButton(onClick = function, content = ChangelogScreenKt.`lambda$1661873698`)
            }

            // Ids 13 and 23 to 25 pass the callback to whole composables instead of a button, and
            // those composables decide how it is used.
            13 -> HeartRateScreen(function)
            14 -> {
                IconButton(onClick = function, content = ChangelogScreenKt.`_lambda$_671339467`)
            }

            15 -> {
                IconButton(onClick = function, content = ChangelogScreenKt.`lambda$718746421`)
            }

            // With no colors argument, this bar uses the default top app bar colors instead of the
            // background container set on the other bars here.
            16 -> {
                TopAppBar(
                    title = ChangelogScreenKt.`_lambda$_1174120233`,
                    navigationIcon =
                    { FAQScreenLambda3(17, function)() })
            }

            17 -> {
                IconButton(onClick = function, content = ChangelogScreenKt.`lambda$1053224024`)
            }

            18 -> {
                // The scheme is read once so that both the surface container and the onSurface
                // title color come from it.
                val colorScheme = MaterialTheme.colorScheme
                TopAppBar(
                    title = `ComposableSingletons$MapScreenKt`.`_lambda$_1791123481`,
                    navigationIcon =
                    { FAQScreenLambda3(19, function)() },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = colorScheme.surface, titleContentColor = colorScheme.onSurface)
                )
            }

            19 -> {
                IconButton(onClick = function, content = `ComposableSingletons$MapScreenKt`.`lambda$544298344`)
            }

            20 -> {
                TopAppBar(
                    title = `ComposableSingletons$MapScreenKt`.`_lambda$_648945629`,
                    navigationIcon =
                    { FAQScreenLambda3(21, function)() },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.background))
            }

            21 -> {
                IconButton(onClick = function, content = `ComposableSingletons$MapScreenKt`.`lambda$762758756`)
            }

            22 -> {
                IconButton(onClick = function, content = `ComposableSingletons$MapScreenKt`.`_lambda$_785158515`)
            }

            23 -> OnboardingWatchScreen(function)
            24 -> InviteCta(function)
            25 -> CarpoolOfferCta(function)
            // Ids 26 and 27 draw text buttons rather than icon buttons; the label comes from the
            // content lambda.
            26 -> {
                TextButton(onClick = function, content = `ComposableSingletons$MapScreenKt`.`lambda$286194938`
                )
            }

            27 -> {
                TextButton(onClick = function, content = `ComposableSingletons$MapScreenKt`.`lambda$286554735`
                )
            }

            28 -> {
                IconButton(onClick = function, content = `ComposableSingletons$MapScreenKt`.`lambda$1310072848`
                )
            }

            else -> {
                // This is the fallback bar for every unmatched id. Its navigation icon comes from
                // StatsScreenLambda15 with id 1 rather than from this class, and still receives
                // function.
                TopAppBar(
                    title = `ComposableSingletons$MapScreenKt`.`_lambda$_1284223847`,
                    navigationIcon =
                    { StatsScreenLambda15(1, function)() },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.background)
                )
            }
        }
    }
}
