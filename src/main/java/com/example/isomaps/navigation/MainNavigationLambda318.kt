/*
 * Each instance is a one-argument callback whose behaviour is fixed by classId when it is built.
 * Ids 0 to 3 read value as an Int and navigate the held NavHostController to a detail route built
 * from it. Every other id treats value as the NavOptionsBuilder of a navigate call and sets how
 * the back stack is popped. The controller and classId are the only state, and both are read-only.
 * Because value is typed Any?, the caller must pass the type that matches the id, since each
 * branch casts it without a check.
 */
package com.example.isomaps.navigation

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

// Ids 0-3 open a detail route for an Int id; the others configure a NavOptionsBuilder.
class MainNavigationLambda318(private val controller: NavHostController, private val classId: Int) : (Any?) -> Unit {
    /**
     * A null value, or one whose type does not match the branch, makes the cast throw before the
     * controller is used, so no navigation happens and no option is applied.
     */
    override fun invoke(value: Any?) {
        when (classId) {
            0 -> {
                val outingId = value as Int
                // safePopBackStack runs before navigate, so the outing detail is pushed onto
                // whatever stack that call leaves; with value 42 the route becomes
                // outingDetail/42.
                safePopBackStack(controller)
                controller.navigate("outingDetail/$outingId")
            }
            1 -> {
                val activityId = value as Int
                // Cases 1 to 3 navigate without popping first, so the detail screen goes on top of
                // the current stack; value 7 here gives activity/7.
                controller.navigate("activity/$activityId")
            }
            2 -> {
                val traceId = value as Int
                controller.navigate("traceDetail/$traceId")
            }
            3 -> {
                val folderId = value as Int
                controller.navigate("folderDetail/$folderId")
            }
            // Cases 4, 5, 8, 11, 13, 14, 19 and 23 to 27 all use this setup. Popped entries have
            // their state saved, and restoreState brings back any state saved earlier for the
            // target route, so returning to a route resumes where it was left.
            4 -> with(value as NavOptionsBuilder) {
                // controller.graph is read when the builder runs, so a graph must already be set
                // on the controller. Popping to its start destination with inclusive false removes
                // every entry above the start screen but keeps the start screen itself.
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                // launchSingleTop stops a second copy of the target being pushed when it is
                // already on top of the stack.
                launchSingleTop = true
                restoreState = true
            }
            5 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                launchSingleTop = true
                restoreState = true
            }
            // Cases 6, 9, 10, 15, 17 and 22 pop without saving and set no restoreState, so the
            // target route starts fresh and the popped screens' state is dropped.
            6 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = false
                }
                launchSingleTop = true
            }
            // With inclusive true the start destination is popped as well, so after navigating the
            // start screen is no longer below the target; case 18 and the else branch do the same.
            7 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = true
                    saveState = false
                }
                launchSingleTop = true
            }
            8 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                launchSingleTop = true
                restoreState = true
            }
            9 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = false
                }
                launchSingleTop = true
            }
            10 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = false
                }
                launchSingleTop = true
            }
            11 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                launchSingleTop = true
                restoreState = true
            }
            // Cases 12, 16, 20, 21 and 28 save the popped state but leave restoreState at its
            // default of false. This navigation opens the target fresh, while the saved state
            // stays available to a later navigation that asks to restore it.
            12 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                launchSingleTop = true
            }
            13 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                launchSingleTop = true
                restoreState = true
            }
            14 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                launchSingleTop = true
                restoreState = true
            }
            15 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = false
                }
                launchSingleTop = true
            }
            16 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                launchSingleTop = true
            }
            17 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = false
                }
                launchSingleTop = true
            }
            18 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = true
                    saveState = false
                }
                launchSingleTop = true
            }
            19 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                launchSingleTop = true
                restoreState = true
            }
            20 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                launchSingleTop = true
            }
            21 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                launchSingleTop = true
            }
            22 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = false
                }
                launchSingleTop = true
            }
            23 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                launchSingleTop = true
                restoreState = true
            }
            24 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                launchSingleTop = true
                restoreState = true
            }
            25 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                launchSingleTop = true
                restoreState = true
            }
            26 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                launchSingleTop = true
                restoreState = true
            }
            27 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                launchSingleTop = true
                restoreState = true
            }
            28 -> with(value as NavOptionsBuilder) {
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = false
                    saveState = true
                }
                launchSingleTop = true
            }
            else -> with(value as NavOptionsBuilder) {
                // Any classId above 28, or below 0, reaches this branch, so an unexpected id
                // clears the stack down through the start destination instead of failing.
                popUpTo(controller.graph.startDestinationId) {
                    inclusive = true
                    saveState = false
                }
                launchSingleTop = true
            }
        }
    }
}
