package com.example.isomaps.ui

import android.content.res.Configuration
import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.SettableImageProxy
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.CalibrateurCrete
import com.example.isomaps.util.ChampVision
import com.example.isomaps.util.EstimateurRotationCamera
import com.example.isomaps.util.mesurer
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicReference

/**
 * Runs on the main thread once the camera provider is ready (ARPeaksInitAction kind 0): binds the
 * back camera's preview to [previewView] and an analysis stream to [owner]'s lifecycle. Each
 * analysed frame goes, on [analyse], to the rotation estimator and to the ridge calibrator, with
 * the field of view kept in [champCourant]; the field of view measured from the bound camera is
 * stored there and handed to [onChamp]. [orientation] is the screen's
 * (Configuration.ORIENTATION_*): in portrait the sensor's angles are swapped.
 */
class ARPeaksCameraBind(
    private val future: ListenableFuture<ProcessCameraProvider>,
    private val crete: CalibrateurCrete,
    private val estimateur: EstimateurRotationCamera,
    private val orientation: Int,
    private val owner: LifecycleOwner,
    private val champCourant: AtomicReference<*>,
    private val analyse: ExecutorService,
    private val previewView: PreviewView,
    private val onChamp: Function1<*, *>,
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        val champ = champCourant as AtomicReference<ChampVision?>
        val provider = future.get()
        val preview = Preview.Builder().build().also { it.setSurfaceProvider(previewView.surfaceProvider) }
        val analysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        val infoRef = AtomicReference<CameraInfoInternal?>(null)
        analysis.setAnalyzer(analyse) { image ->
            try {
                estimateur.analyser(image, champ.get())
                infoRef.get()?.let { info ->
                    crete.analyser(SettableImageProxy(image, Size(image.width, image.height), image.imageInfo), info)
                }
            } catch (e: Exception) {
                AppLog.w("ARPeaks", "analyse failed: ${e.message}")
            } finally {
                image.close()
            }
        }
        try {
            provider.unbindAll()
            val camera = provider.bindToLifecycle(owner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
            val info = camera.cameraInfo as CameraInfoInternal
            infoRef.set(info)
            val mesure = mesurer(
                info,
                analysis.resolutionInfo?.resolution,
                previewView.width,
                previewView.height,
                orientation == Configuration.ORIENTATION_PORTRAIT,
            )
            champ.set(mesure)
            (onChamp as (ChampVision) -> Any?).invoke(mesure)
        } catch (e: Exception) {
            AppLog.w("ARPeaks", "camera bind failed: ${e.message}")
        }
    }
}
