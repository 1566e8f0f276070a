/*
 * Supplies navigation options for a navigate call, with classId choosing which set. Implementing
 * Function1<NavOptionsBuilder, Unit> lets an instance be passed where a NavOptionsBuilder lambda
 * is expected. Ids 4 and 15, and every id outside 0..28, pop back to the Home bottom-nav route
 * while saving and restoring state. The other 27 ids only set launchSingleTop.
 */
package com.example.isomaps.navigation

import androidx.navigation.NavOptionsBuilder

class MainNavOptions(
    private val classId: Int,
) : Function1<NavOptionsBuilder, Unit> {
    /**
     * Mutates the builder in place; the options take effect only when the navigate call that
     * received this function builds its NavOptions.
     */
    override fun invoke(builder: NavOptionsBuilder) {
        when (classId) {
            0 -> {
                builder.run {
                    // launchSingleTop reuses the destination when it is already on top of the back
                    // stack, so repeated navigations do not stack copies of it.
                    launchSingleTop = true
                }
            }

            1 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            2 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            3 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            4 -> {
                builder.run {
                    val route = BottomNavItem.Home.route
                    // Pops every entry above Home and saves the popped entries' state; Home itself
                    // stays, since inclusive is not set. Example: with Home, A, B on the stack,
                    // navigating to C leaves Home, C.
                    popUpTo(route) { saveState = true }
                    launchSingleTop = true
                    // restoreState brings back state saved earlier for the target destination, so
                    // returning to a route whose state the popUpTo above saved resumes where it
                    // left off.
                    restoreState = true
                }
            }

            5 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            6 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            7 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            8 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            9 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            10 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            11 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            12 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            13 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            14 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            15 -> {
                builder.run {
                    val route = BottomNavItem.Home.route
                    // Same Home pop-up with state saving and restoring as id 4.
                    popUpTo(route) { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
            }

            16 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            17 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            18 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            19 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            20 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            21 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            22 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            23 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            24 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            25 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            26 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            27 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            28 -> {
                builder.run {
                    launchSingleTop = true
                }
            }

            else -> {
                builder.run {
                    val route = BottomNavItem.Home.route
                    popUpTo(route) { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
            }
        }
    }
}
