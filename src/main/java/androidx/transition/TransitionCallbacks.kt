/*
 * Gathers unrelated callback implementations behind one class whose classId picks the behaviour
 * where an interface needs it. The secondary constructors fix the id (3 from a Quirks, 9 from a
 * RecyclerView), create and toString branch on it, and the other overrides ignore it. The stream
 * converter pair reads and writes ANR stack traces in a versioned binary layout. The companion
 * holds static helpers for filtering paths, rebasing paths and drawing straight lines, and
 * getInstance lazily creates a shared BarometerManager under a lock.
 */
package androidx.transition

import android.content.Context
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.camera.camera2.internal.compat.quirk.UseTorchAsFlashQuirk
import androidx.camera.core.impl.Quirks
import androidx.compose.ui.geometry.RectKt
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.RecyclerView
import com.fentevel.epitaph.core.FD
import com.example.isomaps.manager.BarometerManager
import com.google.android.datatransport.runtime.time.Clock
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.gson.internal.ObjectConstructor
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.common.sdkinternal.MlKitContext
import io.sentry.android.core.anr.AnrStackTrace
import io.sentry.cache.tape.ObjectQueue
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.OutputStream
import java.util.ArrayDeque
import java.util.Objects
import okhttp3.Request
import okio.ByteString
import okio.`ByteString$Companion`
import okio.Path
import okio.internal.ResourceFileSystem
import okio.internal._Path
import org.maplibre.android.log.LoggerDefinition

class TransitionCallbacks(@JvmField val classId: Int) :
    MenuPresenter.Callback,
    Shape,
    CreationExtras.Key,
    Clock,
    ObjectConstructor,
    ComponentFactory,
    ObjectQueue.Converter,
    LoggerDefinition {

    constructor(quirks: Quirks) : this(3) {
        quirks.contains(UseTorchAsFlashQuirk::class.java)
    }

    constructor(view: RecyclerView) : this(9)

    /**
     * Each call returns a new empty deque, so callers never share one.
     */
    override fun construct(): Any {
        return ArrayDeque<Any>()
    }

    /**
     * With id 14 the MlKitContext lookup runs before the result is built; any other id returns a
     * registration that wraps the provider of FD rather than an FD instance.
     */
    override fun create(container: ComponentContainer): Any {
        when (classId) {
            14 -> {
                val mlKitContext = container.get(MlKitContext::class.java) as MlKitContext
                return `ByteString$Companion`(1)
            }
            else -> {
                val fdProvider = container.getProvider(FD::class.java)
                return RemoteModelManager.RemoteModelManagerRegistration(fdProvider)
            }
        }
    }

    override fun createOutline_Pq9zytI(
        size: Long, layoutDirection: LayoutDirection, density: Density
    ): Outline {
        // The rectangle starts at the origin and spans the packed size, so a 100 by 40 size gives
        // the outline from (0,0) to (100,40); layout direction and density are not used.
        return Outline.Rectangle(RectKt.Rect_tz77jQw(0L, size))
    }

    override fun from(bytes: ByteArray): Any? {
        val bais = ByteArrayInputStream(bytes)
        val dis = DataInputStream(bais)
        try {
            // The layout is a short version, a long timestamp, an int count, then per frame class
            // name, method name, a null flag, a file name and a line number; any version other
            // than 1 gives null.
            val version = dis.readShort()
            if (version != 1.toShort()) {
                return null
            }
            val timestamp = dis.readLong()
            val size = dis.readInt()
            // The count is bounded to 0..1000 before the array is allocated; a count outside that
            // range gives null.
            if (size < 0 || size > 1000) {
                return null
            }
            val elements = arrayOfNulls<StackTraceElement>(size)
            for (i in 0 until size) {
                val className = dis.readUTF()
                val methodName = dis.readUTF()
                val isFileNameNull = dis.readBoolean()
                // The file name is read in every case so the following fields stay aligned, and
                // the flag alone decides whether it is kept.
                val fileName = dis.readUTF()
                val actualFileName = if (isFileNameNull) null else fileName
                val lineNumber = dis.readInt()
                elements[i] = StackTraceElement(
                    className, methodName, actualFileName, lineNumber)
            }
            return AnrStackTrace(timestamp, elements)
        } catch (eofException: EOFException) {
            return null
        }
    }

    fun getInstance(context: Context): BarometerManager {
        var manager = BarometerManager.instance
        if (manager == null) {
            // The second read inside the lock lets only the first caller construct the manager.
            // The lock is BarometerManager's companion, the one its own getInstance takes.
            // The manager holds the application context, not the context passed in.
            synchronized(BarometerManager) {
                manager = BarometerManager.instance
                if (manager == null) {
                    val newManager = BarometerManager(
                        Objects.requireNonNull(context.applicationContext))
                    BarometerManager.instance = newManager
                    manager = newManager
                }
            }
        }

        return manager!!
    }

    override fun getTime(): Long {
        return System.currentTimeMillis()
    }

    fun isPrecomputedText(text: CharSequence?): Boolean {
        return false
    }

    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
    }

    /**
     * Returns false for every submenu, so this callback never claims one.
     */
    override fun onOpenSubMenu(subMenu: MenuBuilder): Boolean {
        return false
    }

    /**
     * The trace must be an AnrStackTrace, or the cast throws.
     */
    override fun toStream(trace: Any, os: OutputStream) {
        val stackTrace = trace as AnrStackTrace
        // use closes the DataOutputStream and with it os, so the caller's stream is closed after
        // writing one trace.
        DataOutputStream(os).use {
            stackTrace.serialize(it)
            it.flush()
            os.flush()
        }
    }

    override fun toString(): String {
        // Only id 5 gets a fixed name; every other id falls back to the default identity string.
        return when (classId) {
            5 -> "RectangleShape"
            else -> super.toString()
        }
    }
    companion object {
        /**
         * Returns false only when the last path segment ends in .class, ignoring case:
         * "a/b/Foo.CLASS" gives "Foo.CLASS" and so false. A forward slash is searched first and a
         * backslash only if there is none, and a bare drive such as "C:" becomes an empty name,
         * which is kept.
         */
        @JvmStatic
        fun keepPath(filePath: Path): Boolean {
            var tmp = filePath.bytes
            var lastSlashIndex = tmp.lastIndexOf(_Path.SLASH)
            if (lastSlashIndex == -1) {
                lastSlashIndex = filePath.bytes.lastIndexOf(_Path.BACKSLASH)
            }
            if (lastSlashIndex != -1) {
                tmp = tmp.substring(lastSlashIndex + 1)
            } else if (filePath.volumeLetter() != null && tmp.size == 2) {
                tmp = ByteString.EMPTY
            }
            return !tmp.utf8().endsWith(".class", true)
        }

        /**
         * Builds one straight, open segment from the start point to the stop point.
         */
        @JvmStatic
        fun getPath(startx: Float, starty: Float, stopx: Float, stopy: Float): android.graphics.Path {
            val path = android.graphics.Path()
            path.moveTo(startx, starty)
            path.lineTo(stopx, stopy)
            return path
        }

        /**
         * Strips parent's text from the front of base, turns backslashes into slashes and resolves
         * the rest against the resource root, so base "/x/y/z" with parent "/x" gives "/y/z". If
         * base does not start with parent, its whole text is resolved unchanged.
         */
        @JvmStatic
        fun removeBase(base: Path, parent: Path): Path {
            return ResourceFileSystem.ROOT.resolve(
                base.bytes.utf8().removePrefix(parent.bytes.utf8())
                    .replace('\\', '/'))
        }

        @JvmField
        var instance: TransitionCallbacks? = null
    }
}
