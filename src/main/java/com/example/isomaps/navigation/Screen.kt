package com.example.isomaps.navigation

/**
 * Routes that the register, community, outing, folder, segment and FAQ destinations open:
 * [route] is the registered pattern, createRoute fills in its argument.
 */
sealed class Screen(val route: String) {
    object Login : Screen("auth")

    object PublicUserProfile : Screen("profile/{userId}") {
        fun createRoute(userId: Int): String = "profile/$userId"
    }

    object OutingDetail : Screen("outingDetail/{outingId}") {
        fun createRoute(outingId: Int): String = "outingDetail/$outingId"
    }

    object CommunityDetail : Screen("communityDetail/{communityId}") {
        fun createRoute(communityId: Int): String = "communityDetail/$communityId"
    }

    object FolderDetail : Screen("folderDetail/{folderId}") {
        fun createRoute(folderId: Int): String = "folderDetail/$folderId"
    }

    object SegmentDetail : Screen("segmentDetail/{id}") {
        fun createRoute(id: Int): String = "segmentDetail/$id"
    }

    /** The FAQ; a topic opens it on that topic. */
    object FAQ : Screen("faq") {
        fun createRoute(topic: String): String = "faq?topic=${android.net.Uri.encode(topic)}"
    }
}
