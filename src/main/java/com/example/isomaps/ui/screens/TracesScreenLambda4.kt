/*
 * Chooses one of several bar or screen layouts by classId and composes it into the caller's
 * Composer. invoke builds a composable lambda whose when-branch picks the layout and passes it the
 * two actions. It then casts the lambda to a (Composer, Int) function and calls it with the
 * computed flags. The two actions and classId are the only state, fixed at construction. In every
 * branch that lays out controls itself, firstAction drives the start or navigation control and
 * secondAction the end or actions control.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.isomaps.components.ConversionWidget
import com.example.isomaps.components.TrialComparisonSheet

@OptIn(ExperimentalMaterial3Api::class)
internal class TracesScreenLambda4(
    private val firstAction: () -> Unit,
    private val secondAction: () -> Unit,
    private val classId: Int
) : Function2<Composer, Int, Unit> {

    constructor(firstAction: () -> Unit, secondAction: () -> Unit, flags: Int, classId: Int) :
        this(firstAction, secondAction, classId)

    /**
     * classId never changes after construction, so every call on one instance takes the same
     * branch; only the composer and changed flags differ between calls.
     */
    override operator fun invoke(composer: Composer, changed: Int) {
        val content: @Composable () -> Unit = {
            when (classId) {
                0 -> {
                    // Id 0 shows an app bar with an empty title. It differs from id 4 only in the
                    // Int arguments given to the two helper lambdas and in keeping the default
                    // container colour.
                    TopAppBar(
                        title = {},
                        navigationIcon = {
                            StatsScreenLambda15(16, firstAction).invoke(currentComposer, 0)
                        },
                        actions = {
                            MeteoScreenLambda52(4, secondAction).invoke(currentComposer, 0)
                        }
                    )
                }
                1 -> {
                    ConversionWidget(firstAction, secondAction)
                }
                2 -> {
                    TrialComparisonSheet(firstAction, secondAction)
                }
                3 -> {
                    OnboardingScreen(firstAction, secondAction)
                }
                4 -> {
                    // The container colour is set to the theme background, so this bar blends into
                    // a screen drawn on that background instead of using the default app-bar
                    // colour.
                    TopAppBar(
                        title = {},
                        navigationIcon = {
                            StatsScreenLambda15(2, firstAction).invoke(currentComposer, 0)
                        },
                        colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background),
                        actions = {
                            MeteoScreenLambda52(3, secondAction).invoke(currentComposer, 0)
                        }
                    )
                }
                5 -> {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The spacer is as tall as the status-bar inset, so the row below starts
                        // under the status bar rather than behind it.
                        Spacer(
                            modifier = Modifier.windowInsetsTopHeight(WindowInsets.statusBars)
                        )
                        // The row spans the full width and is 44dp tall, with 8dp side padding.
                        // SpaceBetween pushes the first button to the start edge and the second to
                        // the end edge.
                        Row(
                            modifier = Modifier.fillMaxWidth()
                                .height(height = 44.dp)
                                .padding(
                                    horizontal = 8.dp,
                                    vertical = 0.dp
                                ),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            TextButton(
                                onClick = firstAction,
                            ) {
                            }
                            TextButton(
                                onClick = secondAction,
                            ) {
                            }
                        }
                        // The outline-variant colour at 18% opacity draws a faint separator under
                        // the custom bar.
                        Divider(
                            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.18f)
                        )
                    }
                }
                else -> {
                    // Any id outside 0 to 5, for example 6 or -1, falls through to ThinTopBar.
                    ThinTopBar(firstAction, secondAction)
                }
            }
        }
        // Restart blocks (every id but 0, 4 and 5) ignore the incoming flags and always recompose
        val flags = when (classId) {
            // For example, with classId 4 the caller's changed value is passed through, while with
            // classId 2 the block gets 1 whatever was passed.
            0, 4, 5 -> changed
            else -> 1
        }
        // A composable lambda is compiled to a (Composer, Int) function
        @Suppress("UNCHECKED_CAST")
        val block = content as (Composer, Int) -> Unit
        // The block runs on the caller's composer, so the chosen layout becomes part of the
        // caller's composition.
        block(composer, flags)
    }
}
