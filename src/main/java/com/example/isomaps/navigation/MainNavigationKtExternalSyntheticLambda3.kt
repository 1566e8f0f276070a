/*
 * Supplies configuration callbacks for navigation and transitions, one for each value of i. Each
 * takes an untyped argument that its branch casts to the type it needs. Most ids configure a
 * NavOptionsBuilder, mainly launchSingleTop and sometimes popUpTo. Ids 22–24, 26–28 and any id
 * outside 0–28 set a NavArgumentBuilder's type. Id 1 builds a horizontal slide transition, and ids
 * 2–4 map an Int offset. Branches return Unit unless they produce a value, and an argument of the
 * wrong type throws ClassCastException.
 */
package com.example.isomaps.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType

/**
 * The return type is Any so one class can serve as a Unit-returning builder block and as the
 * value-returning transition and offset lambdas.
 */
class MainNavigationKtExternalSyntheticLambda3(private val i: Int) : (Any?) -> Any {

    override fun invoke(obj: Any?): Any {
        return when (i) {
            0 -> {
                val builder = obj as NavOptionsBuilder
                builder.launchSingleTop = true
                Unit
            }

            1 -> {
                val scope = obj as AnimatedContentTransitionScope<*>
                // targetState must be a Boolean. When it is true, new content slides in from the
                // right and old content leaves to the left; when false, the directions are
                // mirrored. With a width of 1080, true starts the entering content at x = 1080 and
                // moves the leaving content to x = -1080, each over 250 ms.
                val transform: ContentTransform = if (scope.targetState as Boolean) {
                    slideInHorizontally(tween(250)) { it } togetherWith
                        slideOutHorizontally(tween(250)) { -it }
                } else {
                    slideInHorizontally(tween(250)) { -it } togetherWith
                        slideOutHorizontally(tween(250)) { it }
                }
                transform
            }

            // Ids 2–4 act as offset functions: 2 returns the Int unchanged, and 3 and 4 negate it,
            // so 1080 becomes -1080.
            2 -> obj as Int

            3 -> -(obj as Int)

            4 -> -(obj as Int)

            5 -> {
                val builder = obj as NavOptionsBuilder
                builder.launchSingleTop = true
                Unit
            }

            6 -> {
                val builder = obj as NavOptionsBuilder
                builder.launchSingleTop = true
                Unit
            }

            7 -> {
                val builder = obj as NavOptionsBuilder
                builder.launchSingleTop = true
                Unit
            }

            8 -> {
                val builder = obj as NavOptionsBuilder
                // Pops up to and including the traceDetail entry, so the trace detail screen does
                // not stay beneath the new destination.
                builder.popUpTo("traceDetail/{traceId}") { inclusive = true }
                builder.launchSingleTop = true
                Unit
            }

            9 -> {
                val builder = obj as NavOptionsBuilder
                // Pops back to "chat" but keeps that entry, because inclusive stays at its default
                // of false.
                builder.popUpTo("chat")
                Unit
            }

            10 -> {
                val builder = obj as NavOptionsBuilder
                // The activity detail entry is removed along with everything above it.
                builder.popUpTo("activity/{hikeId}") { inclusive = true }
                builder.launchSingleTop = true
                Unit
            }

            11 -> {
                val builder = obj as NavOptionsBuilder
                builder.launchSingleTop = true
                Unit
            }

            12 -> {
                val builder = obj as NavOptionsBuilder
                // Pops to the Home route and saves the state of the popped entries. It also
                // restores any saved state for the destination, the usual pattern for switching
                // bottom-navigation tabs while keeping each tab's screen state.
                builder.popUpTo(BottomNavItem.Home.route) { saveState = true }
                builder.launchSingleTop = true
                builder.restoreState = true
                Unit
            }

            13 -> {
                val builder = obj as NavOptionsBuilder
                // The outing detail entry is removed along with everything above it.
                builder.popUpTo("outingDetail/{outingId}") { inclusive = true }
                builder.launchSingleTop = true
                Unit
            }

            14 -> {
                val builder = obj as NavOptionsBuilder
                builder.launchSingleTop = true
                Unit
            }

            15 -> {
                val builder = obj as NavOptionsBuilder
                builder.launchSingleTop = true
                Unit
            }

            16 -> {
                val builder = obj as NavOptionsBuilder
                builder.launchSingleTop = true
                Unit
            }

            17 -> {
                val builder = obj as NavOptionsBuilder
                builder.launchSingleTop = true
                Unit
            }

            18 -> {
                val builder = obj as NavOptionsBuilder
                builder.launchSingleTop = true
                Unit
            }

            19 -> {
                val builder = obj as NavOptionsBuilder
                builder.launchSingleTop = true
                Unit
            }

            20 -> {
                val builder = obj as NavOptionsBuilder
                builder.launchSingleTop = true
                Unit
            }

            21 -> {
                val builder = obj as NavOptionsBuilder
                builder.launchSingleTop = true
                Unit
            }

            22 -> {
                val builder = obj as NavArgumentBuilder
                builder.type = NavType.IntType
                Unit
            }

            23 -> {
                val builder = obj as NavArgumentBuilder
                builder.type = NavType.IntType
                Unit
            }

            24 -> {
                val builder = obj as NavArgumentBuilder
                builder.type = NavType.IntType
                Unit
            }

            25 -> {
                val builder = obj as NavOptionsBuilder
                builder.launchSingleTop = true
                Unit
            }

            26 -> {
                val builder = obj as NavArgumentBuilder
                builder.type = NavType.IntType
                Unit
            }

            // Defaulting to false makes this Boolean argument optional in the route.
            27 -> {
                val builder = obj as NavArgumentBuilder
                builder.type = NavType.BoolType
                builder.defaultValue = false
                Unit
            }

            // Defaulting to 0 makes this Int argument optional in the route.
            28 -> {
                val builder = obj as NavArgumentBuilder
                builder.type = NavType.IntType
                builder.defaultValue = 0
                Unit
            }

            else -> {
                // Every id not listed above, negative ones included, declares an Int argument with
                // no default.
                val builder = obj as NavArgumentBuilder
                builder.type = NavType.IntType
                Unit
            }
        }
    }
}
