package com.example.isomaps.navigation

/**
 * Routes of the inner graph as the dashboard, calendar and friends destinations name them:
 * [route] is the plain route, createRoute fills in the id of a detail route.
 */
sealed class NavItem(val route: String) {
    /** The sign-in screen of the outer graph. */
    object Auth : NavItem("auth")
    object Dashboard : NavItem(BottomNavItem.Dashboard.route)
    object Settings : NavItem(BottomNavItem.Settings.route)

    /** The activities tab; [createRoute] opens one activity. */
    object Activity : NavItem(BottomNavItem.Activities.route) {
        fun createRoute(hikeId: Int): String = "activity/$hikeId"
    }

    /** A user opened from the friends list. */
    object Friends2 : NavItem("friendProfile/{userId}") {
        fun createRoute(userId: Int): String = "friendProfile/$userId"
    }

    object Followers : NavItem("followers")

    /** A user opened from the followers list. */
    object Followers2 : NavItem("friendProfile/{userId}") {
        fun createRoute(userId: Int): String = "friendProfile/$userId"
    }
}
