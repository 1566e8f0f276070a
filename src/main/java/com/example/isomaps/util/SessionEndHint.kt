/*
 * Gathers unrelated library callbacks in one class: ProfileInstaller diagnostics and result
 * logging, an OkHttp log sink, and a Firebase registrar processor that wraps component factories
 * in trace sections. It also provides a Dynamite module version policy, a Gson object constructor,
 * a datatransport executor factory and an ML Kit component factory. Only create reads classId,
 * choosing between a Cleaner and a zzi built from the container's MlKitContext; every other method
 * behaves the same for any id. The companion builds a MapLibre symbol layer whose rotation, icon
 * and offset are matched against the layer's own id, so one builder serves the foreground,
 * background, shadow and bearing layers.
 */
package com.example.isomaps.util

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.hardware.camera2.CameraCharacteristics
import android.view.GestureDetector
import android.view.ViewConfiguration

import androidx.camera.camera2.internal.Camera2CameraControlImpl
import androidx.camera.camera2.internal.compat.workaround.CameraCharacteristicsProvider
import androidx.camera.camera2.internal.compat.workaround.FlashAvailabilityChecker
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat
import androidx.camera.camera2.internal.compat.workaround.UseTorchAsFlash
import androidx.camera.core.impl.Quirks
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.Executor
import androidx.profileinstaller.ProfileInstaller

import com.google.android.datatransport.runtime.ExecutionModule_ExecutorFactory
import com.google.android.datatransport.runtime.dagger.internal.Factory
import com.google.android.gms.dynamite.DynamiteModule
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.ComponentRegistrarProcessor
import com.google.firebase.tracing.FirebaseTrace
import com.google.gson.internal.ObjectConstructor
import com.google.mlkit.common.sdkinternal.Cleaner
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.vision.barcode.internal.zzi

import io.sentry.android.core.SentryLogcatAdapter
import io.sentry.hints.SessionEnd

import java.util.TreeMap
import java.util.concurrent.Executors

import kotlin.coroutines.CoroutineContext

import okhttp3.internal.platform.Platform
import okhttp3.logging.HttpLoggingInterceptor

import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.LayoutPropertyValue
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.SymbolLayer

open class SessionEndHint : ProfileInstaller.DiagnosticsCallback, CoroutineContext.Key<CoroutineContext.Element>,
    Factory<Any>, DynamiteModule.VersionPolicy, ComponentRegistrarProcessor, ObjectConstructor<Any>,
    ComponentFactory<Any>, SessionEnd, HttpLoggingInterceptor.Logger {

    /**
     * Set to 2 or 4 by the camera and gesture constructors, or passed in directly; create is the
     * only method here that reads it.
     */
    @JvmField
    val classId: Int

    constructor(
        impl: Camera2CameraControlImpl,
        compat: CameraCharacteristicsCompat,
        quirks: Quirks,
        executor: Executor,
        service: ScheduledExecutorService
    ) {
        this.classId = 2
        val hardwareLevel = compat.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
        hardwareLevel?.toInt()
        UseTorchAsFlash(quirks)
        FlashAvailabilityChecker.isFlashAvailable(object : CameraCharacteristicsProvider { override fun <T> get(key: CameraCharacteristics.Key<T>): T? = compat.get(key) })
    }

    constructor(context: Context, lambda: Any?) {
        this.classId = 4
        ViewConfiguration.get(context).scaledTouchSlop
        GestureDetector(context, GestureDetector.SimpleOnGestureListener())
    }

    constructor(classId: Int) {
        this.classId = classId
    }

    /**
     * Each call yields a fresh empty TreeMap, so entries iterate in key order and keys must be
     * mutually comparable.
     */
    override fun construct(): Any {
        return TreeMap<Any, Any>()
    }

    /**
     * Id 15 returns a new Cleaner on every call; all other ids build the ML Kit component.
     */
    override fun create(builder: ComponentContainer): Any {
        when (classId) {
            15 -> {
                // Cleaner.create registers its first entry, then creates and starts its worker
                // thread ("MlKitCleaner"), a daemon, so it never keeps the process from exiting.
                return Cleaner.create()
            }
            else -> {
                // Any id other than 15 needs MlKitContext to be resolvable from the container, and
                // the result of the lookup is passed straight to zzi.
                val context = builder.get(MlKitContext::class.java) as MlKitContext
                return zzi(context)
            }
        }
    }

    override fun get(): Any {
        return ExecutionModule_ExecutorFactory.executor() // a logging wrapper of Executors.newSingleThreadExecutor()
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getSigningSignatures(packageManager: PackageManager, packageName: String): Array<Signature>? {
        // Flag 64 is PackageManager.GET_SIGNATURES. The signatures array can come back null, and
        // an unknown package throws NameNotFoundException.
        return packageManager.getPackageInfo(packageName, 64).signatures
    }

    override fun log(message: String) {
        // Each HTTP log line goes to OkHttp's current Platform logger.
        Platform.get().log(message)
    }

    /** Diagnostics are logged by name at debug level, as the library's own LOG_DIAGNOSTICS callback does. */
    override fun onDiagnosticReceived(code: Int, data: Any?) {
        // Codes outside the five listed map to an empty string, which is still logged.
        val message = when (code) {
            ProfileInstaller.DIAGNOSTIC_CURRENT_PROFILE_EXISTS -> "DIAGNOSTIC_CURRENT_PROFILE_EXISTS"
            ProfileInstaller.DIAGNOSTIC_CURRENT_PROFILE_DOES_NOT_EXIST -> "DIAGNOSTIC_CURRENT_PROFILE_DOES_NOT_EXIST"
            ProfileInstaller.DIAGNOSTIC_REF_PROFILE_EXISTS -> "DIAGNOSTIC_REF_PROFILE_EXISTS"
            ProfileInstaller.DIAGNOSTIC_REF_PROFILE_DOES_NOT_EXIST -> "DIAGNOSTIC_REF_PROFILE_DOES_NOT_EXIST"
            ProfileInstaller.DIAGNOSTIC_PROFILE_IS_COMPRESSED -> "DIAGNOSTIC_PROFILE_IS_COMPRESSED"
            else -> ""
        }
        android.util.Log.d("ProfileInstaller", message)
    }

    override fun onResultReceived(code: Int, data: Any?) {
        val message: String
        when (code) {
            // Every listed result code gets its constant name, but only 6, 7 and 8 reach the log
            // below; 9 and unknown codes map to an empty string.
            1 -> message = "RESULT_INSTALL_SUCCESS"
            2 -> message = "RESULT_ALREADY_INSTALLED"
            3 -> message = "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> message = "RESULT_NOT_WRITABLE"
            5 -> message = "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> message = "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> message = "RESULT_IO_EXCEPTION"
            8 -> message = "RESULT_PARSE_EXCEPTION"
            10 -> message = "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> message = "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> message = ""
        }

        // Only the failure results are logged
        if (code != 6 && code != 7 && code != 8) {
            return
        }
        // For these codes, data is cast to Throwable?, so a null data logs the message without a
        // stack trace.
        SentryLogcatAdapter.e("ProfileInstaller", message, data as Throwable?)
    }

    override fun processRegistrar(registrar: ComponentRegistrar): List<Component<*>> {
        // The output keeps the registrar's component order and count; only the factories are
        // replaced.
        val componentsWithApplicationContext = ArrayList<Component<*>>()

        for (component in registrar.components) {
            var it: Component<*> = component
            val name = it.name
            // Components without a name are added unchanged.
            if (name != null) {
                val original = it
                // Creating each named component runs between pushTrace(name) and popTrace. The
                // finally block pops the trace even when the wrapped factory throws, so pushes and
                // pops stay balanced.
                val factory = ComponentFactory<Any> { c -> FirebaseTrace.pushTrace(name); try { (original.factory as ComponentFactory<*>).create(c) } finally { FirebaseTrace.popTrace() } }
                @Suppress("UNCHECKED_CAST")
                it = (it as Component<Any>).withFactory(factory)
            }

            componentsWithApplicationContext.add(it)
        }

        return componentsWithApplicationContext
    }

    /**
     * result.remoteVersion holds the value from zzb, result.localVersion the value from zza, and result.selection the
     * choice.
     */
    override fun selectModule(
        context: Context,
        moduleId: String,
        versions: DynamiteModule.VersionPolicy.IVersions
    ): DynamiteModule.VersionPolicy.SelectionResult {
        val result = DynamiteModule.VersionPolicy.SelectionResult()
        // Example: if zzb gives 0 and zza gives 3, then remoteVersion is 0, localVersion is 3 and
        // selection is -1. If zzb gives 5, selection 1 is returned right away.
        result.remoteVersion = versions.zzb(context, moduleId, true)
        // A nonzero zzb value wins outright, so zza is never queried and localVersion stays as
        // constructed.
        if (result.remoteVersion != 0) {
            result.selection = 1
            return result
        }
        result.localVersion = versions.zza(context, moduleId)
        if (result.localVersion != 0) {
            // When both values are zero, selection is left as constructed.
            result.selection = -1
        }
        return result
    }

    companion object {
        @JvmStatic
        fun generateLayer(layerId: String): SymbolLayer {
            // Every layer built here reads from the same source id, the one on which the location
            // properties are set.
            val layer = SymbolLayer(layerId, "mapbox-location-source")
            val allowOverlap = PropertyFactory.iconAllowOverlap(true)
            val ignorePlacement = LayoutPropertyValue("icon-ignore-placement", true)
            val rotationAlignment = LayoutPropertyValue("icon-rotation-alignment", "map")
            val zeroOffset = arrayOf(0.0f, 0.0f)

            // Matching on a literal of layerId fixes the branch when the layer is built. The
            // bearing layer turns with compass bearing, the foreground, background and shadow
            // layers turn with GPS bearing, and any other id gets 0.
            val rotateExpression = Expression.match(
                Expression.ExpressionLiteral(layerId),
                Expression.ExpressionLiteral(0.0f),
                Expression.stop("mapbox-location-foreground-layer", Expression.get("mapbox-property-gps-bearing")),
                Expression.stop("mapbox-location-background-layer", Expression.get("mapbox-property-gps-bearing")),
                Expression.stop("mapbox-location-shadow-layer", Expression.get("mapbox-property-gps-bearing")),
                Expression.stop("mapbox-location-bearing-layer", Expression.get("mapbox-property-compass-bearing"))
            )
            val iconRotate = LayoutPropertyValue("icon-rotate", rotateExpression)

            // Foreground and background pick their stale icon when the location-stale property is
            // true. The shadow layer uses a fixed image name, and the bearing layer reads the
            // shadow-icon property.
            val imageStops = arrayOf(
                Expression.stop(
                    "mapbox-location-foreground-layer", Expression(
                        "case",
                        Expression.get("mapbox-property-location-stale"),
                        Expression.get("mapbox-property-foreground-stale-icon"),
                        Expression.get("mapbox-property-foreground-icon")
                    )
                ),
                Expression.stop(
                    "mapbox-location-background-layer", Expression(
                        "case",
                        Expression.get("mapbox-property-location-stale"),
                        Expression.get("mapbox-property-background-stale-icon"),
                        Expression.get("mapbox-property-background-icon")
                    )
                ),
                Expression.stop(
                    "mapbox-location-shadow-layer",
                    Expression.ExpressionLiteral("mapbox-location-shadow-icon")
                ),
                Expression.stop("mapbox-location-bearing-layer", Expression.get("mapbox-property-shadow-icon"))
            )
            // An id with no matching stop gets an empty image name.
            val imageExpression = Expression.match(
                Expression.ExpressionLiteral(layerId),
                Expression.ExpressionLiteral(""),
                *imageStops
            )
            val iconImage = LayoutPropertyValue("icon-image", imageExpression)

            // Only the foreground and shadow layers read an offset property; every other id uses
            // the literal [0, 0] offset built from zeroOffset.
            val offsetExpression = Expression.match(
                Expression.ExpressionLiteral(layerId),
                Expression.literal(zeroOffset),
                Expression.stop(
                    Expression.ExpressionLiteral("mapbox-location-foreground-layer"),
                    Expression.get("mapbox-property-foreground-icon-offset")
                ),
                Expression.stop(
                    Expression.ExpressionLiteral("mapbox-location-shadow-layer"),
                    Expression.get("mapbox-property-shadow-icon-offset")
                )
            )
            // All six layout properties are applied in one call before the layer is returned. With
            // icon-allow-overlap and icon-ignore-placement both true, the icons are not hidden by
            // symbol collisions.
            layer.setProperties(
                allowOverlap, ignorePlacement, rotationAlignment, iconRotate, iconImage,
                LayoutPropertyValue("icon-offset", offsetExpression)
            )
            return layer
        }
    }
}
