/*
 * The start command's host, not a test of the app: it starts the backend stand-in
 * (stubs/host/backend) and, under Robolectric (the app's host here), the Application and
 * AuthActivity, then writes what the screen shows to target/start/: a PNG of the window and the
 * visible texts. Run it with the command that the README gives.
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
import com.example.isomaps.AuthActivity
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

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        repeat(50) { ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); Thread.sleep(20) }
        val out = File(System.getProperty("isomaps.out", "target/start")).apply { mkdirs() }
        val root = activity.window.decorView
        File(out, "screen.png").outputStream().use { root.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = visibleTexts(root).filter { it.isNotBlank() }
        File(out, "screen.txt").writeText(texts.joinToString("\n") + "\n")
        println("START: backend ${backend.baseUrl}; screen written to ${out.path}/screen.png\n" + texts.joinToString("\n") { "  $it" })
    }
}
