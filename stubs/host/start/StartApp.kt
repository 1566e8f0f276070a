/*
 * The start command's host, not a test of the app: it starts the backend stand-in
 * (stubs/host/backend) and, under Robolectric (the app's host here), the Application and
 * AuthActivity, then writes what the screen shows to target/start/: a PNG of the window and the
 * visible texts (screen.png, screen.txt); then, with a session stored as the app stores it after
 * log-in, it starts again and writes the home graph's tabs: map, profile and settings (.png, .txt).
 * Run it with the command that the README gives.
 */
package stubs.start

import android.graphics.Bitmap
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.drawToBitmap
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import com.example.isomaps.AuthActivity
import org.junit.Rule
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStandIn
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    companion object {
        private lateinit var backend: BackendStandIn

        @JvmStatic @BeforeClass fun startBackend() {
            stubs.keystore.FakeAndroidKeyStore.install()
            backend = BackendStandIn(System.getProperty("isomaps.port", "0").toInt()).start()
            System.setProperty("isomaps.backend", backend.baseUrl)
        }

        @JvmStatic @AfterClass fun stopBackend() = backend.close()

        /** The texts of every Compose node and TextView under [view], in screen order. */
        fun visibleTexts(view: View): List<String> = when {
            view is ViewRootForTest -> nodeTexts(view.semanticsOwner.unmergedRootSemanticsNode)
            view is android.widget.TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
            else -> emptyList()
        }

        private fun nodeTexts(node: SemanticsNode): List<String> =
            (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
                node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()) +
                node.children.flatMap { nodeTexts(it) }
    }

    @get:Rule val compose = createEmptyComposeRule()

    /** Idles the main looper and Compose until [text] shows (substring), or fails with what shows. */
    private fun waitFor(text: String, exact: Boolean = false, timeout: Long = 60_000) {
        val end = System.currentTimeMillis() + timeout
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            compose.waitForIdle()
            if (compose.onAllNodesWithText(text, substring = !exact, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()) return
            Thread.sleep(50)
        }
        val roots = compose.onAllNodes(androidx.compose.ui.test.isRoot(), useUnmergedTree = true).fetchSemanticsNodes()
        error("'$text' not shown; the roots show: " + roots.flatMap { nodeTexts(it) })
    }

    private fun tap(text: String, exact: Boolean = false) {
        waitFor(text, exact)
        compose.onAllNodesWithText(text, substring = !exact).onFirst().performClick()
        settle()
    }

    /** A bottom-bar tab: only its icon is clickable (NavBarItem), so the tap goes just above its label. */
    private fun tapTab(label: String) {
        waitFor(label, exact = true)
        val b = compose.onAllNodesWithText(label, substring = false, useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInRoot
        compose.onAllNodes(androidx.compose.ui.test.isRoot()).onFirst().performTouchInput { click(Offset(b.center.x, b.top - 12.dp.toPx())) }
        settle()
    }

    private fun settle() = repeat(30) { ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); compose.waitForIdle(); Thread.sleep(20) }

    /** Writes <name>.png and <name>.txt (the visible texts) of [activity]'s window to [out]. */
    private fun write(activity: android.app.Activity, out: File, name: String): List<String> {
        val root = activity.window.decorView
        File(out, "$name.png").outputStream().use { root.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = visibleTexts(root).filter { it.isNotBlank() }
        File(out, "$name.txt").writeText(texts.joinToString("\n") + "\n")
        println("START: $name written to ${out.path}/$name.png\n" + texts.joinToString("\n") { "  $it" })
        return texts
    }

    private fun storeSession(email: String) = com.example.isomaps.AppHarness.storeSession(backend, email)

    @Test
    fun start() {
        // What a device does before the app runs and Robolectric leaves out (robolectric#8461): it
        // creates the manifest's providers, here androidx.startup's, so that IsomapsApp.onStart runs.
        org.robolectric.RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("com.isomaps.androidx-startup")!!.close()
        val controller = Robolectric.buildActivity(AuthActivity::class.java).setup()
        val activity = controller.get()
        repeat(50) { ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); Thread.sleep(20) }
        // The splash hands over to the welcome screen once the session check is done.
        try { waitFor("Get started", timeout = 30_000) } catch (e: IllegalStateException) { println("START: ${e.message}") }
        val out = File(System.getProperty("isomaps.out", "target/start")).apply { mkdirs() }
        write(activity, out, "screen")
        println("START: backend ${backend.baseUrl}")
        controller.pause().stop().destroy()

        // Signed in: the home graph's three tabs. Profile and Settings open from the bottom bar's
        // Menu tab (the bar itself is hidden on them), so each is reached from the map.
        storeSession("start@isomaps.invalid")
        ActivityScenario.launch(AuthActivity::class.java).use { scenario ->
            waitFor("Map")
            settle()
            // The location primer of a first start covers the map: "Later" closes it.
            val end = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < end) {
                if (compose.onAllNodesWithText("Later", substring = false, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()) { tap("Later", exact = true); break }
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); compose.waitForIdle()
            }
            settle()
            scenario.onActivity { write(it, out, "map") }
            tapTab("Menu")
            tap("View profile")
            waitFor("Edit profile")
            settle()
            scenario.onActivity { write(it, out, "profile") }
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor("Menu")
            tapTab("Menu")
            tap("Settings", exact = true)
            waitFor("Theme")
            settle()
            scenario.onActivity { write(it, out, "settings") }
        }
    }
}
