package com.example.isomaps

import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app from its start (AuthActivity, the manifest's Application) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppHarness() {
    @Test fun signedInUserRestartsIntoHome() {
        storeSession("back@test.invalid")
        launch()
        homeShown()
        assertTrue(compose.onAllNodesWithText("Get started", useUnmergedTree = true).fetchSemanticsNodes().isEmpty())
    }
}
