/*
 * Drives AuthActivity's sign-in and sign-out paths end to end against the test backend. The
 * code-flow tests reach the code screen through requestCode and read back the one-time code the
 * backend recorded, or type one that cannot match it. The other tests start from a session put in
 * place by storeSession, then either lose it (server tokens cleared, or Log out pressed) or open a
 * deep link. Sign-in and sign-out tests end by checking what SecurePrefs holds under authToken.
 */
package com.example.isomaps

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.i
import stubs.backend.s

/** Log-in, forced log-out and deep link, from AuthActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest : AppHarness() {
    /** Welcome → "Get started" → "Use email instead" → address sent: the code screen. */
    private fun requestCode(email: String) {
        launch()
        tap("Get started")
        tap("Use email instead")
        type("Email", email)
        tap("Send verification code")
        // Waiting for the confirmation text means the backend has issued the code before callers
        // read it with lastCodeFor.
        waitFor("A code was sent to $email")
    }

    @Test fun newUserLogsInWithTheOneTimeCode() {
        val email = "new.walker@test.invalid"
        requestCode(email)
        val code = backend.lastCodeFor(email)
        assertNotNull("the stand-in printed no code for $email", code)
        type("Enter the code", code!!)
        homeShown()
        val token = com.example.isomaps.util.SecurePrefs.get(ApplicationProvider.getApplicationContext()).getString("authToken", null)
        // The stored token must be one the backend issued, mapped to the id of the only user row
        // with this email; single also fails if sign-up created duplicate rows.
        assertEquals(backend.users.all().single { it.s("email") == email }.i("id"), backend.tokens[token])
    }

    @Test fun wrongCodeShowsTheErrorAndStays() {
        val email = "typo@test.invalid"
        requestCode(email)
        // Picks a code that cannot match: if the issued code is 111111 the test types 222222,
        // otherwise 111111.
        val wrong = if (backend.lastCodeFor(email) == "111111") "222222" else "111111"
        type("Enter the code", wrong)
        waitFor("Error (code 401)")
        tap("OK")
        waitFor("Enter the code")
        // No Map text anywhere in the tree means the home screen never appeared.
        assertTrue(compose.onAllNodesWithText("Map", useUnmergedTree = true).fetchSemanticsNodes().isEmpty())
    }

    @Test fun refusedTokenSignsOutToWelcome() {
        storeSession("revoked@test.invalid")
        launch()
        homeShown()
        // The server forgets the session: the next authenticated call answers 401 token_invalid
        backend.tokens.clear()
        // The tab's icon is what takes the tap (its label below is not clickable)
        compose.onAllNodesWithText(com.example.isomaps.navigation.BottomNavItem.Activities.faIcon!!).onFirst().performClick()
        // The long timeout leaves room for the refused call, the sign-out and the navigation back
        // to welcome.
        waitFor("Get started", 60_000)
        // The sign-out must also erase the stored token, or the next launch would restore the
        // revoked session.
        assertEquals(null, com.example.isomaps.util.SecurePrefs.get(ApplicationProvider.getApplicationContext()).getString("authToken", null))
    }

    @Test fun settingsDeepLinkOpensTheSettingsTab() {
        storeSession("linked@test.invalid")
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        // setClass sends the ACTION_VIEW link straight to AuthActivity, so no intent resolution is
        // involved.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("isomaps://settings")).setClass(ctx, AuthActivity::class.java))
        // The section titles are drawn upper-case
        waitFor("APPEARANCE", 60_000)
        waitFor("Theme")
    }

    @Test fun logOutFromTheProfileReturnsToWelcome() {
        storeSession("leaving@test.invalid")
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("isomaps://profile")).setClass(ctx, AuthActivity::class.java))
        // The profile link opens the screen holding Log out directly, skipping the Menu tab.
        waitFor("Log out", 60_000)
        tap("Log out")
        waitFor("Get started", 60_000)
        assertEquals(null, com.example.isomaps.util.SecurePrefs.get(ctx).getString("authToken", null))
    }

}
