/*
 * One Function1 carries two unrelated callbacks, chosen by kind. Kind 0 is a view factory that
 * builds a camera PreviewView and binds CameraX to it once the process camera provider is ready.
 * Any other kind handles a picked file Uri by launching a loading coroutine. Constructor slots are
 * typed Any? and cast inside each branch, so a slot's meaning depends on kind, and wrong types
 * fail with ClassCastException only when invoked.
 */
package com.example.isomaps.ui

import android.content.Context
import android.net.Uri
import android.widget.Toast

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import com.example.isomaps.manager.WindParticlesRecharger
import com.example.isomaps.ui.screens.trackFileExtension
import com.example.isomaps.util.CalibrateurCrete
import com.example.isomaps.util.EstimateurRotationCamera
import com.isomaps.R

import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * For kind 0, the slots hold the crest calibrator, camera estimator, owner, reference, executor
 * and callback. For other kinds, they hold the context, coroutine scope, IntArray and three
 * MutableStates.
 */
class ARPeaksInitAction(
    private val creteOrContext: Any?,
    private val cameraOrScope: Any?,
    private val intValue: Int,
    private val ownerOrArray: Any?,
    private val referenceOrState: Any?,
    private val serviceOrState: Any?,
    private val callbackOrState: Any?,
    private val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {

        return when (kind) {
            0 -> {
                val context = input as Context
                val previewView = PreviewView(context).apply {
                    // PERFORMANCE mode lets CameraX prefer a SurfaceView, and FILL_CENTER crops
                    // the preview so it fills the view without letterboxing.
                    implementationMode = PreviewView.ImplementationMode.PERFORMANCE
                    scaleType = PreviewView.ScaleType.FILL_CENTER
                }

                val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
                // The listener runs on the main thread after the provider future completes, so
                // binding happens after the view is already returned and shown.
                cameraProviderFuture
                    .addListener(
                        ARPeaksCameraBind(
                            cameraProviderFuture, creteOrContext as CalibrateurCrete, cameraOrScope as EstimateurRotationCamera, intValue, ownerOrArray as LifecycleOwner, referenceOrState as AtomicReference<*>, serviceOrState as ExecutorService, previewView, callbackOrState as Function1<*, *>
                        ),
                        ContextCompat.getMainExecutor(context)
                    )

                previewView
            }
            else -> {
                val context = creteOrContext as Context
                // A null Uri, such as a cancelled picker, launches nothing and just returns Unit.
                val uri = input as Uri?
                if (uri != null) {
                    val ext = trackFileExtension(context, uri)
                    // The parsing toast is shown only for the "fit" extension; other formats are
                    // loaded without it.
                    if (ext == "fit") {
                        Toast.makeText(context, R.string.file_import_parsing, Toast.LENGTH_SHORT).show()
                    }

                    (cameraOrScope as CoroutineScope).launch(
                        block = WindParticlesRecharger(
                            context, uri, intValue, ownerOrArray as IntArray, referenceOrState as MutableState<Any?>, serviceOrState as MutableState<Any?>, callbackOrState as MutableState<Any?>
                        )
                    )
                }
                Unit
            }
        }
    }
}
