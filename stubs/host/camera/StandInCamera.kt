/*
 * STAND-IN (test scope) for the phone's camera (CameraX) and ML Kit's on-device barcode decoder,
 * neither of which can run on a JVM (no camera under Robolectric; the decoder is Android native
 * code). The app's own scanner code runs between them: QrScannerView binds its preview and its
 * ImageAnalysis to the camera provider, and its analyser hands each frame to the barcode scanner.
 *
 * - ShadowProcessCameraProvider(Companion): getInstance answers a provider at once;
 *   bindToLifecycle keeps the bound ImageAnalysis use cases (unbindAll forgets them). No preview
 *   is drawn.
 * - StandInCamera.show(text): the camera sees a printed QR code holding [text]: one frame (a
 *   640x480 YUV image) goes to each bound analyser, on the executor the app gave it.
 * - ShadowBarcodeScanning: getClient() answers a scanner that reads the code a stand-in frame
 *   shows (one QR code with that raw value; none for a frame of anything else).
 *
 * Used with @Config(shadows = [ShadowProcessCameraProvider, ShadowProcessCameraProviderCompanion,
 * ShadowBarcodeScanning], instrumentedPackages = ["androidx.camera.lifecycle",
 * "com.google.mlkit.vision.barcode"]) on the tests that need it; StandInCamera.reset() after each.
 */
package stubs.camera

import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.UseCase
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.lifecycle.LifecycleCameraProviderImpl
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

object StandInCamera {
    private val bound = CopyOnWriteArrayList<ImageAnalysis>()
    private var provider: ProcessCameraProvider? = null

    /** The camera sees a QR code holding [text]: one frame to each bound analyser. Returns how many got it. */
    @JvmStatic fun show(text: String): Int {
        var n = 0
        for (analysis in bound) {
            // The analyser and executor the app handed ImageAnalysis.setAnalyzer.
            val analyzer = ReflectionHelpers.getField<ImageAnalysis.Analyzer?>(analysis, "mSubscribedAnalyzer") ?: continue
            val executor = ReflectionHelpers.getField<Executor?>(analysis, "mSubscribedAnalyzerExecutor") ?: continue
            executor.execute { analyzer.analyze(Frame(QrImage(text))) }
            n++
        }
        return n
    }

    /** Whether an analyser is bound (the app's scanner is showing). */
    @JvmStatic fun isBound(): Boolean = bound.isNotEmpty()

    @JvmStatic fun reset() {
        bound.clear()
        provider = null
    }

    /** A 640x480 YUV frame of the camera, showing a QR code that holds [text]. */
    internal class QrImage(val text: String) : Image() {
        private val stamp = System.nanoTime()
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = 640
        override fun getHeight() = 480
        override fun getTimestamp() = stamp
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        // Y, then U and V at half size (a blank picture: the decoder stand-in reads [text]).
        private val planes: Array<Plane> = arrayOf(plane(640), plane(320), plane(320))
        override fun getPlanes(): Array<Plane> = planes
        private fun plane(width: Int): Plane = object : Plane() {
            private val buffer = java.nio.ByteBuffer.allocateDirect(width * width * 3 / 4)
            override fun getRowStride() = width
            override fun getPixelStride() = 1
            override fun getBuffer(): java.nio.ByteBuffer = buffer
        }
        override fun close() {}
    }

    /** CameraX's view of a frame. */
    internal class Frame(private val image: QrImage) : ImageProxy {
        private var crop = Rect(0, 0, 640, 480)
        override fun close() {}
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, 640, 480) }
        override fun getFormat() = image.format
        override fun getHeight() = image.height
        override fun getWidth() = image.width
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = emptyArray()
        override fun getImage(): Image = image
        override fun getImageInfo(): ImageInfo = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = image.timestamp
            override fun getRotationDegrees() = 0
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }
    }

    @Implements(value = ProcessCameraProvider::class, isInAndroidSdk = false)
    class ShadowProcessCameraProvider {
        @Implementation fun unbindAll() { bound.clear() }

        @Implementation fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera? {
            useCases.filterIsInstance<ImageAnalysis>().forEach { bound.add(it) }
            return null
        }
    }

    @Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider\$Companion", isInAndroidSdk = false)
    class ShadowProcessCameraProviderCompanion {
        @Implementation fun getInstance(context: android.content.Context): ListenableFuture<ProcessCameraProvider> {
            val p = provider ?: ReflectionHelpers.callConstructor(ProcessCameraProvider::class.java,
                ClassParameter.from(LifecycleCameraProviderImpl::class.java, LifecycleCameraProviderImpl())).also { provider = it }
            return Futures.immediateFuture(p)
        }
    }

    @Implements(className = "com.google.mlkit.vision.barcode.BarcodeScanning", isInAndroidSdk = false)
    class ShadowBarcodeScanning {
        companion object {
            @JvmStatic @Implementation fun getClient(): BarcodeScanner = Decoder().also { initKit() }
            @JvmStatic @Implementation fun getClient(options: BarcodeScannerOptions): BarcodeScanner = Decoder().also { initKit() }

            /** What ML Kit's init provider does at a device's start (its manifest entries are not merged here). */
            private fun initKit() {
                val registrars = listOf("com.google.mlkit.common.internal.CommonComponentRegistrar",
                    "com.google.mlkit.vision.common.internal.VisionCommonRegistrar", "com.google.mlkit.vision.barcode.internal.BarcodeRegistrar")
                    .map { Class.forName(it).getDeclaredConstructor().newInstance() as com.google.firebase.components.ComponentRegistrar }
                com.google.mlkit.common.sdkinternal.MlKitContext.initializeIfNeeded(org.robolectric.RuntimeEnvironment.getApplication(), registrars)
            }
        }
    }

    /** The decoder: a stand-in frame shows one QR code, whose raw value it reads. */
    internal class Decoder : BarcodeScanner {
        private fun read(image: Image?): Task<List<Barcode>> =
            Tasks.forResult(if (image is QrImage) listOf(Barcode(Qr(image.text))) else emptyList())
        override fun process(image: InputImage): Task<List<Barcode>> = read(image.mediaImage)
        override fun process(image: com.google.android.odml.image.MlImage): Task<List<Barcode>> = read(null)
        override fun process(bitmap: android.graphics.Bitmap, rotation: Int): Task<List<Barcode>> = read(null)
        override fun process(image: Image, rotation: Int): Task<List<Barcode>> = read(image)
        override fun process(image: Image, rotation: Int, matrix: Matrix): Task<List<Barcode>> = read(image)
        override fun process(buffer: java.nio.ByteBuffer, width: Int, height: Int, rotation: Int, format: Int): Task<List<Barcode>> = read(null)
        override fun getDetectorType() = 1
        override fun getOptionalFeatures(): Array<com.google.android.gms.common.Feature> = emptyArray()
        override fun close() {}
    }

    /** One decoded QR code. */
    internal class Qr(private val text: String) : BarcodeSource {
        override fun getFormat() = Barcode.FORMAT_QR_CODE
        override fun getValueType() = Barcode.TYPE_TEXT
        override fun getBoundingBox() = Rect(160, 80, 480, 400)
        override fun getCalendarEvent(): Barcode.CalendarEvent? = null
        override fun getContactInfo(): Barcode.ContactInfo? = null
        override fun getDriverLicense(): Barcode.DriverLicense? = null
        override fun getEmail(): Barcode.Email? = null
        override fun getGeoPoint(): Barcode.GeoPoint? = null
        override fun getPhone(): Barcode.Phone? = null
        override fun getSms(): Barcode.Sms? = null
        override fun getUrl(): Barcode.UrlBookmark? = null
        override fun getWifi(): Barcode.WiFi? = null
        override fun getDisplayValue() = text
        override fun getRawValue() = text
        override fun getRawBytes() = text.toByteArray()
        override fun getCornerPoints(): Array<Point> = emptyArray()
    }
}
