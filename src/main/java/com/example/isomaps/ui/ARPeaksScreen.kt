package com.example.isomaps.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.isomaps.network.ApiService
import com.example.isomaps.repository.PeaksRepository
import com.example.isomaps.ui.components.DistanceRangeSlider
import com.example.isomaps.ui.components.ReliefArPoignee
import com.example.isomaps.util.CalibrateurCrete
import com.example.isomaps.util.ChampVision
import com.example.isomaps.util.EstimateurRotationCamera
import com.example.isomaps.viewmodel.ARPeaksViewModel
import com.isomaps.R

/**
 * Peak recognition: the back camera's picture with the names of the peaks in view. The phone's
 * rotation sensors (ARPeaksSensorEffect) give the heading and tilt; the view model loads the peaks
 * around [userLocation] and keeps those within the distance range chosen on the slider.
 */
@Composable
fun ARPeaksScreen(userLocation: Location, onBack: () -> Unit) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val model: ARPeaksViewModel = viewModel {
        ARPeaksViewModel(PeaksRepository(ApiService(context.applicationContext).peaksApi),
            context.getSharedPreferences("ar_peaks", Context.MODE_PRIVATE))
    }
    val peaks by model.visiblePeaks.collectAsState()
    val heading by model.heading.collectAsState()
    val loading by model.isLoading.collectAsState()
    val error by model.error.collectAsState()
    val range by model.distanceRange.collectAsState()
    val rotation = remember { mutableStateOf<FloatArray?>(null) }
    val accuracy = remember { mutableStateOf(SensorManager.SENSOR_STATUS_ACCURACY_HIGH) }
    val manager = remember { context.getSystemService(Context.SENSOR_SERVICE) as SensorManager }
    val crete = remember { CalibrateurCrete(manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null) }
    val estimateur = remember { EstimateurRotationCamera() }
    val poignee = remember { ReliefArPoignee() }
    val cameraAllowed = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    DisposableEffect(userLocation) {
        ARPeaksSensorEffect(model, userLocation, manager, 0.0, 0, estimateur, poignee, crete, rotation, accuracy)(this)
    }
    LaunchedEffect(userLocation) {
        model.observerLocation = userLocation
        model.demarrerAvecAltitude(null)
    }

    Box(Modifier.fillMaxSize().background(Color.Black)) {
        if (cameraAllowed) {
            AndroidView(
                factory = { ctx ->
                    PreviewView(ctx).also { view ->
                        val future = ProcessCameraProvider.getInstance(ctx)
                        future.addListener({
                            val provider = future.get()
                            val preview = Preview.Builder().build().also { it.setSurfaceProvider(view.surfaceProvider) }
                            provider.unbindAll()
                            provider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview)
                        }, ContextCompat.getMainExecutor(ctx))
                    }
                },
                modifier = Modifier.fillMaxSize(),
            )
        }
        rotation.value?.let { matrix ->
            PeaksOverlay(
                peaks, heading, userLocation.latitude, userLocation.longitude, matrix,
                model.altitudeOeilM ?: userLocation.altitude, ChampVision(model.champHorizontalDeg, ChampVision.REPLI.verticalDeg),
                Modifier.fillMaxSize(),
            )
        }
        if (loading) CircularProgressIndicator(Modifier.align(Alignment.Center))
        error?.let { Text(it, color = Color.White, modifier = Modifier.align(Alignment.BottomCenter).padding(24.dp)) }
        IconButton(
            onClick = onBack,
            modifier = Modifier.statusBarsPadding().padding(12.dp).background(Color.Black.copy(alpha = 0.5f), CircleShape),
        ) { Icon(Icons.Filled.ArrowBack, stringResource(R.string.btn_back), tint = Color.White) }
        DistanceRangeSlider(
            range,
            { model._distanceRange.value = it; model.filterAndUpdateVisiblePeaks() },
            Modifier.align(Alignment.CenterEnd).padding(end = 12.dp),
        )
    }
}
