/*
 * Camera QR scanning plus small number formatters for a weekly-outlook legend. QrScannerView binds
 * a CameraX preview and an image analyzer to the current lifecycle. Each frame is sent on one
 * background thread to ML Kit, and the first decoded raw value reaches onText at most once; frames
 * that arrive later are still analyzed but ignored. On disposal the analyzer is cleared, the
 * thread is stopped and the scanner is closed. legendText picks one of four string resources and
 * fills it with the value from metricValue, which delegates to formatInt or formatDuration
 * depending on the metric.
 */
package com.example.isomaps.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.isomaps.R
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt

/**
 * Aperçu caméra qui lit un QR code avec ML Kit et transmet son contenu une seule fois.
 */
@androidx.annotation.OptIn(androidx.camera.core.ExperimentalGetImage::class)
@Composable
fun QrScannerView(modifier: androidx.compose.ui.Modifier, onText: (String) -> Unit) {
    val lifecycleOwner = androidx.lifecycle.compose.LocalLifecycleOwner.current
    val ctx = LocalContext.current
    // Remembered across recompositions. compareAndSet lets only one success callback pass, even
    // when callbacks from several frames overlap.
    val done = remember { AtomicBoolean(false) }
    val executor = remember { java.util.concurrent.Executors.newSingleThreadExecutor() }
    val scanner = remember { com.google.mlkit.vision.barcode.BarcodeScanning.getClient() }
    // Holds the analysis use case, which is built later and asynchronously in the provider
    // listener, so onDispose can detach it. The reference stays null if the view is disposed
    // before the provider is ready.
    val analysisRef = remember { java.util.concurrent.atomic.AtomicReference<androidx.camera.core.ImageAnalysis?>(null) }
    DisposableEffect(Unit) {
        onDispose {
            // The analyzer is detached before the executor is shut down and the scanner closed, so
            // no further frame is handed to either.
            analysisRef.get()?.clearAnalyzer()
            executor.shutdown()
            scanner.close()
        }
    }

    androidx.compose.ui.viewinterop.AndroidView(
        factory = { context ->
            val previewView = androidx.camera.view.PreviewView(context)
            val providerFuture = androidx.camera.lifecycle.ProcessCameraProvider.getInstance(context)

            providerFuture.addListener({
                val provider = providerFuture.get()
                val preview = androidx.camera.core.Preview.Builder().build().apply {
                    setSurfaceProvider(previewView.surfaceProvider)
                }
                //ici analyse des images avec ML Kit
                val analysis = androidx.camera.core.ImageAnalysis.Builder()
                    .setBackpressureStrategy(androidx.camera.core.ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                    .apply {
                        setAnalyzer(executor) { imageProxy ->
                            val mediaImage = imageProxy.image
                            // A frame without an image is closed at once. CameraX delivers no new
                            // frame to the analyzer while the previous ImageProxy is still open.
                            if (mediaImage == null) {
                                imageProxy.close()
                            } else {
                                val image = com.google.mlkit.vision.common.InputImage.fromMediaImage(
                                    mediaImage,
                                    imageProxy.imageInfo.rotationDegrees,
                                )
                                scanner.process(image)
                                    .addOnSuccessListener { barcodes ->
                                        val code = barcodes.firstNotNullOfOrNull { it.rawValue }
                                        // un seul résultat transmis, même si plusieurs images arrivent
                                        if (code != null && done.compareAndSet(false, true)) onText(code)
                                    }
                                    .addOnCompleteListener { imageProxy.close() }
                            }
                        }
                    }
                analysisRef.set(analysis)
                try {
                    // unbindAll detaches every use case previously bound to the process-wide
                    // provider before preview and analysis are bound to the back camera. If
                    // binding throws, the exception is swallowed and the preview stays empty.
                    provider.unbindAll()
                    provider.bindToLifecycle(
                        lifecycleOwner,
                        androidx.camera.core.CameraSelector.DEFAULT_BACK_CAMERA,
                        preview, analysis,
                    )
                } catch (_: Exception) { /* caméra indisponible */ }
            }, androidx.core.content.ContextCompat.getMainExecutor(context))

            previewView
        },
        modifier = modifier,
    )
}

/** Durée en minutes → « 45 min », « 2 h » ou « 2 h 05 ». */
fun formatDuration(minutes: Int): String {
    // Examples: 125 gives hours 2 and rest 5, so "2 h 05"; 45 gives "45 min"; 120 gives "2 h"; 0
    // gives "0 min".
    val hours = minutes / 60
    val rest = minutes % 60
    if (hours == 0) return "$rest min"
    if (rest == 0) return "$hours h"
    return "$hours h %02d".format(rest)
}

/** Entier avec espaces fines insécables entre les milliers. */
fun formatInt(value: Int): String =
    value.toString().reversed().chunked(3).joinToString("\u202f").reversed()

@Composable
fun legendText(value: Int, metric: String, planned: Boolean): String {
    val isDuration = metric == "duration"
    return stringResource(
        when {
            planned && isDuration -> R.string.weekOutlook_legend_planned_f
            planned -> R.string.weekOutlook_legend_planned
            isDuration -> R.string.weekOutlook_legend_done_f
            else -> R.string.weekOutlook_legend_done
        },
        metricValue(value, metric),
    )
}

/** Valeur affichée selon la métrique : dénivelé en m, distance en km, sinon durée. */
fun metricValue(value: Int, metric: String): String {
    if (metric == "elevation") return formatInt(value)
    // The value is divided by 1000 and rounded half up, so 12499 gives 12 and 12500 gives 13.
    if (metric == "distance") return formatInt((value / 1000.0).roundToInt())
    // Any metric other than elevation or distance is formatted as minutes, not only "duration".
    return formatDuration(value)
}
