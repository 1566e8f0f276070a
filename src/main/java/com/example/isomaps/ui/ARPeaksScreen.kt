/*
 * Shows the camera's picture with the peak overlay on top. The screen builds the view model from
 * the peaks API and the "ar_peaks" preferences file, then collects its state flows. Effects wire
 * up the camera, the sensors and the horizon load. The calibrator, the estimator, the handle, the
 * field-of-view reference and the analysis executor are remembered, so they survive recomposition.
 * The field of view measured from the bound camera comes back through the preview factory's
 * callback into champ, and that state starts a sync into the model.
 */
package com.example.isomaps.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.isomaps.network.ApiService
import com.example.isomaps.repository.PeaksRepository
import com.example.isomaps.ui.components.ARErrorBanner
import com.example.isomaps.ui.components.DistanceRangeSlider
import com.example.isomaps.ui.components.LoadingOverlay
import com.example.isomaps.ui.components.ReliefArPoignee
import com.example.isomaps.util.CalibrateurCrete
import com.example.isomaps.util.ChampVision
import com.example.isomaps.util.EstimateurRotationCamera
import com.example.isomaps.viewmodel.ARPeaksViewModel
import com.isomaps.R
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference

/**
 * Peak recognition: the back camera's picture with the names of the peaks in view. The phone's
 * rotation sensors (ARPeaksSensorEffect) give the heading and tilt; the view model loads the peaks
 * around [userLocation] and keeps those within the distance range chosen on the slider.
 */
@Composable
fun ARPeaksScreen(userLocation: Location, onBack: () -> Unit) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // The factory lambda runs only when this owner has no model yet, so the repository and the
    // preferences are built once; ApiService gets the application context, not the composable's.
    val model: ARPeaksViewModel = viewModel {
        ARPeaksViewModel(PeaksRepository(ApiService(context.applicationContext).peaksApi),
            context.getSharedPreferences("ar_peaks", Context.MODE_PRIVATE))
    }
    val peaks by model.visiblePeaks.collectAsState()
    val heading by model.heading.collectAsState()
    val loading by model.isLoading.collectAsState()
    val error by model.error.collectAsState()
    val range by model.distanceRange.collectAsState()
    // Stays null until the sensor effect writes a matrix, and the overlay is not drawn before
    // then.
    val rotation = remember { mutableStateOf<FloatArray?>(null) }
    val accuracy = remember { mutableStateOf(SensorManager.SENSOR_STATUS_ACCURACY_HIGH) }
    val manager = remember { context.getSystemService(Context.SENSOR_SERVICE) as SensorManager }
    // getDefaultSensor returns null on a device without a gyroscope, so the calibrator is told to
    // work without one.
    val crete = remember { CalibrateurCrete(manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null) }
    val estimateur = remember { EstimateurRotationCamera() }
    val poignee = remember { ReliefArPoignee() }
    val orientation = LocalConfiguration.current.orientation
    // An atomic reference, because the analysis thread reads it while the main thread sets it once
    // the camera is bound.
    val champCourant = remember { AtomicReference<ChampVision?>(null) }
    val analyse = remember { Executors.newSingleThreadExecutor() }
    // Shutting the executor down on dispose stops the single analysis thread when the screen
    // leaves composition.
    DisposableEffect(analyse) { onDispose { analyse.shutdown() } }
    // The Compose-side copy of the measured field of view; writing it relaunches the sync effect
    // below.
    val champ = remember { mutableStateOf<ChampVision?>(null) }
    // Only checked here, never requested; without the permission no preview is added, and the
    // overlay, slider and back button still show.
    val cameraAllowed = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    val stabilise = remember { mutableStateOf(false) }
    // Portrait while the screen shows (the first commit's ARPeaksScreenKtExternalSyntheticLambda5 kind 0).
    DisposableEffect(Unit) { ARPeaksScreenKtExternalSyntheticLambda5(context, 0)(this) as DisposableEffectResult }
    // Logs whether the camera's rotation estimator is meant to run (no gyroscope); stops it when the screen goes.
    DisposableEffect(estimateur) { ARPeaksCameraEffect(crete.sansGyroscope, crete.sansGyroscope, estimateur, stabilise)(this) }
    // Keyed on the location, so a new location disposes the previous sensor effect and starts a
    // new one.
    DisposableEffect(userLocation) {
        ARPeaksSensorEffect(model, userLocation, manager, 0.0, 0, estimateur, poignee, crete, rotation, accuracy)(this)
    }
    // Sets the observer location before starting the model, then loads the horizon line. A new
    // location cancels the running block and starts it again.
    LaunchedEffect(userLocation) {
        model.observerLocation = userLocation
        model.demarrerAvecAltitude(null)
        loadHorizonLine(context, userLocation, crete)
    }
    // A null field of view is skipped, so the sync runs only after the camera has been measured.
    LaunchedEffect(champ.value) { if (champ.value != null) ArPeaksSync(model, champ, 0).run() }

    // Later children draw on top, so the back button and the slider sit above the preview and the
    // overlay.
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        if (cameraAllowed) {
            // The first commit's preview (ARPeaksInitAction kind 0): the camera's frames go to the
            // rotation estimator and to the ridge calibrator.
            AndroidView(
                factory = { ctx -> ARPeaksInitAction(crete, estimateur, orientation, lifecycleOwner, champCourant, analyse, { c: ChampVision -> champ.value = c }, 0)(ctx) as PreviewView },
                modifier = Modifier.fillMaxSize(),
            )
        }
        // The eye altitude falls back to the GPS altitude when the model has none. The horizontal
        // angle comes from the model, the vertical one from ChampVision.REPLI.
        rotation.value?.let { matrix ->
            PeaksOverlay(
                peaks, heading, userLocation.latitude, userLocation.longitude, matrix,
                model.altitudeOeilM ?: userLocation.altitude, ChampVision(model.champHorizontalDeg, ChampVision.REPLI.verticalDeg),
                Modifier.fillMaxSize(),
            )
        }
        if (loading) LoadingOverlay()
        // Dismissing clears the model's error flow, which removes the banner on the next
        // composition.
        error?.let { ARErrorBanner(it, { model._error.value = null }, Modifier.align(Alignment.BottomCenter).padding(24.dp)) }
        IconButton(
            onClick = onBack,
            modifier = Modifier.statusBarsPadding().padding(12.dp).background(Color.Black.copy(alpha = 0.5f), CircleShape),
        ) { Icon(Icons.Filled.ArrowBack, stringResource(R.string.btn_back), tint = Color.White) }
        // Shows the collected distance range; each change goes through the model setter.
        DistanceRangeSlider(
            range,
            { ARPeaksViewModelSetter(model, 0)(it) },
            Modifier.align(Alignment.CenterEnd).padding(end = 12.dp),
        )
    }
}
