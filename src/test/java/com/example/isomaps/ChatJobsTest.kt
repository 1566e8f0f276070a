package com.example.isomaps

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.click
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.example.isomaps.network.ApiService
import com.example.isomaps.services.IsomapsFcmService
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.location.ShadowLocationServices
import stubs.microphone.ShadowMicrophone

/** Chat, run from the app's start between two accounts on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMicrophone::class, ShadowLocationServices::class], instrumentedPackages = ["com.google.android.gms.location"])
class ChatJobsTest : AppHarness() {

    /** The host's network counts as validated (NetworkUtils.isConnected), so the screens' polling runs. */
    @Before fun validatedNetwork() = network(validated = true)

    private fun tapIcon(description: String) {
        waitUntil("no '$description' button") { compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithContentDescription(description).onFirst().performClick()
        ShadowLooper.idleMainLooper(); compose.waitForIdle()
    }

    private fun longPress(text: String) {
        waitFor(text)
        compose.onAllNodesWithText(text, substring = true).onLast().performTouchInput { longClick() }
        ShadowLooper.idleMainLooper(); compose.waitForIdle()
    }

    /** Types into the message bar (the last text field of the screen). */
    private fun type(text: String) {
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput(text)
        ShadowLooper.idleMainLooper(); compose.waitForIdle()
    }

    private fun uid(email: String) = backend.userByEmail(email)!!["id"].toString().toInt()

    /** Idles the main looper with its clock moved on, so that the screens' polling (5 s) runs. */
    private fun advance(seconds: Int) = repeat(seconds * 4) {
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS); compose.mainClock.advanceTimeBy(250); compose.waitForIdle(); Thread.sleep(20)
    }

    /** Waits for [text] while the clock moves on (a message that only polling brings in). */
    private fun waitPolled(text: String) = waitUntil("'$text' not shown", 40_000) { advance(1); shown(text) }

    /** Another account's token, got as the app gets one (otp/send, otp/verify), for its own HTTP calls. */
    private fun tokenOf(email: String): String = runBlocking {
        val auth = ApiService(ApplicationProvider.getApplicationContext()).authApi
        auth.otpSend(mapOf("email" to email)).getOrThrow()
        auth.otpVerify(mapOf("email" to email, "code" to backend.lastCodeFor(email)!!)).getOrThrow().token
    }

    /** A call to the stand-in as another account (Bob on his phone). */
    private fun callAs(token: String, method: String, path: String, json: String? = null): String {
        val req = Request.Builder().url(backend.baseUrl + "/api/" + path).header("Authorization", "Bearer $token")
            .header("Accept", "application/json")
            .method(method, json?.toRequestBody("application/json".toMediaType()))
            .build()
        return OkHttpClient().newCall(req).execute().use { r -> assertTrue("$path: ${r.code}", r.isSuccessful); r.body!!.string() }
    }

    private fun message(conv: Int, body: String) = messagesOf(conv).single { it["body"].toString().trim('"') == body }

    /** Two accounts (Bob, then Ada signed in) with a direct conversation between them; its id. */
    private fun twoAccounts(ada: String, bob: String): Int {
        named(bob, "Bob Marley")
        named(ada, "Ada Lovelace")
        val c = backend.t("conversations").insert(mapOf("type" to JsonPrimitive("direct"),
            "member_ids" to JsonArray(listOf(JsonPrimitive(uid(ada)), JsonPrimitive(uid(bob)))), "owner_id" to JsonPrimitive(uid(bob))))
        return c["id"].toString().toInt()
    }

    private fun postAs(email: String, conv: Int, body: String) = backend.t("messages").insert(mapOf(
        "conversation_id" to JsonPrimitive(conv), "user_id" to JsonPrimitive(uid(email)), "body" to JsonPrimitive(body),
        "attachments" to JsonArray(emptyList())))

    private fun messagesOf(conv: Int) = backend.t("messages").where { it["conversation_id"].toString().toInt() == conv }

    private fun openConversation(conv: Int) =
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("isomaps://chat?conversation_id=$conv"), ApplicationProvider.getApplicationContext(), AuthActivity::class.java))

    /** Text messages both ways, read back on the stand-in and on screen; an empty message is not sent. */
    @Test fun sendAndReadBackBetweenTwoAccounts() {
        val conv = conversationBobOpened("ada65@test.invalid", "bob65@test.invalid", "Salut Ada, on monte au refuge samedi ?")
        waitFor("Bob Marley")
        // An empty message: the send button does not appear, nothing is posted.
        type("   ")
        assertTrue(compose.onAllNodesWithContentDescription("Envoyer").fetchSemanticsNodes().isEmpty())
        idleFor(300)
        assertEquals(1, messagesOf(conv).size)
        compose.onAllNodes(hasSetTextAction()).onLast().performTextClearance()
        type("Oui, départ 8h du parking")
        tapIcon("Envoyer")
        waitUntil("the message reaches the stand-in") { messagesOf(conv).size == 2 }
        val sent = messagesOf(conv).last()
        assertEquals("Oui, départ 8h du parking", sent["body"].toString().trim('"'))
        assertEquals(uid("ada65@test.invalid"), sent["user_id"].toString().toInt())
        waitFor("Oui, départ 8h du parking")
        // Bob answers from his phone: the screen's polling brings it in.
        val bob = tokenOf("bob65@test.invalid")
        callAs(bob, "POST", "chat/conversations/$conv/messages", """{"body":"Parfait, à samedi"}""")
        waitPolled("Parfait, à samedi")
        val bobsId = message(conv, "Parfait, à samedi")["id"].toString().toInt()

        // React to Bob's message (the menu's React: a thumbs-up), kept on the stand-in and shown under it.
        longPress("Parfait, à samedi"); tap("React")
        waitUntil("the reaction reaches the stand-in") { message(conv, "Parfait, à samedi")["_reactions"].toString().contains("\uD83D\uDC4D") }
        waitPolled("\uD83D\uDC4D 1")

        // Reply to it: the reply bar shows the quoted text; the reply is posted with reply_to_id.
        longPress("Parfait, à samedi"); tap("Reply")
        waitFor("↪ Parfait, à samedi")
        type("Je prends la corde")
        tapIcon("Envoyer")
        waitUntil("the reply reaches the stand-in") { messagesOf(conv).any { it["body"].toString().contains("Je prends la corde") } }
        assertEquals(bobsId, message(conv, "Je prends la corde")["reply_to_id"].toString().toInt())

        // Edit my first message in the editor; the stand-in keeps the new text and the bubble says "edited".
        longPress("Oui, départ 8h du parking"); tap("Edit")
        waitFor("Save")
        compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("Oui, départ 7h30 du parking")
        tap("Save")
        waitUntil("the edit reaches the stand-in") { messagesOf(conv).any { it["body"].toString().contains("7h30") } }
        waitPolled("Oui, départ 7h30 du parking")
        waitFor("edited")

        // Pin it: the banner shows it; delete the reply: gone from the stand-in and the screen.
        longPress("Oui, départ 7h30 du parking"); tap("Épingler")
        waitUntil("the pin reaches the stand-in") { message(conv, "Oui, départ 7h30 du parking")["pinned_at"] != null }
        waitFor("📌 Oui, départ 7h30 du parking")
        longPress("Je prends la corde"); tap("Delete")
        waitUntil("the message leaves the stand-in") { messagesOf(conv).none { it["body"].toString().contains("Je prends la corde") } }
        waitUntil("the message leaves the screen") { advance(1); !shown("Je prends la corde") }
        assertEquals(3, messagesOf(conv).size)
        // Search the conversation: the stand-in finds the one message that names the parking.
        tapIcon("Search")
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("parking")
        waitFor("1 results")
    }
    private fun friends(a: String, b: String) = backend.t("friendships").insert(mapOf("a" to JsonPrimitive(uid(a)), "b" to JsonPrimitive(uid(b))))

    private fun conv(id: Int) = backend.t("conversations").all().single { it["id"].toString().toInt() == id }

    private fun chatList() =
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("isomaps://chat"), ApplicationProvider.getApplicationContext(), AuthActivity::class.java))

    /** The conversation list with unread counts, search, archive and unarchive, delete; polling brings new messages; reading clears the count. */
    @Test fun listSearchArchiveDeleteConversations() {
        val direct = twoAccounts("ada64@test.invalid", "bob64@test.invalid")
        named("carl64@test.invalid", "Carl Sagan")
        storeSession("ada64@test.invalid")
        val group = backend.t("conversations").insert(mapOf("type" to JsonPrimitive("group"), "name" to JsonPrimitive("Refuge du Goûter"),
            "member_ids" to JsonArray(listOf(uid("ada64@test.invalid"), uid("bob64@test.invalid"), uid("carl64@test.invalid")).map { JsonPrimitive(it) }),
            "owner_id" to JsonPrimitive(uid("ada64@test.invalid"))))["id"].toString().toInt()
        postAs("bob64@test.invalid", direct, "Tu as vu la météo ?")
        postAs("bob64@test.invalid", direct, "Ça se couvre")
        postAs("carl64@test.invalid", group, "Qui réserve le refuge ?")
        chatList()
        waitFor("Bob Marley"); waitFor("Refuge du Goûter")
        waitFor("Ça se couvre"); waitFor("Qui réserve le refuge ?")
        assertTrue("unread counts", shown("2") && shown("1"))
        // Search by name: only the group stays.
        tap("\uf002")
        type("refuge")
        waitUntil("search keeps the group only") { shown("Refuge du Goûter") && !shown("Bob Marley") }
        tap("\uf00d")
        waitFor("Bob Marley")
        // A new message of Carl comes in by the list's polling.
        postAs("carl64@test.invalid", group, "Moi, c'est fait")
        waitPolled("Moi, c'est fait")
        // Archive the direct conversation: it leaves the list and shows under Archives; unarchive brings it back.
        longPress("Bob Marley"); tap("Archiver")
        waitUntil("archived on the stand-in") { conv(direct)["_archived_by"].toString().contains(uid("ada64@test.invalid").toString()) }
        waitUntil("archived conversation leaves the list") { !shown("Bob Marley") }
        tap("Archives")
        waitFor("Bob Marley")
        longPress("Bob Marley"); tap("Désarchiver")
        waitUntil("unarchived on the stand-in") { !conv(direct)["_archived_by"].toString().contains(uid("ada64@test.invalid").toString()) }
        // The filter chip (the title above it reads "Messages" too).
        compose.onAllNodes(hasText("Messages") and isSelectable()).onFirst().performClick()
        waitFor("Bob Marley")
        // Delete the group (after its confirmation): gone for Ada.
        longPress("Refuge du Goûter"); tap("Delete")
        waitFor("Delete this message?")
        compose.onAllNodesWithText("Delete", substring = false).onLast().performClick()
        waitUntil("deleted on the stand-in") { conv(group)["_deleted_by"].toString().contains(uid("ada64@test.invalid").toString()) }
        waitUntil("deleted conversation leaves the list") { advance(1); !shown("Refuge du Goûter") }
        // Reading Bob's conversation clears its unread count: on the stand-in and in the list.
        tap("Bob Marley")
        waitFor("Tu as vu la météo ?")
        val ada = tokenOf("ada64@test.invalid")
        waitUntil("read on the stand-in") { callAs(ada, "GET", "chat/unread-count").contains("\"total\":0") }
        tapIcon("Back")
        waitFor("Ça se couvre")
        waitUntil("the unread badge leaves the list") { advance(1); compose.onAllNodesWithText("2", substring = false, useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }
    }

    /** A new group from the list (name and friends), its settings: rename, add a member; a new direct conversation. */
    @Test fun newGroupAndDirectConversationAndGroupSettings() {
        // This test counts every group on the stand-in, which keeps the groups of the class's earlier tests: drop them.
        backend.t("conversations").where { it["type"].toString().trim('"') == "group" }.forEach { backend.t("conversations").delete(it["id"].toString().toInt()) }
        twoAccounts("ada66@test.invalid", "bob66@test.invalid")
        named("carl66@test.invalid", "Carl Sagan")
        named("dora66@test.invalid", "Dora Maar")
        storeSession("ada66@test.invalid")
        friends("ada66@test.invalid", "bob66@test.invalid"); friends("ada66@test.invalid", "carl66@test.invalid"); friends("ada66@test.invalid", "dora66@test.invalid")
        chatList()
        waitFor("Messages")
        // A direct conversation with Dora: stored with the two of them.
        tap("\uf044"); tap("New message")
        tap("Dora Maar")
        waitUntil("the direct conversation reaches the stand-in") {
            backend.t("conversations").where { it["type"].toString().trim('"') == "direct" && (it["member_ids"] as JsonArray).map { m -> m.toString().toInt() }.toSet() ==
                setOf(uid("ada66@test.invalid"), uid("dora66@test.invalid")) }.size == 1
        }
        scenario?.close()
        chatList()
        waitFor("Dora Maar")
        tap("\uf044"); tap("New group")
        waitFor("Carl Sagan")
        // No name yet, then a name and one member only: "Create group" stays disabled and nothing is created.
        tap("Bob Marley")
        tap("Create group", exact = true)
        idleFor(300)
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Traversée des Écrins")
        compose.onAllNodes(hasText("Create group", substring = false) and androidx.compose.ui.test.hasClickAction()).onFirst().assertIsNotEnabled()
        tap("Create group", exact = true)
        idleFor(300)
        assertEquals(0, backend.t("conversations").where { it["type"].toString().trim('"') == "group" }.size)
        // A second member: the group is created.
        tap("Carl Sagan")
        tap("Create group", exact = true)
        waitUntil("the group reaches the stand-in") { backend.t("conversations").where { it["type"].toString().trim('"') == "group" }.size == 1 }
        val g = backend.t("conversations").where { it["type"].toString().trim('"') == "group" }.single()
        assertEquals(setOf(uid("ada66@test.invalid"), uid("bob66@test.invalid"), uid("carl66@test.invalid")),
            (g["member_ids"] as JsonArray).map { it.toString().toInt() }.toSet())
        // The new group opens (here through its link: under the test host the screen's coroutine
        // resumes off the main thread after the request, where navigation refuses to run); its
        // settings: add Dora, rename.
        scenario?.close()
        openConversation(g["id"].toString().toInt())
        waitFor("Traversée des Écrins")
        tapIcon("Members")
        waitFor("Members (3)")
        tap("Search members")
        waitFor("Dora Maar")
        // The add button of Dora's row (the search results come after the members).
        compose.onAllNodesWithText("\uf234").onLast().performClick()
        waitUntil("Dora joins the group on the stand-in") { (conv(g["id"].toString().toInt())["member_ids"] as JsonArray).size == 4 }
        tap("✏️")
        compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("Écrins 2026")
        tap("OK")
        waitUntil("renamed on the stand-in") { conv(g["id"].toString().toInt())["name"].toString().contains("Écrins 2026") }
    }

    /** The shared photos, files and links of a conversation, from what was posted in it; a conversation with none says so in each tab. */
    @Test fun sharedMediaFilesAndLinks() {
        val c = twoAccounts("ada67@test.invalid", "bob67@test.invalid")
        fun att(id: Int, name: String, mime: String) = JsonObject(mapOf("id" to JsonPrimitive(id), "file_name" to JsonPrimitive(name),
            "mime" to JsonPrimitive(mime), "size" to JsonPrimitive(2048), "url" to JsonPrimitive("${backend.baseUrl}/api/chat/attachment/$id")))
        backend.t("messages").insert(mapOf("conversation_id" to JsonPrimitive(c), "user_id" to JsonPrimitive(uid("bob67@test.invalid")),
            "attachments" to JsonArray(listOf(att(901, "sommet.jpg", "image/jpeg"), att(902, "topo-voie-normale.pdf", "application/pdf")))))
        backend.t("messages").insert(mapOf("conversation_id" to JsonPrimitive(c), "user_id" to JsonPrimitive(uid("bob67@test.invalid")),
            "attachments" to JsonArray(listOf(att(903, "horaires-navette.pdf", "application/pdf")))))
        postAs("ada67@test.invalid", c, "Le topo est ici https://refuges.example/goûter et la météo https://meteo.example/chamonix")
        openConversation(c)
        waitFor("Bob Marley")
        tapIcon("Info")
        waitFor("Photos"); waitFor("Files"); waitFor("Links")
        tap("Files")
        waitFor("topo-voie-normale.pdf"); waitFor("horaires-navette.pdf")
        assertTrue(!shown("sommet.jpg"))
        tap("Links")
        waitFor("refuges.example"); waitFor("meteo.example")
        // Photos: the conversation's one image, not its PDFs.
        tap("Photos")
        waitUntil("one photo") { compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())).fetchSemanticsNodes().size == 1 }
        assertTrue(!shown("No photos"))
        // A conversation where nothing was shared: each tab says so.
        scenario?.close()
        named("carl67@test.invalid", "Carl Sagan")
        storeSession("ada67@test.invalid")
        val empty = backend.t("conversations").insert(mapOf("type" to JsonPrimitive("direct"),
            "member_ids" to JsonArray(listOf(JsonPrimitive(uid("ada67@test.invalid")), JsonPrimitive(uid("carl67@test.invalid")))),
            "owner_id" to JsonPrimitive(uid("carl67@test.invalid"))))["id"].toString().toInt()
        postAs("carl67@test.invalid", empty, "Rien à partager")
        openConversation(empty)
        waitFor("Rien à partager")
        tapIcon("Info")
        waitFor("No photos")
        tap("Files"); waitFor("No files")
        tap("Links"); waitFor("No links")
    }

    /** More photos and files than a page (30): scrolling to the end of each tab brings in the next page. */
    @Test fun sharedMediaNextPageOnScrolling() {
        val c = twoAccounts("ada68@test.invalid", "bob68@test.invalid")
        fun att(id: Int, name: String, mime: String) = JsonObject(mapOf("id" to JsonPrimitive(id), "file_name" to JsonPrimitive(name),
            "mime" to JsonPrimitive(mime), "size" to JsonPrimitive(2048), "url" to JsonPrimitive("${backend.baseUrl}/api/chat/attachment/$id")))
        backend.t("messages").insert(mapOf("conversation_id" to JsonPrimitive(c), "user_id" to JsonPrimitive(uid("bob68@test.invalid")),
            "attachments" to JsonArray((1..35).flatMap { listOf(att(2000 + it, "sommet-$it.jpg", "image/jpeg"), att(3000 + it, "topo-$it.pdf", "application/pdf")) })))
        openConversation(c)
        waitFor("Bob Marley")
        tapIcon("Info")
        fun scrollTo(i: Int) = runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToIndex(i) }.isSuccess
        waitUntil("no second page of photos") { scrollTo(29); scrollTo(34) }
        tap("Files")
        waitFor("topo-1.pdf")
        waitUntil("no second page of files") { scrollTo(29); scrollTo(34) && shown("topo-35.pdf") }
    }

    /** A chat push posts a notification, except while that conversation is open. */
    @Test fun chatPushNotifiesExceptForTheOpenConversation() {
        val c = twoAccounts("ada70@test.invalid", "bob70@test.invalid")
        val other = backend.t("conversations").insert(mapOf("type" to JsonPrimitive("group"), "name" to JsonPrimitive("Club alpin"),
            "member_ids" to JsonArray(listOf(JsonPrimitive(uid("ada70@test.invalid")), JsonPrimitive(uid("bob70@test.invalid")))),
            "owner_id" to JsonPrimitive(uid("bob70@test.invalid"))))["id"].toString().toInt()
        openConversation(c)
        waitFor("Bob Marley")
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        val nm = shadowOf(ctx.getSystemService(NotificationManager::class.java))
        val service = Robolectric.setupService(IsomapsFcmService::class.java)
        fun push(id: Int, body: String) = service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setData(mapOf("type" to "chat_message", "conversation_id" to id.toString(), "title" to "Bob Marley", "body" to body)).build())
        push(c, "Tu es là ?")
        idleFor(300)
        assertTrue(nm.allNotifications.none { it.channelId == "isomaps_chat" })
        push(other, "Sortie dimanche")
        idleFor(300)
        val n = nm.allNotifications.single { it.channelId == "isomaps_chat" }
        assertEquals("isomaps://chat?conversation_id=$other", shadowOf(n.contentIntent).savedIntent.dataString)
    }

    /** A voice message from the microphone, an attachment from the file picker, a forward to another conversation. */
    @Test fun voiceMessageAttachmentAndForward() {
        val c = twoAccounts("ada65b@test.invalid", "bob65b@test.invalid")
        val other = backend.t("conversations").insert(mapOf("type" to JsonPrimitive("group"), "name" to JsonPrimitive("Club alpin"),
            "member_ids" to JsonArray(listOf(JsonPrimitive(uid("ada65b@test.invalid")), JsonPrimitive(uid("bob65b@test.invalid")))),
            "owner_id" to JsonPrimitive(uid("bob65b@test.invalid"))))["id"].toString().toInt()
        postAs("bob65b@test.invalid", c, "Rendez-vous au col à 9h")
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(ctx).denyPermissions(Manifest.permission.RECORD_AUDIO)
        openConversation(c)
        waitFor("Rendez-vous au col à 9h")
        // Forward Bob's message to the club.
        longPress("Rendez-vous au col à 9h"); tap("Forward")
        tap("Club alpin")
        waitUntil("the forward reaches the stand-in") { messagesOf(other).any { it["body"].toString().contains("Rendez-vous au col à 9h") } }
        // Voice: without the microphone's permission, the mic asks for it and nothing records.
        tap("\uf130")
        scenario!!.onActivity { a -> assertTrue(shadowOf(a).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.RECORD_AUDIO)) }
        idleFor(300)
        assertTrue(allTexts().none { recordingSeconds.matches(it) })
        // Granted: the microphone records (the bar shows the running seconds), the send posts an audio file.
        shadowOf(ctx).grantPermissions(Manifest.permission.RECORD_AUDIO)
        tap("\uf130")
        waitUntil("the bar shows the recording's seconds") { allTexts().any { recordingSeconds.matches(it) } }
        advance(2)
        tap("\uf062")
        waitUntil("the voice message reaches the stand-in") { messagesOf(c).any { it["attachments"].toString().contains("audio/mp4") } }
        // Attachment: the picker's file is uploaded with its name.
        val file = java.io.File(ctx.cacheDir, "itineraire.pdf").apply { writeBytes("%PDF-1.4 itinéraire".toByteArray()) }
        tap("\uf0c6")
        idleFor(300)
        scenario!!.onActivity { a ->
            val started = shadowOf(a).nextStartedActivityForResult
            shadowOf(a).receiveResult(started.intent, android.app.Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        waitUntil("the attachment reaches the stand-in") { messagesOf(c).any { it["attachments"].toString().contains("itineraire.pdf") } }
        waitFor("itineraire.pdf")
        // A poll of Bob's (one answer): in its dialog, Ada's tap votes at once, the vote is kept on the stand-in and her choice is ticked.
        val bob = tokenOf("bob65b@test.invalid")
        callAs(bob, "POST", "chat/conversations/$c/polls", """{"question":"Départ samedi ?","options":["7h","8h"]}""")
        waitPolled("Départ samedi ?")
        tap("Départ samedi ?")
        tap("☐ 8h", last = true)
        waitUntil("the vote reaches the stand-in") { backend.t("polls").all().single()["_votes"].toString().contains("\"option_id\":2") }
        waitFor("☑ 8h")
    }
    /** Rules of a conversation: another's message can't be edited or deleted from its menu (copy works); a file of a refused type is not sent. */
    @Test fun chatRules_othersMessageMenuAndRefusedFileType() {
        val c = conversationBobOpened("ada65c@test.invalid", "bob65c@test.invalid", "Le code du local à skis est 4521")
        longPress("Le code du local à skis est 4521")
        waitFor("Reply")
        assertTrue("no edit or delete on Bob's message", !shown("Edit") && !shown("Delete"))
        tap("Copy")
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        val clip = ctx.getSystemService(android.content.ClipboardManager::class.java)!!.primaryClip!!
        assertEquals("Le code du local à skis est 4521", clip.getItemAt(0).text.toString())
        // A program file: refused before any upload, with the accepted formats.
        val file = java.io.File(ctx.cacheDir, "installeur.exe").apply { writeBytes(byteArrayOf(0x4d, 0x5a, 0, 0)) }
        tap("\uf0c6")
        idleFor(300)
        scenario!!.onActivity { a ->
            val started = shadowOf(a).nextStartedActivityForResult
            shadowOf(a).receiveResult(started.intent, android.app.Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        idleFor(500)
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("(.exe)"))
        assertEquals(1, messagesOf(c).size)
    }

    /** Types into the text field of the open dialog whose label is [label]. */
    private fun fill(label: String, text: String) {
        compose.onAllNodes(hasSetTextAction() and hasText(label)).onFirst().performTextInput(text)
        ShadowLooper.idleMainLooper(); compose.waitForIdle()
    }

    private fun pollsOf(conv: Int) = backend.t("polls").where { it["conversation_id"].toString().toInt() == conv }

    /** Polls: a poll made in the conversation's dialog is posted and shown; one with a single option is refused; vote and close. */
    @Test fun pollCreatedVotedAndClosed() {
        val c = conversationBobOpened("ada65d@test.invalid", "bob65d@test.invalid", "On décide pour samedi soir ?")
        // A single option: the server refuses the poll, nothing is stored and the list stays as it was.
        tapIcon("New poll")
        waitFor("Question")
        fill("Question", "Où dort-on ?"); fill("Option 1", "Refuge")
        tap("Create")
        idleFor(500)
        assertEquals(0, pollsOf(c).size)
        assertEquals(1, messagesOf(c).size)
        // Three options, several answers allowed.
        tapIcon("New poll")
        waitFor("Question")
        fill("Question", "Où dort-on samedi ?"); fill("Option 1", "Refuge"); fill("Option 2", "Tente")
        compose.onAllNodesWithText("+ Add option").onFirst().performScrollTo().performClick()
        fill("Option 3", "Bivouac")
        compose.onAllNodes(isToggleable() and hasAnySibling(hasText("Multiple answers"))).onFirst().performScrollTo().performClick()
        tap("Create")
        waitUntil("the poll reaches the stand-in") { pollsOf(c).size == 1 }
        val poll = pollsOf(c).single()
        assertEquals(listOf("Refuge", "Tente", "Bivouac"), (poll["options"] as JsonArray).map { (it as JsonObject)["text"].toString().trim('"') })
        assertEquals("true", poll["allow_multiple"].toString())
        assertEquals(uid("ada65d@test.invalid"), poll["creator_id"].toString().toInt())
        waitFor("Où dort-on samedi ?")
        // Bob answers Tente from his phone.
        val pollId = poll["id"].toString().toInt()
        callAs(tokenOf("bob65d@test.invalid"), "POST", "chat/polls/$pollId/vote", """{"option_ids":[2]}""")
        // A tap on the poll opens its voting dialog. Several answers: each tap ticks one, Vote sends them.
        tap("Où dort-on samedi ?")
        waitFor("Voter")
        tap("☐ Tente", last = true); waitFor("☑ Tente")
        tap("☐ Bivouac", last = true); waitFor("☑ Bivouac")
        assertTrue(!pollsOf(c).single()["_votes"].toString().contains("\"option_id\":3"))
        tap("Voter", exact = true, last = true)
        waitUntil("both votes reach the stand-in") { pollsOf(c).single()["_votes"].toString().let { it.contains("\"option_id\":2") && it.contains("\"option_id\":3") } }
        // The counts come back with the vote: Tente 2 (Bob and Ada), Bivouac 1, Refuge 0.
        fun count(option: String, n: Int) = compose.onAllNodes(hasText("$n", substring = false) and hasAnySibling(hasText(option, substring = true)),
            useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        waitUntil("the counts are read back") { count("Tente", 2) && count("Bivouac", 1) && count("Refuge", 0) }
        // Bob changes his answer to Refuge; the server's push for the poll refreshes the open dialog's counts.
        callAs(tokenOf("bob65d@test.invalid"), "POST", "chat/polls/$pollId/vote", """{"option_ids":[1]}""")
        Robolectric.setupService(IsomapsFcmService::class.java).onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setData(mapOf("type" to "chat_poll_update", "conversation_id" to c.toString(), "poll_id" to pollId.toString())).build())
        waitUntil("the push refreshes the counts") { idleFor(100); count("Tente", 1) && count("Bivouac", 1) && count("Refuge", 1) }
        // Ada made the poll: she closes it from the dialog, which closes too.
        tap("Clôturer", exact = true, last = true)
        waitUntil("the poll is closed on the stand-in") { pollsOf(c).single()["closed_at"] != null }
        waitGone("Voter", exact = true)
        waitFor("Sondage clôturé")
        // A closed poll: its dialog offers neither Vote nor close, and a tap on an option sends nothing.
        tap("Où dort-on samedi ?")
        waitUntil("the closed poll's dialog") { compose.onAllNodesWithText("Sondage clôturé").fetchSemanticsNodes().size == 2 }
        assertTrue(!shown("Voter", exact = true) && !shown("Clôturer", exact = true))
        val votes = pollsOf(c).single()["_votes"].toString()
        tap("Refuge", last = true); idleFor(500)
        assertEquals(votes, pollsOf(c).single()["_votes"].toString())
        assertTrue(count("Refuge", 1))
    }

    /** Selection: More on my message starts selection mode; my messages are picked (not Bob's) and deleted together. */
    // A taller screen than Robolectric's default (470 dp), so that the message menu's last line (More) is on it.
    @Config(qualifiers = "w411dp-h891dp")
    @Test fun selectionModeDeletesTheSelectedMessages() {
        val c = twoAccounts("ada65e@test.invalid", "bob65e@test.invalid")
        postAs("ada65e@test.invalid", c, "Je prends le réchaud")
        postAs("bob65e@test.invalid", c, "Et moi la tente")
        postAs("ada65e@test.invalid", c, "Oublie, c'est fait")
        openConversation(c)
        waitFor("Oublie, c'est fait")
        // Bob's message offers no More (only mine do).
        longPress("Et moi la tente"); waitFor("Reply")
        assertTrue(!shown("More"))
        tap("Copy")
        longPress("Oublie, c'est fait"); tap("More")
        waitUntil("one selected") { compose.onAllNodesWithText("1", substring = false).fetchSemanticsNodes().isNotEmpty() }
        // A tap beside a message picks it in selection mode; Bob's can't be picked.
        fun pick(text: String) = compose.onAllNodesWithText(text, substring = true).onLast().performTouchInput { click(androidx.compose.ui.geometry.Offset(-15f, centerY)) }
        pick("Et moi la tente"); idleFor(200)
        pick("Je prends le réchaud"); idleFor(200)
        waitUntil("two selected") { compose.onAllNodesWithText("2", substring = false).fetchSemanticsNodes().isNotEmpty() }
        // Delete asks first: cancelled, nothing goes; confirmed, both go.
        tapIcon("Delete")
        waitFor("Les messages seront supprimés pour tous les participants.")
        tap("Cancel"); idleFor(300)
        assertEquals(3, messagesOf(c).size)
        tapIcon("Delete")
        waitFor("Les messages seront supprimés pour tous les participants.")
        compose.onAllNodesWithText("Delete", substring = false).onLast().performClick()
        waitUntil("both leave the stand-in") { messagesOf(c).size == 1 }
        assertEquals("Et moi la tente", messagesOf(c).single()["body"].toString().trim('"'))
        waitUntil("they leave the screen") { advance(1); !shown("Je prends le réchaud") && !shown("Oublie, c'est fait") }
        waitFor("Et moi la tente")
    }

    /** Link previews and read receipts: a link to a page the server reads gets its preview card (a tap opens it), another none; opening marks the conversation read for Bob to see. */
    @Test fun linkPreviewAndReadReceipt() {
        backend.t("link_pages").insert(mapOf("url" to JsonPrimitive("https://refuges.example/gouter"), "title" to JsonPrimitive("Refuge du Goûter"),
            "description" to JsonPrimitive("3835 m, 120 places, gardé de juin à septembre")))
        val c = conversationBobOpened("ada65f@test.invalid", "bob65f@test.invalid", "Tu as réservé ?")
        // Opening the conversation marks it read: Bob's receipts name Ada at his message.
        val bob = tokenOf("bob65f@test.invalid")
        waitUntil("Ada's read receipt on the stand-in") {
            callAs(bob, "GET", "chat/conversations/$c/messages").let { r ->
                r.contains("\"user_id\":${uid("ada65f@test.invalid")},\"last_read_at\":\"")
            }
        }
        type("Oui, ici https://refuges.example/gouter")
        tapIcon("Envoyer")
        waitUntil("the message reaches the stand-in") { messagesOf(c).size == 2 }
        assertTrue(messagesOf(c).last()["link_preview"].toString().contains("Refuge du Goûter"))
        waitPolled("3835 m, 120 places")
        waitFor("Refuge du Goûter")
        tap("3835 m, 120 places")
        scenario!!.onActivity { a ->
            val started = shadowOf(a).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals("https://refuges.example/gouter", started.dataString)
        }
        // A page the server can't read: the message goes, with no preview.
        compose.onAllNodes(hasSetTextAction()).onLast().performTextClearance()
        type("Sinon https://inconnu.example/abri")
        tapIcon("Envoyer")
        waitUntil("the second message reaches the stand-in") { messagesOf(c).size == 3 }
        assertTrue(messagesOf(c).last()["link_preview"] == null)
        waitFor("Sinon https://inconnu.example/abri")
        assertTrue(compose.onAllNodesWithText("inconnu.example", substring = false, useUnmergedTree = true).fetchSemanticsNodes().isEmpty())
    }

    /** The device's position (GPS and network fixes, location granted), as Robolectric's LocationManager plays it. */
    private fun devicePosition(lat: Double, lon: Double) {
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = ctx.getSystemService(android.location.LocationManager::class.java)!!
        for (provider in listOf(android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER)) {
            shadowOf(lm).setProviderEnabled(provider, true)
            shadowOf(lm).setLastKnownLocation(provider, android.location.Location(provider).apply {
                latitude = lat; longitude = lon; accuracy = 8f; time = System.currentTimeMillis()
            })
        }
    }

    /** The recording bar's seconds ("0:05"; a message's time such as "10:05" is not one). */
    private val recordingSeconds = Regex("0:0\\d")

    /** The live shares of [email] (the stand-in keeps the shares of every test of this class). */
    private fun liveShares(email: String) = backend.t("live_shares").all().filter { it["user_id"].toString().toInt() == uid(email) }

    /** Live position: shared for 15 min from the conversation, its link is sent there and the device's position reaches the stand-in; a second share while one runs is refused. */
    @Test fun livePositionShared() {
        devicePosition(45.8326, 6.8652)
        val c = conversationBobOpened("ada65g@test.invalid", "bob65g@test.invalid", "Tu es où ?")
        tapIcon("Share my position")
        tap("15 min")
        waitUntil("the share reaches the stand-in") { liveShares("ada65g@test.invalid").size == 1 }
        assertEquals(900, liveShares("ada65g@test.invalid").single()["duration_seconds"].toString().toInt())
        val token = liveShares("ada65g@test.invalid").single()["token"].toString().trim('"')
        waitUntil("the link is sent in the conversation") { messagesOf(c).any { it["body"].toString().contains("Je partage ma position (15 min)") } }
        assertTrue(messagesOf(c).last()["body"].toString().contains("/live/$token"))
        waitUntil("the device's position reaches the stand-in") { liveShares("ada65g@test.invalid").single()["positions"].toString().let { it.contains("45.8326") && it.contains("6.8652") } }
        waitFor("Je partage ma position (15 min)")
        // A second share while this one runs: refused and said in a toast; nothing more is sent.
        tapIcon("Share my position")
        tap("30 min")
        waitUntil("the refusal is shown") { ShadowToast.getTextOfLatestToast()?.toString() == "Session live déjà en cours" }
        assertEquals(1, liveShares("ada65g@test.invalid").size)
        assertEquals(2, messagesOf(c).size)
    }

    /** Search: the results slide in under the search bar; a tap on one closes the search and scrolls the conversation to it; a query that finds nothing shows none. */
    @Test fun searchResultsScrollToTheMessage() {
        val c = twoAccounts("ada65h@test.invalid", "bob65h@test.invalid")
        postAs("bob65h@test.invalid", c, "Le col du Galibier est ouvert ?")
        (1..24).forEach { i ->
            postAs(if (i % 2 == 0) "ada65h@test.invalid" else "bob65h@test.invalid", c, if (i == 12) "Galibier fermé jusqu'en juin" else "Message numéro $i")
        }
        openConversation(c)
        waitFor("Message numéro 24")
        // The oldest message is far up the conversation, off the screen.
        assertTrue(!shown("Le col du Galibier est ouvert ?"))
        tapIcon("Search")
        val field = compose.onAllNodes(hasSetTextAction()).onFirst()
        field.performTextInput("Tourmalet")
        waitFor("0 results")
        idleFor(300)
        assertTrue(!shown("Galibier"))
        field.performTextReplacement("Galibier")
        waitFor("2 results")
        waitFor("Le col du Galibier est ouvert ?")
        waitFor("Galibier fermé jusqu'en juin")
        assertEquals(1, compose.onAllNodesWithText("Le col du Galibier est ouvert ?").fetchSemanticsNodes().size)
        tap("Le col du Galibier est ouvert ?")
        waitUntil("the search closes") { !shown("2 results") && compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size == 1 }
        // The results are gone (their slide out ends); the conversation, scrolled up, shows the message found.
        idleFor(1_000)
        assertTrue(!shown("Galibier fermé jusqu'en juin"))
        waitFor("Le col du Galibier est ouvert ?")
    }

    /** Live position stopped: the running share is stopped from the conversation, the stand-in ends it, and a new share can start; Stop is offered only while a share runs. */
    @Test fun liveShareStopped() {
        devicePosition(45.9237, 6.8694)
        val c = conversationBobOpened("ada65i@test.invalid", "bob65i@test.invalid", "Préviens quand tu pars")
        // No share yet: the dialog offers no Stop.
        tapIcon("Share my position")
        waitFor("Partager ma position")
        assertTrue(!shown("Stop"))
        tap("1h")
        waitUntil("the share reaches the stand-in") { liveShares("ada65i@test.invalid").size == 1 }
        waitUntil("the device's position reaches the stand-in") { liveShares("ada65i@test.invalid").single()["positions"].toString().contains("45.9237") }
        waitFor("Je partage ma position (1h)")
        tapIcon("Share my position")
        tap("Stop")
        waitUntil("the stand-in ends the share") { liveShares("ada65i@test.invalid").single()["stopped_at"] != null }
        val positions = liveShares("ada65i@test.invalid").single()["positions"].toString()
        advance(25)
        assertEquals(positions, liveShares("ada65i@test.invalid").single()["positions"].toString())
        // Stopped: the dialog no longer offers Stop, and a new share starts (not refused).
        tapIcon("Share my position")
        waitFor("Partager ma position")
        assertTrue(!shown("Stop"))
        tap("15 min")
        waitUntil("the second share reaches the stand-in") { liveShares("ada65i@test.invalid").size == 2 }
        waitUntil("its link is sent") { messagesOf(c).any { it["body"].toString().contains("Je partage ma position (15 min)") } }
        assertTrue(ShadowToast.getTextOfLatestToast()?.toString() != "Session live déjà en cours")
    }

    /** Members: the group's owner removes a member from its settings; in a group of Bob's, Ada leaves (asked first, a cancel keeps her in). */
    @Test fun removeMemberAndLeaveGroup() {
        twoAccounts("ada66b@test.invalid", "bob66b@test.invalid")
        named("carl66b@test.invalid", "Carl Sagan")
        storeSession("ada66b@test.invalid")
        val ada = uid("ada66b@test.invalid"); val bob = uid("bob66b@test.invalid"); val carl = uid("carl66b@test.invalid")
        fun group(name: String, owner: Int) = backend.t("conversations").insert(mapOf("type" to JsonPrimitive("group"), "name" to JsonPrimitive(name),
            "member_ids" to JsonArray(listOf(ada, bob, carl).map { JsonPrimitive(it) }), "owner_id" to JsonPrimitive(owner)))["id"].toString().toInt()
        val mine = group("Cordée du Mont Blanc", ada)
        val bobs = group("Sortie Vercors", bob)
        fun members(id: Int) = (conv(id)["member_ids"] as JsonArray).map { it.toString().toInt() }.toSet()
        openConversation(mine)
        waitFor("Cordée du Mont Blanc")
        tapIcon("Members")
        waitFor("Members (3)")
        waitFor("Carl Sagan")
        // The remove button of the first member that is not Ada (Bob; her own row has none).
        compose.onAllNodes(androidx.compose.ui.test.hasClickAction() and hasAnySibling(hasText("Bob Marley")), useUnmergedTree = true).onFirst().performClick()
        waitUntil("Bob leaves the group on the stand-in") { members(mine) == setOf(ada, carl) }
        waitFor("Members (2)")
        waitUntil("Bob leaves the sheet") { !shown("Bob Marley") }
        scenario?.close()
        // Bob's group: Ada is a member, not its owner; leaving asks first.
        openConversation(bobs)
        waitFor("Sortie Vercors")
        tapIcon("Members")
        waitFor("Members (3)")
        tap("Delete conversation")
        waitFor("Leave this group?")
        tap("Cancel"); idleFor(300)
        assertEquals(setOf(ada, bob, carl), members(bobs))
        tap("Delete conversation")
        waitFor("Leave this group?")
        compose.onAllNodesWithText("Leave group", substring = false).onLast().performClick()
        waitUntil("Ada leaves Bob's group on the stand-in") { members(bobs) == setOf(bob, carl) }
    }

    /** Signs [email] in on the stand-in (the account is made on first use) under the public name [name]. */
    private fun named(email: String, name: String) {
        storeSession(email)
        backend.userByEmail(email)!!["public_name"] = JsonPrimitive(name)
    }

    /** Ada and Bob's conversation ([twoAccounts]) with Bob's message [bobSays], opened by Ada; its id. */
    private fun conversationBobOpened(ada: String, bob: String, bobSays: String): Int {
        val c = twoAccounts(ada, bob)
        postAs(bob, c, bobSays)
        openConversation(c)
        waitFor(bobSays)
        return c
    }
}
