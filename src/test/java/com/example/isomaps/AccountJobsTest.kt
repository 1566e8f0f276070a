package com.example.isomaps

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.backend.arr
import stubs.backend.i
import stubs.backend.s

/** Profile, settings and account, from AuthActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest : AppHarness() {
    private fun ticketsOf(email: String) = backend.t("tickets").all().filter { it.i("user_id") == backend.userByEmail(email)!!.i("id") }

    /** "What's new" lists the versions that the server's update-config gives; none gives the empty state. */
    @Test fun whatsNewListsTheServersVersions() {
        storeSession("news@test.invalid")
        val saved = backend.androidUpdate.versions
        try {
            backend.androidUpdate.versions = listOf(
                mapOf("version" to "2.3.0", "release_date" to "2026-12-01", "release_notes" to "Storm alerts on the watch"),
                mapOf("version" to "2.2.5", "release_date" to "2026-11-02", "release_notes" to "Faster offline maps"),
            )
            launch(link("isomaps://whats-new"))
            waitFor("What is new", timeout = 60_000)
            waitFor("2.3.0"); waitFor("Storm alerts on the watch")
            waitFor("2.2.5"); waitFor("Faster offline maps")
            assertTrue(backend.requests.any { it.path == "/api/update-config.json" && it.query.orEmpty().contains("locale=en") })

            // No version published: the empty state, not a blank page
            scenario!!.close()
            backend.androidUpdate.versions = emptyList()
            // this time from a tapped "open_whats_new" push
            launch(Intent(ctx, AuthActivity::class.java).putExtra("action", "open_whats_new"))
            waitFor("No changes to show", timeout = 60_000)
            assertFalse(shown("2.3.0"))
        } finally {
            backend.androidUpdate.versions = saved
        }
    }

    /**
     * Two tickets created through the support form are listed; an empty subject is not
     * sent; a ticket opens with its conversation, takes a reply, and a `ticket_reply` push link
     * (isomaps://support?ticket_id=…) opens it.
     */
    @Test fun supportTicketsCreatedListedAndAnswered() {
        val email = "help@test.invalid"
        storeSession(email)
        launch(link("isomaps://support"))
        waitFor("My tickets", timeout = 60_000)
        waitFor("No tickets yet")

        tap("New ticket", exact = true)
        // An empty subject: the form can't be sent
        type("Describe your problem", "The map stays grey")
        tap("New ticket", exact = true, last = true)
        idleFor(500)
        assertTrue(ticketsOf(email).isEmpty())

        type("Subject", "Grey map")
        tap("New ticket", exact = true, last = true)
        waitUntil("first ticket not posted") { ticketsOf(email).size == 1 }
        waitFor("Grey map")
        waitUntil("no 'Ticket sent' toast") { ShadowToast.getTextOfLatestToast() == "Ticket sent" }

        tap("New ticket", exact = true)
        type("Subject", "Sync fails")
        type("Describe your problem", "My outing did not upload")
        tap("New ticket", exact = true, last = true)
        waitUntil("second ticket not posted") { ticketsOf(email).size == 2 }
        waitFor("Sync fails"); waitFor("Grey map")
        assertEquals(listOf("Grey map", "Sync fails"), ticketsOf(email).map { it.s("subject") })
        assertEquals("question", ticketsOf(email)[1].s("category"))

        // The ticket's conversation, and a reply (the list reloads after a ticket: tap once it settled)
        idleFor(1000)
        tap("Sync fails")
        waitFor("My outing did not upload")
        type("Write a reply", "It works now, thanks")
        tap("➤")
        waitUntil("reply not posted") { ticketsOf(email)[1].arr("_messages").size == 2 }
        waitFor("It works now, thanks")

        // A tapped ticket_reply push (its data as the intent's extras) opens that ticket
        scenario!!.close()
        val first = ticketsOf(email)[0].i("id")
        launch(Intent(ctx, AuthActivity::class.java).putExtra("type", "ticket_reply").putExtra("ticket_id", "$first"))
        waitFor("The map stays grey", timeout = 60_000)
        assertFalse(shown("My outing did not upload"))
    }

    /** Profile's "Delete account": after its confirmation, the account site opens signed in (SSO URL from the server). */
    @Test fun deleteAccountOpensTheAccountSiteAfterConfirmation() {
        val before = ssoRequests()
        openProfile("gone@test.invalid")
        tap("Delete account")
        waitFor("All your data will be deleted")
        // Cancelled: nothing is asked of the server
        tap("Cancel", exact = true)
        idleFor(300)
        assertEquals(before, ssoRequests())

        tap("Delete account")
        tap("Delete", exact = true)
        waitUntil("no SSO request") { ssoRequests() > before }
        var started: Intent? = null
        waitUntil("no browser opened") {
            scenario!!.onActivity { a -> started = started ?: shadowOf(a).nextStartedActivity }
            started != null
        }
        val url = started!!.data.toString()
        assertTrue(url, url.startsWith(backend.baseUrl) && url.contains("/sso/login?token=") && url.contains("redirect_to=%2Fdashboard"))
    }

    /** Log-in: "Code sent" is no error; a malformed address is one; "use a different email" starts again. */
    @Test fun codeSentShowsWithoutTheErrorTitleAndABadAddressWithIt() {
        // Signed out, whatever an earlier test of this JVM stored
        com.example.isomaps.util.SecurePrefs.get(ctx).edit().clear().commit()
        launch()
        tap("Get started")
        tap("Use email instead")
        type("Email", "not-an-address")
        tap("Send verification code")
        waitFor("Invalid email address")
        assertTrue(shown("Error", exact = true))
        tap("OK", exact = true)

        type("Email", "right@test.invalid", clear = true)
        tap("Send verification code")
        waitFor("Code sent")
        assertFalse("a success shown as an error: ${allTexts()}", shown("Error", exact = true))
        assertNotNull(backend.lastCodeFor("right@test.invalid"))
        tap("OK", exact = true)

        // "Use a different email": back to the address, and a code for the other one
        tap("Use a different email")
        type("Email", "other@test.invalid", clear = true)
        tap("Send verification code")
        waitFor("A code was sent to other@test.invalid")
        assertNotNull(backend.lastCodeFor("other@test.invalid"))
    }

    /** Every activity the app started, gathered until [ok] holds for one of them. */
    private fun startedIntent(what: String, ok: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        waitUntil(what) {
            scenario!!.onActivity { a ->
                while (found == null) {
                    val next = shadowOf(a).nextStartedActivity ?: break
                    if (ok(next)) found = next
                }
            }
            found != null
        }
        return found!!
    }

    private fun ssoRequests() = backend.requests.count { it.path == "/api/mobile/sso/start" }

    /**
     * The account and subscription pages open on the web signed in, with the SSO URL that
     * the server returns for the path asked (isomaps://subscription, isomaps://open_url?path=);
     * a link without a path opens the site's root.
     */
    @Test fun accountAndSubscriptionOpenOnTheWebSignedIn() {
        storeSession("web@test.invalid")
        val before = ssoRequests()
        launch(link("isomaps://subscription"))
        startedIntent("subscriptions page not opened") { it.dataString.orEmpty().contains("redirect_to=%2Fdashboard%2Fsubscriptions") }
        scenario!!.close()

        launch(link("isomaps://open_url?path=/dashboard/invoices"))
        val invoices = startedIntent("invoices page not opened") { it.dataString.orEmpty().contains("redirect_to=%2Fdashboard%2Finvoices") }
        assertTrue(invoices.dataString!!.startsWith(backend.baseUrl + "/sso/login?token="))
        scenario!!.close()

        launch(link("isomaps://open_url"))
        startedIntent("root page not opened") { it.dataString.orEmpty().endsWith("redirect_to=%2F") }
        assertTrue(ssoRequests() - before >= 3)
    }

    /**
     * The paywall of a free account (Profile's "Upgrade"): its trial offer, terms and
     * policy; "See the offers" opens the web subscription page signed in; "Cancel" only closes it.
     * A paid account is offered no upgrade.
     */
    @Test fun paywallOffersTheWebSubscription() {
        storeSession("free@test.invalid")
        val before = ssoRequests()
        launch(link("isomaps://profile"))
        waitFor("Upgrade", exact = true, timeout = 60_000)
        tap("Upgrade", exact = true)
        waitFor("Try free for 7 days"); waitFor("Terms of use")
        tap("Cancel", exact = true)
        idleFor(500)
        assertFalse(shown("Try free for 7 days"))
        assertEquals(before, ssoRequests())

        tap("Upgrade", exact = true)
        tap("Terms of use")
        startedIntent("terms not opened") { it.dataString.orEmpty().endsWith("/en/terms-of-service") }
        tap("See the offers")
        startedIntent("subscription page not opened") { it.dataString.orEmpty().contains("redirect_to=%2Fdashboard%2Fsubscriptions") }
        assertEquals(before + 1, ssoRequests())
        scenario!!.close()

        // Paid (set by the test): the profile shows no upgrade
        storeSession("paid@test.invalid")
        backend.userByEmail("paid@test.invalid")!!["product"] = kotlinx.serialization.json.JsonPrimitive("premium")
        launch(link("isomaps://profile"))
        waitFor("Delete account", timeout = 60_000)
        idleFor(1000)
        assertFalse(shown("Upgrade", exact = true))
    }

    /**
     * The privacy switches and choices are saved on the server one by one and read back
     * from it on the next visit; making the profile private asks first (dismissed: nothing saved).
     */
    @Test fun privacyChoicesSavedAndReadBack() {
        val email = "private@test.invalid"
        storeSession(email)
        val uid = backend.userByEmail(email)!!.i("id")!!
        fun server(k: String) = backend.settingsOf(uid)[k]?.toString()?.trim('"')
        launch(link("isomaps://settings"))
        tap("Privacy", exact = true)
        waitFor("Heart rate", timeout = 60_000)
        idleFor(500)

        // Profile: private asks first; dismissed, nothing changes
        compose.onAllNodesWithText("Private", substring = false)[0].performClick()
        waitFor("Make private?")
        tap("✕", exact = true)
        idleFor(300)
        assertEquals("friends", server("profile_visibility"))
        compose.onAllNodesWithText("Private", substring = false)[0].performClick()
        waitFor("Make private?")
        tap("Private", exact = true, last = true)
        waitUntil("profile visibility not saved") { server("profile_visibility") == "private" }

        // Activities public, heart rate public, no e-mail for comments
        compose.onAllNodesWithText("Public", substring = false)[1].performClick()
        waitUntil("activity visibility not saved") { server("default_activity_visibility") == "public" }
        compose.onAllNodesWithText("Public", substring = false)[2].apply { runCatching { performScrollTo() } }.performClick()
        waitUntil("heart rate not saved") { server("share_hr_public") == "true" && server("share_hr_friends") == "true" }
        compose.onAllNodes(androidx.compose.ui.test.isToggleable())[1].apply { runCatching { performScrollTo() } }.performClick()
        waitUntil("comment e-mails not saved") { server("notify_email_comment") == "false" }
        scenario!!.close()

        // Read back: what the server holds is what the screen shows
        backend.settingsOf(uid)["notify_email_comment"] = kotlinx.serialization.json.JsonPrimitive(true)
        launch(link("isomaps://settings"))
        tap("Privacy", exact = true)
        waitFor("Heart rate", timeout = 60_000)
        idleFor(1000)
        compose.onAllNodesWithText("Private", substring = false)[0].assertIsSelected()
        compose.onAllNodesWithText("Public", substring = false)[1].assertIsSelected()
        compose.onAllNodesWithText("Public", substring = false)[2].assertIsSelected()
        compose.onAllNodes(androidx.compose.ui.test.isToggleable())[1].assertIsOn()
    }

    /** The FAQ, opened from support: the server's sections, a search that filters them, a question that opens its answer. */
    @Test fun faqSectionsSearchedFromSupport() {
        storeSession("faq@test.invalid")
        fun item(q: String, a: String) = kotlinx.serialization.json.buildJsonObject { put("question", kotlinx.serialization.json.JsonPrimitive(q)); put("answer", kotlinx.serialization.json.JsonPrimitive(a)) }
        fun section(key: String, title: String, vararg items: kotlinx.serialization.json.JsonObject) = backend.t("faq_sections").insert(mapOf(
            "lang" to kotlinx.serialization.json.JsonPrimitive("en"), "key" to kotlinx.serialization.json.JsonPrimitive(key),
            "icon" to kotlinx.serialization.json.JsonPrimitive(key), "title" to kotlinx.serialization.json.JsonPrimitive(title),
            "items" to kotlinx.serialization.json.JsonArray(items.toList())))
        section("maps", "Offline maps", item("How do I download a map?", "Open the layers and choose Offline."), item("Where are maps stored?", "On the device."))
        section("subscription", "Subscription", item("How do I cancel?", "On the web, in your account."))
        launch(link("isomaps://support"))
        tap("Help and FAQ")
        waitFor("Offline maps", timeout = 60_000); waitFor("Subscription"); waitFor("How do I cancel?")
        assertTrue(backend.requests.any { it.path == "/api/2.1/faq" && it.query.orEmpty().contains("lang=en") })

        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("download")
        idleFor(300)
        waitFor("How do I download a map?")
        assertFalse(shown("How do I cancel?"))
        assertFalse(shown("Where are maps stored?"))
        tap("How do I download a map?")
        waitFor("Open the layers and choose Offline.")

        // A search that matches nothing shows no question
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextClearance()
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("zzz")
        idleFor(300)
        assertFalse(shown("How do I download a map?"))
        assertFalse(shown("Offline maps"))
    }

    /** The switch on the same line as [label] (each service row: name, then its switch). */
    private fun switchOf(label: String): androidx.compose.ui.test.SemanticsNodeInteraction {
        waitFor(label, exact = true)
        val text = compose.onAllNodesWithText(label, substring = false, useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot
        val switches = compose.onAllNodes(androidx.compose.ui.test.isToggleable())
        val nodes = switches.fetchSemanticsNodes()
        val i = nodes.indices.minByOrNull { kotlin.math.abs(nodes[it].boundsInRoot.center.y - text.center.y) } ?: -1
        assertTrue("no switch beside $label: ${allTexts()}", i >= 0 && kotlin.math.abs(nodes[i].boundsInRoot.center.y - text.center.y) < 80f)
        return switches[i]
    }

    /**
     * Connected services: each provider's switch shows its link state from the profile;
     * turning one on opens its OAuth sign-in on the web (user and device attached), turning a
     * linked one off unlinks it on the server and the row follows.
     */
    @Test fun connectedServicesConnectAndDisconnect() {
        val email = "linked.apps@test.invalid"
        storeSession(email)
        val u = backend.userByEmail(email)!!
        u["_services"] = kotlinx.serialization.json.JsonArray(listOf(stubs.backend.obj("provider" to "polar", "type" to "sync")))
        launch(link("isomaps://connect-services"))
        waitFor("Polar", exact = true, timeout = 60_000)
        idleFor(500)
        switchOf("Polar").assertIsOn()
        switchOf("Wahoo").assertIsOff()

        switchOf("Wahoo").performClick()
        val oauth = startedIntent("Wahoo sign-in not opened") { it.dataString.orEmpty().contains("/oauth/wahoo/redirect") }
        val url = Uri.parse(oauth.dataString)
        assertEquals(u.i("id").toString(), url.getQueryParameter("mobile_user_id"))
        assertEquals("1", url.getQueryParameter("redirect_to_mobile_app"))
        assertTrue(url.getQueryParameter("device_uuid").orEmpty().isNotBlank())

        switchOf("Polar").performClick()
        waitUntil("Polar not unlinked on the server") { u.arr("_services").isEmpty() }
        waitUntil("Polar's switch still on") { runCatching { switchOf("Polar").assertIsOff() }.isSuccess }
        assertTrue(backend.requests.any { it.path == "/api/oauth/polar/disconnect" })
    }

    /**
     * The public name edited on "Edit profile" is saved on the server and shown on the
     * profile it returns to, twice over.
     */
    @Test fun editProfileSavesThePublicName() {
        val email = "renamed@test.invalid"
        storeSession(email)
        val u = backend.userByEmail(email)!!
        u["public_name"] = kotlinx.serialization.json.JsonPrimitive("Old Name")
        launch(link("isomaps://profile"))
        waitFor("Old Name", timeout = 60_000)

        tap("Edit profile")
        waitFor("Public name")
        type("Public name", "Ada Trail", clear = true)
        tap("Save", exact = true)
        waitUntil("name not saved") { u.s("public_name") == "Ada Trail" }
        waitGone("Public name")
        waitFor("Ada Trail")

        tap("Edit profile")
        type("Public name", "Ada T.", clear = true)
        tap("Save", exact = true)
        waitUntil("second name not saved") { u.s("public_name") == "Ada T." }
        waitGone("Public name")
        waitFor("Ada T.")
        assertFalse(shown("Ada Trail"))
    }

    /**
     * The settings of the first commit's body (SettingsScreenKtExternalSyntheticLambda0):
     * units, auto-pause and the route colour saved on the server; storm alerts and smart search
     * are locked for a free account (the paywall opens, nothing saved) and saved both ways once the
     * account is paid (set by the test). The logs are sent from the profile after confirming
     * (cancelled: nothing sent).
     */
    @Test fun settingsUnitsSearchAndLogs() {
        val email = "units@test.invalid"
        storeSession(email)
        val uid = backend.userByEmail(email)!!.i("id")!!
        fun server(k: String) = backend.settingsOf(uid)[k]?.toString()?.trim('"')
        fun scrollTap(label: String) {
            compose.onAllNodesWithText(label, substring = false, useUnmergedTree = true).onFirst().performScrollTo()
            tap(label, exact = true)
        }
        launch(link("isomaps://settings"))
        waitFor("Use imperial units", timeout = 60_000)
        tap("Dark", exact = true)
        waitUntil("theme not saved: ${allTexts()}") { server("app_color_scheme") == "dark" }
        tap("Use imperial units", exact = true)
        waitUntil("imperial not saved") { server("uses_imperial") == "true" }
        tap("Use Fahrenheit", exact = true)
        waitUntil("Fahrenheit not saved") { server("uses_fahrenheit") == "true" }
        tap("Use imperial units", exact = true)
        waitUntil("metric not saved") { server("uses_imperial") == "false" }
        // Auto-pause is on by default
        scrollTap("Auto-pause")
        waitUntil("auto-pause not saved") { server("auto_pause_enabled") == "false" }
        // Route colour: the itineraries row opens the colour dialog; a preset typed as its hex
        tap("Itineraries", exact = true)
        waitFor("Pick a colour")
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("#2E7D32")
        tap("Save", exact = true)
        waitUntil("route colour not saved") { server("route_color") == "#2E7D32" }

        // Free account: the locked rows open the paywall and save nothing
        scrollTap("Smart search")
        waitFor("Try free for 7 days")
        tap("Cancel", exact = true)
        idleFor(300)
        scrollTap("Storm alerts")
        waitFor("Try free for 7 days")
        tap("Cancel", exact = true)
        idleFor(300)
        assertEquals(null, server("nlu_search_enabled"))
        assertEquals(null, server("storm_alerts_enabled"))
        scenario!!.close()

        // Paid (set by the test): smart search is saved both ways
        backend.userByEmail(email)!!["product"] = kotlinx.serialization.json.JsonPrimitive("premium")
        launch(link("isomaps://settings"))
        waitFor("Use imperial units", timeout = 60_000)
        idleFor(1500)
        scrollTap("Smart search")
        waitUntil("smart search not saved") { server("nlu_search_enabled") != null }
        val nlu = server("nlu_search_enabled")
        scrollTap("Smart search")
        waitUntil("smart search not saved back") { server("nlu_search_enabled") != nlu }
        assertFalse(shown("Try free for 7 days"))
        scenario!!.close()

        launch(link("isomaps://profile"))
        waitFor("Delete account", timeout = 60_000)
        scrollTap("Send logs")
        waitFor("Send the app logs to support?")
        tap("Cancel", exact = true)
        idleFor(300)
        assertTrue(backend.t("logs").all().none { it.i("user_id") == uid })
        scrollTap("Send logs")
        waitFor("Send the app logs to support?")
        tap("Send logs", exact = true, last = true)
        waitUntil("logs not sent") { backend.t("logs").all().any { it.i("user_id") == uid } }
    }

    /**
     * A linked Samsung watch brings the companion prompt once; "Install" opens the watch
     * app's store page. Without a watch no prompt shows.
     */
    @Test fun watchCompanionPromptOpensTheStore() {
        openProfile("nowatch@test.invalid")
        idleFor(1500)
        assertFalse(shown("Later", exact = true) && shown("Install", exact = true))
        scenario!!.close()

        val email = "watch@test.invalid"
        storeSession(email)
        backend.userByEmail(email)!!["_services"] = kotlinx.serialization.json.JsonArray(listOf(stubs.backend.obj("provider" to "samsung", "type" to "samsung_watch")))
        launch(link("isomaps://profile"))
        waitFor("Install", exact = true, timeout = 60_000)
        tap("Install", exact = true)
        startedIntent("store page not opened") { it.dataString.orEmpty().endsWith("details?id=" + ctx.packageName) }
    }

    /**
     * A rooted device (test-keys build) gets the soft warning once per install, not on
     * the next start; an ordinary build gets none.
     */
    @Test fun rootWarningOncePerInstall() {
        val warning = ctx.getString(com.isomaps.R.string.root_warning)
        storeSession("rooted@test.invalid")
        org.robolectric.shadows.ShadowBuild.setTags("release-keys")
        launch()
        idleFor(1500)
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast(warning))
        scenario!!.close()

        org.robolectric.shadows.ShadowBuild.setTags("release-keys,test-keys")
        launch()
        waitUntil("no root warning") { org.robolectric.shadows.ShadowToast.showedToast(warning) }
        scenario!!.close()

        ShadowToast.reset()
        launch()
        idleFor(1500)
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast(warning))
    }

    /** The profile's friends tab lists each friend that the server has for the user. */
    @Test fun profileTabsListTheirItems() {
        val email = "tabs@test.invalid"
        storeSession(email)
        val me = backend.userByEmail(email)!!.i("id")!!
        for ((mail, name) in listOf("ann@test.invalid" to "Ann Ridge", "bob@test.invalid" to "Bob Summit")) {
            storeSession(mail)
            val other = backend.userByEmail(mail)!!
            other["public_name"] = kotlinx.serialization.json.JsonPrimitive(name)
            backend.t("friendships").insert(mapOf("a" to kotlinx.serialization.json.JsonPrimitive(me), "b" to kotlinx.serialization.json.JsonPrimitive(other.i("id")!!)))
        }
        openProfile(email, shows = "Friends list")
        tap("Friends list", exact = true)
        waitFor("Ann Ridge"); waitFor("Bob Summit")
    }

    /**
     * The location primer of a first start; "Continue" asks the system for the permission.
     * Refused, the next start offers the settings once ("Open settings" opens the app's page), and
     * the start after that within 14 days nothing; granted, no primer shows.
     */
    @Test fun locationPrimerThenDeniedNudgeOnce() {
        val fine = android.Manifest.permission.ACCESS_FINE_LOCATION
        com.example.isomaps.manager.PermissionPrimers.dismiss()
        storeSession("primer@test.invalid")
        launch()
        waitFor("Where are you?", timeout = 60_000)
        tap("Continue", exact = true)
        var asked: Array<String>? = null
        scenario!!.onActivity { a -> asked = shadowOf(a).lastRequestedPermission?.requestedPermissions }
        assertTrue(asked.orEmpty().contains(fine))
        assertFalse(shown("Where are you?"))
        scenario!!.close()

        // Refused (nothing granted): the settings are offered once
        com.example.isomaps.manager.PermissionPrimers.dismiss()
        launch()
        waitFor("Location denied", timeout = 60_000)
        tap("Open settings", exact = true)
        startedIntent("app settings not opened") { it.action == android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS && it.dataString == "package:" + ctx.packageName }
        scenario!!.close()

        com.example.isomaps.manager.PermissionPrimers.dismiss()
        launch()
        homeShown()
        idleFor(1500)
        assertFalse(shown("Location denied")); assertFalse(shown("Where are you?"))
        scenario!!.close()

        // Granted: no primer at all
        com.example.isomaps.manager.PermissionPrimers.dismiss()
        shadowOf(ctx as android.app.Application).grantPermissions(fine)
        launch()
        homeShown()
        idleFor(1500)
        assertFalse(shown("Location denied")); assertFalse(shown("Where are you?"))
    }

    /**
     * SMS fallback: "Try another way" shows once the code has waited 30 s; a number
     * without "+" is refused by the app, a number of no account by the server, and the account's
     * own number gets a code by SMS that signs in.
     */
    @Test fun smsFallbackSignsInWithTheTextedCode() {
        val email = "sms@test.invalid"
        storeSession(email)
        backend.userByEmail(email)!!["phone"] = kotlinx.serialization.json.JsonPrimitive("+33612345678")
        com.example.isomaps.util.SecurePrefs.get(ctx).edit().clear().commit()
        launch()
        tap("Get started")
        tap("Use email instead")
        type("Email", email)
        tap("Send verification code")
        waitFor("A code was sent to $email")
        tap("OK", exact = true)
        assertFalse(shown("Try another way"))
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS)
        tap("Try another way")

        type("Phone number", "0612345678")
        tap("Send SMS", exact = true)
        waitFor("Invalid phone number")
        tap("OK", exact = true)

        tap("Try another way")
        type("Phone number", "+33699999999", clear = true)
        tap("Send SMS", exact = true)
        waitFor("No account uses this phone number.")
        tap("OK", exact = true)

        val emailed = backend.lastCodeFor(email)
        tap("Try another way")
        type("Phone number", "+33612345678", clear = true)
        tap("Send SMS", exact = true)
        waitUntil("no code sent by SMS") { backend.lastCodeFor(email) != emailed }
        type("Enter the code", backend.lastCodeFor(email)!!)
        homeShown()
        assertNotNull(com.example.isomaps.util.SecurePrefs.get(ctx).getString("authToken", null))
    }

    /**
     * The rows under the edit-profile form (the first commit's own): the privacy policy and
     * the terms of use open their pages; "Delete account" asks first (cancelled: nothing asked of the
     * server), then opens the account site signed in.
     */
    @Test fun editProfileLegalPagesAndDeleteAccount() {
        val before = ssoRequests()
        openProfile("leaving@test.invalid", shows = "Edit profile")
        tap("Edit profile")
        waitFor("Public name")
        tap("Privacy policy", exact = true)
        startedIntent("privacy policy not opened") { it.action == Intent.ACTION_VIEW && it.data.toString() == "https://www.trailapp.example/privacy" }
        tap("Terms of use", exact = true)
        startedIntent("terms not opened") { it.action == Intent.ACTION_VIEW && it.data.toString() == "https://www.trailapp.example/terms" }

        tap("Delete account", exact = true)
        waitFor("All your data will be deleted")
        tap("Cancel", exact = true)
        waitGone("All your data will be deleted")
        idleFor(300)
        assertEquals(before, ssoRequests())
        tap("Delete account", exact = true)
        tap("Delete my account", exact = true)
        waitUntil("no SSO request") { ssoRequests() == before + 1 }
        val url = startedIntent("no browser opened") { it.data?.toString()?.contains("/sso/login?token=") == true }.data.toString()
        assertTrue(url, url.startsWith(backend.baseUrl) && url.contains("redirect_to=%2Fdashboard"))
    }

    /** Signs [email] in and opens its profile (isomaps://profile), once it [shows] its rows. */
    private fun openProfile(email: String, shows: String = "Delete account") {
        storeSession(email)
        launch(link("isomaps://profile"))
        waitFor(shows, timeout = 60_000)
    }
}
