// STAND-IN (test scope only): there is no microphone on a Linux JVM. This Robolectric shadow of
// android.media.MediaRecorder plays one for the app's own util/VoiceRecorder: while recording it
// reports a fixed peak level, and stop() writes the captured "audio" (a short MP4 header followed
// by silence) to the file the app chose. Tests enable it with @Config(shadows = [ShadowMicrophone::class]).
package stubs.microphone

import android.media.MediaRecorder
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder

@Implements(MediaRecorder::class)
class ShadowMicrophone : ShadowMediaRecorder() {
    companion object {
        /** The peak level (0..32767) the microphone reports while recording. */
        @JvmStatic var level = 16000
    }

    @Implementation
    protected fun getMaxAmplitude(): Int = if (state == STATE_RECORDING) level else 0

    @Implementation
    override fun stop() {
        val recording = state == STATE_RECORDING
        val path = outputPath
        super.stop()
        if (!recording || path == null) return
        val header = byteArrayOf(0, 0, 0, 0x18) + "ftypM4A ".toByteArray() + byteArrayOf(0, 0, 0, 0) + "M4A mp42".toByteArray()
        File(path).writeBytes(header + ByteArray(8000))
    }
}
