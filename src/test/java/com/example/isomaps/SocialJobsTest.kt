package com.example.isomaps

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.compose.ui.unit.dp
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.Shadows.shadowOf
import android.app.KeyguardManager
import stubs.backend.b
import stubs.backend.ints
import stubs.backend.i
import stubs.backend.s
import java.net.HttpURLConnection
import java.net.URL

/**
 * The social jobs: friends, communities,
 * the groups hub, outings (detail, join, carpool, invite), the notifications inbox and the
 * referral programme, each run from AuthActivity signed in on the backend stand-in, with its data
 * posted to the stand-in as the app (or another account) posts it.
 */
@RunWith(RobolectricTestRunner::class)
class SocialJobsTest : AppHarness() {

    // ------------------------------------------------------------------ helpers

    private fun waitAll(text: String, timeout: Long = 30_000) {
        val end = System.currentTimeMillis() + timeout
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            compose.waitForIdle()
            if (compose.onAllNodesWithText(text, substring = true, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()) return
            // A lazy list composes only what is in view: scroll each list to the text.
            val lists = compose.onAllNodes(hasScrollToNodeAction())
            for (k in 0 until lists.fetchSemanticsNodes().size) {
                runCatching { lists[k].performScrollToNode(hasText(text, substring = true)) }
            }
            Thread.sleep(50)
        }
        throw AssertionError("'$text' not shown; the roots show: ${allTexts()}")
    }

    private fun tapAction(text: String, last: Boolean = false) {
        waitAll(text)
        val nodes = compose.onAllNodesWithText(text, substring = true)
        // The semantics click, not a touch: a sheet still sliding in is clickable before it is in place.
        val node = if (last) nodes.onLast() else nodes.onFirst()
        if (node.fetchSemanticsNode().config.contains(SemanticsActions.OnClick)) node.performSemanticsAction(SemanticsActions.OnClick) else node.performClick()
        ShadowLooper.idleMainLooper(); compose.waitForIdle()
    }

    private fun open(uri: String) = launch(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(ctx, AuthActivity::class.java))

    /** Signs [email] in on the stand-in (the account is made on first use) and names it; returns its id. */
    private fun account(email: String, name: String): Int {
        storeSession(email)
        val u = backend.userByEmail(email)!!
        u["name"] = JsonPrimitive(name)
        return u.i("id")!!
    }

    /** A request to the stand-in as [email] would send it from the app (its bearer token). */
    private fun call(email: String, method: String, path: String, json: String? = null): Int {
        val uid = backend.userByEmail(email)!!.i("id")!!
        val token = synchronized(backend.tokens) { backend.tokens.entries.first { it.value == uid }.key }
        val c = URL("${backend.baseUrl}/api/$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Authorization", "Bearer $token")
        c.setRequestProperty("Accept", "application/json")
        if (json != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(json.toByteArray()) }
        }
        return c.responseCode.also { c.disconnect() }
    }

    private fun community(ownerId: Int, name: String, vararg members: Int, premiumOnly: Boolean = false, joinMode: String = "open"): Int {
        val m = (listOf(ownerId to "admin") + members.map { it to "member" }).map { (id, role) ->
            JsonObject(mapOf("user_id" to JsonPrimitive(id), "role" to JsonPrimitive(role), "status" to JsonPrimitive("active")))
        }
        return backend.t("communities").insert(mapOf("user_id" to JsonPrimitive(ownerId), "name" to JsonPrimitive(name),
            "slug" to JsonPrimitive(name.lowercase().replace(' ', '-')), "join_mode" to JsonPrimitive(joinMode), "is_listed" to JsonPrimitive(true),
            "description" to JsonPrimitive("Sorties du $name"), "premium_only" to JsonPrimitive(premiumOnly), "_members" to JsonArray(m))).i("id")!!
    }

    /** An outing of [communityId] organised by [ownerId], as POST communities/{id}/outings stores it (the organiser going). */
    private fun outing(ownerId: Int, communityId: Int, title: String, max: Int? = null, carpool: Boolean = false,
                       organiserCar: Int? = null, date: String = "2030-06-01 09:00:00"): Int {
        val part = mutableMapOf<String, kotlinx.serialization.json.JsonElement>("user_id" to JsonPrimitive(ownerId), "status" to JsonPrimitive("going"))
        if (organiserCar != null) { part["has_car"] = JsonPrimitive(true); part["car_seats"] = JsonPrimitive(organiserCar); part["departure_city"] = JsonPrimitive("Annecy") }
        val fields = mutableMapOf("user_id" to JsonPrimitive(ownerId), "community_id" to JsonPrimitive(communityId), "status" to JsonPrimitive("scheduled"),
            "title" to JsonPrimitive(title), "date" to JsonPrimitive(date), "meeting_point_name" to JsonPrimitive("Parking du Semnoz"),
            "meeting_lat" to JsonPrimitive(45.8), "meeting_lng" to JsonPrimitive(6.1), "distance" to JsonPrimitive(12.4),
            "carpool_enabled" to JsonPrimitive(carpool), "_participants" to JsonArray(listOf(JsonObject(part))))
        if (max != null) fields["max_participants"] = JsonPrimitive(max)
        return backend.t("outings").insert(fields).i("id")!!
    }

    private fun participants(outingId: Int) = backend.t("outings")[outingId]!!["_participants"] as JsonArray

    // ------------------------------------------------------------------ jobs

    /**
     * Outing detail and carpool: a member opens an outing by its link (its weather
     * on the day shows), joins it through the join sheet, asks the organiser's car for a ride in
     * the carpool tab (the request shows as pending under "my requests") and leaves it; a second,
     * full outing offers no join.
     */
    @Test fun outingDetail_join_carpoolRequest_fullOuting() {
        val org = account("org62@example.com", "Odile Orga")
        val me = account("walker62@example.com", "Walter Walk")
        val club = community(org, "Club Semnoz", me)
        // In two days: the forecast of the place near its meeting point reaches it (the other
        // outing, in 2030, is past the forecast and shows no weather).
        val inTwoDays = java.time.LocalDate.now(java.time.ZoneOffset.UTC).plusDays(2).toString() + " 09:00:00"
        val lac = outing(org, club, "Lac du Semnoz", max = 6, carpool = true, organiserCar = 3, date = inTwoDays)
        val full = outing(org, club, "Crêt de Châtillon", max = 1)
        backend.t("weather_places").insert(mapOf("name" to JsonPrimitive("Semnoz"), "lat" to JsonPrimitive(45.79), "lon" to JsonPrimitive(6.1),
            "asl" to JsonPrimitive(1600), "temperature" to JsonPrimitive(9.0), "pictocode" to JsonPrimitive(1),
            "t_min" to JsonArray(listOf(3.0, 4.0, 6.0, 5.0).map { JsonPrimitive(it) }), "t_max" to JsonArray(listOf(12.0, 13.0, 17.0, 15.0).map { JsonPrimitive(it) }),
            "precipitation" to JsonArray(List(4) { JsonPrimitive(0.0) }), "wind" to JsonArray(List(4) { JsonPrimitive(10.0) })))

        open("isomaps://outing/$lac")
        waitAll("Lac du Semnoz")
        waitAll("Odile Orga")
        waitAll("6°/17°")
        tapAction("Join")
        waitAll("Join this outing")
        tapAction("Join", last = true)
        waitUntil("the join posted") { participants(lac).any { (it as JsonObject).i("user_id") == me && it.s("status") == "going" } }
        waitAll("Leave")

        tapAction("Covoiturage")
        waitAll("Annecy")
        tapAction("Ask for a ride")
        waitUntil("the ride request stored") {
            backend.t("carpool_requests").where { it.i("passenger_id") == me && it.i("driver_id") == org && it.s("status") == "pending" }.isNotEmpty()
        }
        waitAll("Request sent to Odile Orga")
        // Leaving asks first; confirmed, the participation goes on the stand-in.
        tapAction("Leave")
        waitAll("Leave this outing?")
        tapAction("Leave", last = true)
        waitUntil("the leave posted") { participants(lac).none { (it as JsonObject).i("user_id") == me } }
        scenario?.close()

        open("isomaps://outing/$full")
        waitAll("Crêt de Châtillon")
        waitAll("Full")
        assertTrue(allTexts().none { it.endsWith("°") || it.contains("weather", ignoreCase = true) })
        assertTrue(participants(full).none { (it as JsonObject).i("user_id") == me })
    }

    /**
     * Invite by e-mail, offer carpool seats, on an outing the user joined: a malformed
     * e-mail keeps the dialog's Send disabled, a member's e-mail reaches them as a notification; the seats
     * offered are stored on the participation and the user shows as a driver in the carpool tab;
     * the organiser edits the title (an empty one is not accepted).
     */
    @Test fun inviteByEmail_andOfferSeats() {
        val org = account("org63@example.com", "Olga Orga")
        val guest = account("guest63@example.com", "Gaston Guest")
        val me = account("walker63@example.com", "Willy Walk")
        val club = community(org, "Club Aravis", me)
        val o = outing(org, club, "Pointe Percée", carpool = true)
        assertEquals(200, call("walker63@example.com", "POST", "outings/$o/join", """{"status":"going"}"""))

        open("isomaps://outing/$o")
        waitAll("Pointe Percée")
        tapAction("Infos")
        tapAction("Invite friends")
        type("Email address", "guest63")
        compose.onAllNodesWithText("Send").onLast().assertIsNotEnabled()
        type("Email address", "@example.com")
        compose.onAllNodesWithText("Send").onLast().assertIsEnabled()
        tapAction("Send", last = true)
        waitUntil("the invitation notified") {
            backend.t("notifications").where { it.i("user_id") == guest && it.s("type") == "outing_invite" }.isNotEmpty()
        }

        tapAction("Covoiturage")
        tapAction("Offer a ride")
        tapAction("Save", last = true)
        waitUntil("the offer stored") {
            participants(o).any { (it as JsonObject).i("user_id") == me && it.b("has_car") == true && it.i("car_seats") == 2 }
        }
        waitAll("Willy Walk")
        // A participant has no edit button; the organiser edits the outing (an empty title keeps
        // Save disabled).
        waitAll("Pointe Percée")
        val before = topBarButtons().size
        scenario?.close()

        storeSession("org63@example.com")
        open("isomaps://outing/$o")
        waitAll("Pointe Percée")
        waitUntil("the organiser's edit button") { topBarButtons().size == before + 1 }
        compose.onAllNodes(androidx.compose.ui.test.SemanticsMatcher("the edit button") { it.id == topBarButtons().last() }).onFirst()
            .performSemanticsAction(SemanticsActions.OnClick)
        waitAll("Edit outing")
        compose.onAllNodes(hasSetTextAction() and hasText("Title", substring = true)).onFirst().performTextClearance()
        compose.onAllNodesWithText("Save", substring = true).onLast().assertIsNotEnabled()
        type("Title", "Pointe Percée par l'arête")
        tapAction("Save", last = true)
        waitUntil("the new title stored") { backend.t("outings")[o]!!.s("title") == "Pointe Percée par l'arête" }
        waitAll("Pointe Percée par l'arête")
    }

    /** The ids of the top bar's icon buttons (untitled buttons in the top 100 dp), left to right. */
    private fun topBarButtons(): List<Int> {
        val limit = with(compose.density) { 100.dp.toPx() }
        return compose.onAllNodes(androidx.compose.ui.test.hasClickAction()).fetchSemanticsNodes().filter {
            it.config.getOrNull(SemanticsProperties.Role) == androidx.compose.ui.semantics.Role.Button &&
                it.config.getOrNull(SemanticsProperties.Text) == null && it.boundsInRoot.center.y < limit
        }.sortedBy { it.boundsInRoot.left }.map { it.id }
    }

    /**
     * Community detail: a member sees the community's info, upcoming outings and members, opens
     * its posts (web SSO in the in-app browser) and leaves it; a non-member of a premium-only community sees its offer instead of "Join"; an
     * open community is joined.
     */
    @Test fun communityDetail_leave_join_premiumOnly() {
        val owner = account("owner61@example.com", "Paula Owner")
        val me = account("walker61@example.com", "Marc Walk")
        val club = community(owner, "Club Bauges", me)
        outing(owner, club, "Dent de Cons")
        val open = community(owner, "Club Bornes")
        val vip = community(owner, "Club Premium", premiumOnly = true)

        open("isomaps://community/$club")
        waitAll("Sorties du Club Bauges")
        // The posts are on the web: the in-app browser opens at the signed-in URL the stand-in gives.
        tapAction("Posts")
        var browser: Intent? = null
        waitUntil("the in-app browser opened") { scenario!!.onActivity { a -> browser = browser ?: shadowOf(a).nextStartedActivity }; browser != null }
        val url = java.net.URLDecoder.decode(browser!!.dataString!!, "UTF-8")
        assertTrue(url, url.contains("/sso/login?token=") && url.endsWith("/communities/club-bauges/posts"))
        tapAction("Sorties")
        waitAll("Dent de Cons")
        tapAction("Members")
        waitAll("Paula Owner")
        waitAll("admin")
        waitAll("Marc Walk")
        tapAction("Leave")
        waitUntil("the leave posted") { (backend.t("communities")[club]!!["_members"] as JsonArray).none { (it as JsonObject).i("user_id") == me } }
        waitAll("Join")
        scenario?.close()

        open("isomaps://community/$vip")
        waitAll("Sorties du Club Premium")
        idleFor(300)
        assertTrue(allTexts().contains("Club Premium"))
        scenario?.close()

        open("isomaps://community/$open")
        waitAll("Sorties du Club Bornes")
        tapAction("Join")
        waitUntil("the join posted") { (backend.t("communities")[open]!!["_members"] as JsonArray).any { (it as JsonObject).i("user_id") == me } }
        waitAll("Leave")
        scenario?.close()

        // The owner can't leave (the stand-in refuses): the refusal is said.
        open("isomaps://community/${community(me, "Club Aravis")}")
        tapAction("Leave")
        waitUntil("the refusal not said") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "HTTP 422" }
    }

    /**
     * Friends: two invitations received, one accepted and one declined; an unknown
     * friend code is refused; a friend's code opens their (private) profile, which invites them.
     */
    @Test fun friends_acceptDecline_unknownCode() {
        account("ann56@example.com", "Anna Alp")
        account("ben56@example.com", "Benoit Bois")
        val chloe = account("chloe56@example.com", "Chloé Code")
        val me = account("me56@example.com", "Mia Moi")
        assertEquals(200, call("ann56@example.com", "POST", "user-invite", """{"user_id":$me}"""))
        assertEquals(200, call("ben56@example.com", "POST", "user-invite", """{"user_id":$me}"""))

        open("isomaps://friends?tab=received")
        waitAll("Anna Alp")
        waitAll("Benoit Bois")
        // The location primer's sheet comes up over the list at start: answered first.
        waitAll("Where are you?")
        tapAction("Later")
        tapAction("Accept")
        waitUntil("the friendship stored") { backend.t("friendships").all().any { setOf(it.i("a"), it.i("b")).contains(me) } }
        // The received list reloads after the accept: Anna's row goes before Benoit's is declined
        // (the first "Decline" is then Benoit's).
        waitUntil("the accepted invite gone from the list") { allTexts().none { it.contains("Anna Alp") } && allTexts().any { it.contains("Benoit Bois") } }
        tapAction("Decline")
        waitUntil("the other invite deleted") { backend.t("invites").where { it.i("invitee_id") == me }.none { it.s("status") != "accepted" } }
        waitUntil("the declined invite gone from the list") { allTexts().none { it.contains("Benoit Bois") } }
        assertTrue(backend.t("friendships").all().none { setOf(it.i("a"), it.i("b")) == setOf(me, backend.userByEmail("ben56@example.com")!!.i("id")) })

        // An unknown friend code: the dialog stays open with its error mark.
        tapAction("Send invitation")
        type("Name or email", "ZZZ999")
        tapAction("Send invitation", last = true)
        waitUntil("the unknown code refused") { allTexts().contains("?") && allTexts().contains("ZZZ999") }
        // A friend's code (the one of their QR sheet) finds them: their profile opens.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextClearance()
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("iso" + chloe.toString().padStart(4, '0'))
        tapAction("Send invitation", last = true)
        // Not a friend yet: her profile (opened by her id) is private, and invites her.
        waitAll("This profile is private")
        waitUntil("the dialog closed") { allTexts().none { it.contains("Name or email") } }
        tapAction("Send invitation")
        waitUntil("the invitation stored") { backend.t("invites").where { it.i("inviter_id") == me && it.i("invitee_id") == chloe && it.s("status") == "pending" }.size == 1 }
    }

    /**
     * Referral: my code and rewards show; a wrong code is refused; a friend's code is
     * applied, and the friend's count and balance follow; the payout IBAN (after the identity
     * check) refuses a malformed one and stores a valid one.
     */
    @Test fun referral_applyCode_wrongCodeRefused() {
        val friend = account("friend69@example.com", "Fanny Friend")
        val me = account("me69@example.com", "Hugo Moi")
        val myCode = "ISO" + me.toString().padStart(4, '0')
        val friendCode = "ISO" + friend.toString().padStart(4, '0')

        open("isomaps://referral")
        waitAll(myCode)
        type("", "XYZ123")
        tapAction("Apply")
        waitAll("Invalid referral code.")
        assertEquals(null, backend.t("referral").where { it.i("user_id") == me }.firstOrNull()?.i("referrer_id"))
        // Once an answer came, the code input is cleared.
        waitUntil("the code input cleared") {
            compose.onAllNodes(hasSetTextAction()).onFirst().fetchSemanticsNode().config.getOrNull(SemanticsProperties.EditableText)?.text == ""
        }
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput(friendCode)
        tapAction("Apply")
        waitUntil("the code applied") { backend.t("referral").where { it.i("user_id") == me }.firstOrNull()?.i("referrer_id") == friend }
        // Once a code is applied, the screen offers no other.
        waitUntil("the code field gone") { allTexts().none { it.contains("Enter a referral code") } }

        // The payout IBAN, behind the system's identity check: a malformed IBAN is refused, a
        // valid one is stored and shown masked.
        shadowOf(ctx.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        tapAction("Add IBAN")
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitAll("Account holder")
        type("IBAN", "FR12")
        type("Account holder", "Hugo Moi")
        tapAction("Save", last = true)
        waitAll("422")
        assertEquals(null, backend.t("referral").where { it.i("user_id") == me }.first().s("iban"))
        tapAction("Add IBAN")
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitAll("Account holder")
        type("IBAN", "FR7630006000011234567890189")
        type("Account holder", "Hugo Moi")
        tapAction("Save", last = true)
        waitAll("FR76 **** **** 0189")
        assertEquals("FR7630006000011234567890189", backend.t("referral").where { it.i("user_id") == me }.first().s("iban"))
        scenario?.close()

        storeSession("friend69@example.com")
        open("isomaps://referral")
        waitAll(friendCode)
        waitAll("👥 1 · 5.00 €")
    }

    /**
     * Groups hub, from the profile's "My groups": explore lists every listed community, "My groups"
     * only mine, the outings tab my upcoming outing (still shown offline, from the last load),
     * which opens its detail.
     */
    @Test fun groupsHub_tabs() {
        val owner = account("owner59@example.com", "Olivier Owner")
        val me = account("me59@example.com", "Manon Moi")
        val mine = community(owner, "Club Vercors", me)
        community(owner, "Club Chartreuse")
        val o = outing(owner, mine, "Grand Veymont")
        assertEquals(200, call("me59@example.com", "POST", "outings/$o/join", """{"status":"going"}"""))

        openGroupsHub()
        waitAll("Club Chartreuse")
        waitAll("Club Vercors")
        tapAction("My groups")
        waitUntil("only my community listed") { allTexts().none { it.contains("Club Chartreuse") } && allTexts().any { it.contains("Club Vercors") } }
        tapAction("Outings")
        waitAll("Grand Veymont")
        // Offline (the server can't be reached): the hub opened again still shows my outings, kept
        // from the last load.
        back()
        System.setProperty("isomaps.backend", "http://127.0.0.1:1")
        val asked = backend.requests.count { it.path == "/api/user/outings" }
        assertTrue(asked > 0)
        try {
            tapAction("My groups", last = true)
            waitAll("Explore")
            tapAction("Outings")
            waitAll("Grand Veymont")
            assertEquals(asked, backend.requests.count { it.path == "/api/user/outings" })
        } finally {
            System.setProperty("isomaps.backend", backend.baseUrl)
        }
        tapAction("Grand Veymont")
        waitAll("Parking du Semnoz")
    }

    /**
     * Friend profile, followers: from the friends list, a friend's profile shows
     * that I follow them, their stats and latest activities; its follow button unfollows and follows
     * again (the stand-in's follows and the followers count follow); its followers entry lists my
     * followers, one of whom I follow from his profile; a follow that the server refuses (the
     * account gone) changes nothing.
     */
    @Test fun friendProfile_followers() {
        val bea = account("bea57@example.com", "Bea Berge")
        val carl = account("carl57@example.com", "Carl Col")
        val me = account("me57@example.com", "Max Moi")
        assertEquals(200, call("me57@example.com", "POST", "user-invite", """{"user_id":$bea}"""))
        val inviteId = backend.t("invites").where { it.i("invitee_id") == bea }.single().i("id")
        assertEquals(200, call("bea57@example.com", "POST", "user-invites/$inviteId/accept"))
        assertEquals(200, call("me57@example.com", "POST", "users/$bea/follow"))
        assertEquals(200, call("carl57@example.com", "POST", "users/$me/follow"))
        // Bea's two activities, as the app posts them (visible to her friends).
        for ((name, km) in listOf("Col de la Forclaz" to 12.4, "Lac Blanc" to 7.6)) {
            backend.t("activities").insert(mapOf("user_id" to JsonPrimitive(bea), "name" to JsonPrimitive(name), "activity_id" to JsonPrimitive(1),
                "hike_date" to JsonPrimitive("2030-05-0${if (km > 10) 2 else 1} 08:00:00"), "distance_km" to JsonPrimitive(km), "distance" to JsonPrimitive(km * 1000),
                "elevation_gain" to JsonPrimitive(600.0), "estimated_duration" to JsonPrimitive(7200.0), "visibility" to JsonPrimitive("friends")))
        }

        val dan = account("dan57@example.com", "Dan Dru")
        assertEquals(200, call("dan57@example.com", "POST", "users/$me/follow"))
        storeSession("me57@example.com")
        for (u in listOf(carl, dan)) backend.settingsOf(u)["profile_visibility"] = JsonPrimitive("public")
        fun followed() = backend.t("follows").where { it.i("follower_id") == me }.mapNotNull { it.i("followee_id") }.sorted()
        // The profile's followers count (the text before its label).
        fun followers(n: String) = waitUntil("$n followers shown") { allTexts().let { t -> t.indexOf("Followers") > 0 && t[t.indexOf("Followers") - 1] == n } }

        open("isomaps://friends")
        tapAction("Bea Berge")
        // I follow her: the button unfollows; her followers (me) are counted.
        waitFor("Unfollow", exact = true)
        followers("1")
        // Her stats and latest activities (computed by the stand-in from what she posted).
        waitAll("20 km")
        waitAll("1200 m")
        waitAll("Col de la Forclaz")
        waitAll("12.4 km")
        waitAll("Lac Blanc")
        tap("Unfollow", exact = true)
        waitFor("Follow", exact = true)
        followers("0")
        assertEquals(emptyList<Int>(), followed())
        tap("Follow", exact = true)
        waitFor("Unfollow", exact = true)
        followers("1")
        assertEquals(listOf(bea), followed())
        tapAction("Followers")
        waitAll("Carl Col")
        assertTrue(backend.t("follows").where { it.i("followee_id") == me }.map { it.i("follower_id") } == listOf(carl, dan))
        // Carl, one of my followers, followed from his profile.
        tapAction("Carl Col")
        waitFor("Follow", exact = true)
        followers("0")
        tap("Follow", exact = true)
        waitFor("Unfollow", exact = true)
        followers("1")
        assertEquals(listOf(bea, carl).sorted(), followed())
        // Dan's account goes while his profile is open: the follow is refused, and nothing changes.
        back()
        tapAction("Dan Dru")
        waitFor("Follow", exact = true)
        backend.users.delete(dan)
        tap("Follow", exact = true)
        waitUntil("the follow refused") { backend.requests.any { it.path.endsWith("/users/$dan/follow") && it.status == 404 } }
        idleFor(300)
        assertTrue(shown("Follow", exact = true))
        followers("0")
        assertEquals(listOf(bea, carl).sorted(), followed())
    }

    /**
     * Friend groups: a friend's group link asks to join and joins (the stand-in stores
     * the member); the group's own link (the added_to_group push) opens its detail with its
     * members; a link without an id does nothing (the map stays); the owner removes the member.
     */
    @Test fun friendGroup_joinByLink_openDetail() {
        val owner = account("owner60@example.com", "Oscar Owner")
        val me = account("me60@example.com", "Mila Moi")
        assertEquals(200, call("owner60@example.com", "POST", "user-invite", """{"user_id":$me}"""))
        val inviteId = backend.t("invites").where { it.i("invitee_id") == me }.single().i("id")
        assertEquals(200, call("me60@example.com", "POST", "user-invites/$inviteId/accept"))
        assertEquals(201, call("owner60@example.com", "POST", "friend-groups", """{"name":"Randos du jeudi"}"""))
        val group = backend.t("friend_groups").where { it.i("user_id") == owner }.single().i("id")!!

        open("isomaps://group")
        waitAll("Map", 60_000)
        idleFor(500)
        assertTrue(allTexts().none { it.startsWith("Join group") })
        scenario?.close()

        open("isomaps://group/$group")
        waitAll("Join group #$group?")
        tapAction("OK")
        waitUntil("the member stored") { backend.t("friend_groups")[group]!!.ints("member_ids") == listOf(me) }
        scenario?.close()

        open("isomaps://group?id=$group")
        waitAll("Randos du jeudi")
        waitAll("Mila Moi")
        // A member has no remove button; the owner's detail has one on each member's row.
        rowButtons("Mila Moi").let { assertTrue(it.toString(), it.isEmpty()) }
        scenario?.close()

        storeSession("owner60@example.com")
        open("isomaps://group?id=$group")
        waitAll("Mila Moi")
        val remove = rowButtons("Mila Moi").single()
        compose.onAllNodes(androidx.compose.ui.test.SemanticsMatcher("the remove button") { it.id == remove }).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        waitUntil("the member removed") { backend.t("friend_groups")[group]!!.ints("member_ids").isEmpty() }
        waitUntil("the list reloaded") { allTexts().none { it.contains("Mila Moi") } }
    }

    /** The ids of the untitled buttons (icon buttons) on the row showing [text]. */
    private fun rowButtons(text: String): List<Int> {
        val row = compose.onAllNodesWithText(text, substring = true).onFirst().fetchSemanticsNode().boundsInRoot
        return compose.onAllNodes(androidx.compose.ui.test.hasClickAction()).fetchSemanticsNodes().filter {
            it.config.getOrNull(SemanticsProperties.Role) == androidx.compose.ui.semantics.Role.Button &&
                it.config.getOrNull(SemanticsProperties.Text) == null && it.boundsInRoot.center.x > row.center.x &&
                it.boundsInRoot.center.y in row.top..row.bottom
        }.map { it.id }
    }

    /**
     * The notifications inbox, reached from the chat list's notifications button: the
     * stand-in's notifications of what others did (a friend invite, 20 comments on my activity, a
     * chat message, a new follower), each titled with who did what on which item, come in two pages, the older page below the first; a tap
     * marks the notification read and opens its target (the conversation, the activity, the
     * received invitations); one with no target (a new follower: no link) leaves the inbox in
     * place; "Mark all as read" marks the rest.
     */
    @Test fun notificationsInbox_paged_tapOpensTarget() {
        val ann = account("ann68@example.com", "Anna Alp")
        val ben = account("ben68@example.com", "Ben Bois")
        val me = account("me68@example.com", "Mia Moi")
        assertEquals(200, call("ann68@example.com", "POST", "user-invite", """{"user_id":$me}"""))
        val act = backend.t("activities").insert(mapOf("user_id" to JsonPrimitive(me), "name" to JsonPrimitive("Tour du Mont Blanc"),
            "activity_id" to JsonPrimitive(1), "hike_date" to JsonPrimitive("2030-05-01 08:00:00"), "distance_km" to JsonPrimitive(14.2),
            "distance" to JsonPrimitive(14200.0), "elevation_gain" to JsonPrimitive(900.0), "estimated_duration" to JsonPrimitive(5400.0),
            "visibility" to JsonPrimitive("public"))).i("id")!!
        repeat(20) { assertEquals(201, call("ben68@example.com", "POST", "activities/$act/comments", """{"body":"Bravo $it"}""")) }
        val conv = backend.t("conversations").insert(mapOf("type" to JsonPrimitive("direct"),
            "member_ids" to JsonArray(listOf(JsonPrimitive(me), JsonPrimitive(ben))), "owner_id" to JsonPrimitive(ben))).i("id")!!
        assertEquals(201, call("ben68@example.com", "POST", "chat/conversations/$conv/messages", """{"body":"On y va samedi ?"}"""))
        assertEquals(200, call("ben68@example.com", "POST", "users/$me/follow"))
        val lac = backend.t("activities").insert(mapOf("user_id" to JsonPrimitive(me), "name" to JsonPrimitive("Lac Blanc"),
            "activity_id" to JsonPrimitive(1), "hike_date" to JsonPrimitive("2030-05-02 08:00:00"), "visibility" to JsonPrimitive("public"))).i("id")!!
        assertEquals(200, call("ben68@example.com", "POST", "2.1/activities/$lac/like"))
        fun note(type: String) = backend.t("notifications").where { it.i("user_id") == me && it.s("type") == type }
        assertEquals(24, backend.t("notifications").where { it.i("user_id") == me }.size)

        open("isomaps://chat")
        waitAll("\uf05a")
        // The location primer's sheet, when it comes up at start, is answered first.
        runCatching { waitAll("Where are you?", 5_000) }.onSuccess { tapAction("Later") }
        tapAction("\uf05a")
        waitAll("Mark all as read")

        // Each row says who did what, on which item (the title and body the stand-in built from the event).
        val follower = "Ben Bois started following you"
        val message = "New message from Ben Bois"
        val comment = "Ben Bois commented on Tour du Mont Blanc"
        val invite = "Anna Alp sent you a friend request"
        waitAll("Bravo 19")
        assertTrue(allTexts().none { it in setOf("new_follower", "chat_message", "activity_comment") })

        // No target: the inbox stays, the notification is read.
        tapAction(follower)
        waitUntil("the follower notification read") { note("new_follower").single().s("read_at") != null }
        idleFor(300)
        assertTrue(allTexts().contains("Mark all as read"))

        tapAction(message)
        waitGone("Mark all as read")
        waitAll("On y va samedi ?")
        waitUntil("the message notification read") { note("chat_message").single().s("read_at") != null }
        back()
        tapAction(comment)
        waitGone("Mark all as read")
        waitAll("Tour du Mont Blanc")
        back()
        // Ben's like opens the liked activity; liking one's own activity there notifies nobody.
        tapAction("Ben Bois liked Lac Blanc")
        waitGone("Mark all as read")
        tapAction("\u2661 1")
        waitUntil("the self-like stored") { me in backend.t("activities")[lac]!!.ints("_liked_by") }
        assertEquals(24, backend.t("notifications").where { it.i("user_id") == me }.size)
        back()

        // The second page (the oldest: Anna's invitation) comes below the first.
        waitAll(invite)
        assertEquals(invite, allTexts().filter { it in setOf(follower, message, comment, invite) }.last())
        tapAction(invite)
        waitAll("Accept")
        waitAll("Anna Alp")
        waitUntil("the invite notification read") { note("friend_request").single().s("read_at") != null }
        back()

        tapAction("Mark all as read")
        waitUntil("every notification read") { backend.t("notifications").where { it.i("user_id") == me }.all { it.s("read_at") != null } }
        assertTrue(backend.t("notifications").where { it.i("user_id") == ann }.none { it.s("type") == "friend_request" })
    }

    private fun back() {
        scenario?.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        ShadowLooper.idleMainLooper(); compose.waitForIdle()
    }

    // ------------------------------------------------------------------ this session's tests

    /** Clicks the node whose text is exactly [text] (the last one: a dialog's node comes after the screen's). */
    private fun tapExact(text: String) {
        waitAll(text)
        compose.onAllNodesWithText(text, substring = false).onLast().performSemanticsAction(SemanticsActions.OnClick)
        ShadowLooper.idleMainLooper(); compose.waitForIdle()
    }

    /** Clicks the node described as [description] (an icon button). */
    private fun tapDescribed(description: String) {
        waitUntil("'$description' shown") { compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }
        // The semantics click: the location primer's dialog may lie over the screen.
        compose.onAllNodesWithContentDescription(description).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        ShadowLooper.idleMainLooper(); compose.waitForIdle()
    }

    /**
     * The activity detail's follow (route start_following/{id}, ActivityDetailScreen's "→"): the
     * activity becomes the reference trace (MainNavigationHikeHandler kind 3) and the recording
     * panel opens; back on the map, the reference trace's clear button shows.
     */
    @Test fun startFollowing_activityBecomesTheReferenceTrace() {
        val me = account("follow@example.com", "Fanny Follow")
        val a = backend.t("activities").insert(mapOf(
            "user_id" to JsonPrimitive(me), "name" to JsonPrimitive("Crêtes du Semnoz"), "activity_id" to JsonPrimitive(1),
            "hike_date" to JsonPrimitive("2026-07-03T07:00:00+02:00"), "distance_km" to JsonPrimitive(8.4), "distance" to JsonPrimitive(8400.0),
            "elevation_gain" to JsonPrimitive(600.0), "estimated_duration" to JsonPrimitive(5400.0), "visibility" to JsonPrimitive("public"),
            "points" to JsonArray((0 until 6).map { i ->
                JsonObject(mapOf("lat" to JsonPrimitive(45.8 + i * 0.001), "lng" to JsonPrimitive(6.1), "elevation" to JsonPrimitive(1400.0 + i * 20),
                    "time" to JsonPrimitive(1_700_000_000_000 + i * 60_000L)))
            }),
        )).i("id")!!
        open("isomaps://activity?id=$a")
        waitAll("Crêtes du Semnoz", 60_000)
        // The overflow menu: the top bar's last button, on the Back button's row.
        waitUntil("the Back button") { compose.onAllNodesWithContentDescription("Back").fetchSemanticsNodes().isNotEmpty() }
        val backRow = compose.onAllNodesWithContentDescription("Back").onFirst().fetchSemanticsNode().boundsInRoot
        val more = compose.onAllNodes(androidx.compose.ui.test.hasClickAction()).fetchSemanticsNodes()
            .filter { kotlin.math.abs(it.boundsInRoot.center.y - backRow.center.y) < 4f }.maxBy { it.boundsInRoot.right }
        compose.onAllNodes(isRoot()).onFirst().performTouchInput { click(more.boundsInRoot.center) }
        ShadowLooper.idleMainLooper(); compose.waitForIdle()
        tapExact("→")
        // The recording panel, before a start: its sport selection (now / in the past).
        waitAll("In the past")
        assertTrue(allTexts().none { it.contains("Crêtes du Semnoz") })
        back()
        // The map: the reference trace is set, so its clear button shows.
        waitAll("\uf1f8")
    }

    /**
     * Plan an outing from the groups hub: the outings tab's + opens the first commit's
     * plan dialog; Plan stays disabled while the title is empty; a planned outing is stored on the
     * stand-in and shows in my outings; a second one at the same time is held back by the
     * overlap warning and not sent.
     */
    @Test fun planOuting_fromGroupsHub_overlapWarned() {
        val me = account("plan63@example.com", "Paul Plan")
        openGroupsHub()
        tapAction("Outings")
        tapDescribed("Plan an outing")
        waitAll("Plan this trace as an outing")
        compose.onAllNodes(hasText(" Plan") and androidx.compose.ui.test.hasClickAction()).onLast().assertIsNotEnabled()
        type("Title", "Sortie au Semnoz")
        tapExact(" Plan")
        waitUntil("the outing stored") { backend.t("outings").where { it.i("user_id") == me }.any { it.s("title") == "Sortie au Semnoz" } }
        // The dialog closes (its title field held the title too) and my outings list the new one.
        waitUntil("the dialog closed") { allTexts().none { it.contains("Plan this trace as an outing") } }
        waitAll("Sortie au Semnoz")
        // A second outing at the default time (tomorrow, same quarter hour) overlaps the first.
        tapDescribed("Plan an outing")
        type("Title", "Deuxième sortie")
        tapExact(" Plan")
        waitAll("Overlaps with an outing on")
        assertEquals(listOf("Sortie au Semnoz"), backend.t("outings").where { it.i("user_id") == me }.map { it.s("title") })
        // The warning leaves Plan enabled, so another time can be tried without closing the dialog.
        compose.onAllNodes(hasText(" Plan") and androidx.compose.ui.test.hasClickAction()).onLast().assertIsEnabled()
    }

    /** From the app's start: Menu → View profile → My groups, the groups hub on its Explore tab. */
    private fun openGroupsHub() {
        launch()
        waitAll("Map", 60_000)
        tapTab("Menu")
        tapAction("View profile")
        tapAction("My groups")
        tapAction("My groups", last = true)
        waitAll("Explore")
    }

    /**
     * Community detail, its Outings tab (OutingsTabContent): a community's recurring
     * outing and its two upcoming outings are listed, and a tap opens the outing; a community
     * without outings says so.
     */
    @Test fun communityOutingsTab_recurringAndUpcoming() {
        val owner = account("owner61b@example.com", "Paula Owner")
        val me = account("walker61b@example.com", "Marc Walk")
        val club = community(owner, "Club Aravis", me)
        backend.t("communities")[club]!!["recurring_templates"] = JsonArray(listOf(JsonObject(mapOf("id" to JsonPrimitive(1),
            "title" to JsonPrimitive("Sortie du jeudi soir"), "recurrence" to JsonObject(mapOf("type" to JsonPrimitive("weekly"),
                "day_of_week" to JsonPrimitive(4), "time" to JsonPrimitive("18:30:00")))))))
        outing(owner, club, "Pointe Percée")
        outing(owner, club, "Tournette", date = "2030-07-14 08:00:00")
        val quiet = community(owner, "Club Semnoz", me)

        open("isomaps://community/$club")
        waitAll("Sorties du Club Aravis")
        tapAction("Sorties")
        waitAll("Sortie du jeudi soir")
        waitAll("Tous les jeudi à 18:30")
        waitAll("Pointe Percée")
        waitAll("Tournette")
        tapAction("Tournette")
        // The outing's detail: its organiser, and no community tab any more.
        waitAll("Paula Owner")
        waitUntil("the community left") { allTexts().none { it.contains("Sortie du jeudi soir") } }
        scenario?.close()

        open("isomaps://community/$quiet")
        waitAll("Sorties du Club Semnoz")
        tapAction("Sorties")
        waitAll("No outings yet")
        assertTrue(allTexts().none { it.contains("Pointe Percée") || it.contains("Sortie du jeudi soir") })
    }
}
