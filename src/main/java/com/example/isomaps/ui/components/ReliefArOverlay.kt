/*
 * Displays a terrain-relief AR view and feeds it mesh tiles around a position, at a detail tier
 * chosen from the device's RAM. ReliefArOverlay creates one ReliefArView and publishes it on the
 * poignee handle. It forwards lifecycle pause/resume and memory-trim signals to the view, and
 * reruns charger whenever lat, lon or the reload counter change. Because LaunchedEffect cancels
 * its running coroutine when a key changes, a rerun abandons the load in progress. charger picks
 * the tier, reads the ground altitude, loads all tiles concurrently and reports progress through
 * onEtat.
 */
package com.example.isomaps.ui.components

import android.app.ActivityManager
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.ReliefAR
import com.example.isomaps.util.ReliefTuiles
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

@Composable
fun ReliefArOverlay(
    lat: Double,
    lon: Double,
    poignee: ReliefArPoignee,
    onEtat: (EtatRelief) -> Unit,
    modifier: Modifier,
) {
    val context = LocalContext.current
    // incrémenté quand la vue demande un rechargement du relief
    val version = remember { mutableStateOf(0) }
    // Created once per composition and stored in poignee.vue for as long as this composable is
    // active.
    val view = remember { ReliefArView(context).also { poignee.vue = it } }

    AndroidView(factory = { view }, modifier = modifier)

    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(view, lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> view.onResume()
                Lifecycle.Event.ON_PAUSE -> view.onPause()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            // Clears the handle only if it still points to this view, so a view registered by a
            // newer composition is left in place.
            if (poignee.vue === view) poignee.vue = null
        }
    }

    DisposableEffect(view) {
        val callbacks = object : ComponentCallbacks2 {
            override fun onTrimMemory(level: Int) {
                view.libererMemoire(level)
            }

            override fun onConfigurationChanged(newConfig: Configuration) {}

            override fun onLowMemory() {
                // onLowMemory is passed on as the most severe trim level, TRIM_MEMORY_COMPLETE.
                view.libererMemoire(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
            }
        }
        context.registerComponentCallbacks(callbacks)
        onDispose { context.unregisterComponentCallbacks(callbacks) }
    }

    LaunchedEffect(view) {
        // Each reload request increments version. This re-keys the loading effect below, which
        // cancels the current charger and starts a new one.
        view.rechargement.collect { version.value++ }
    }

    LaunchedEffect(lat, lon, version.value) {
        charger(context, lat, lon, view, onEtat)
    }
}

private suspend fun charger(
    context: Context,
    lat: Double,
    lon: Double,
    view: ReliefArView,
    onEtat: (EtatRelief) -> Unit,
) {
    // palier de détail choisi selon la RAM totale de l'appareil
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val info = ActivityManager.MemoryInfo()
    manager.getMemoryInfo(info)
    // 1.073741824E9 is 2^30, so ramGo is in GiB. For example, a device reporting 6 GiB falls in
    // the "standard" tier and one reporting 4 GiB falls in "réduit".
    val ramGo = info.totalMem / 1.073741824E9
    val palier = when {
        ramGo <= 4.5 -> ReliefAR.Palier(11, 10, 1, 14, "réduit")
        ramGo <= 8.5 -> ReliefAR.Palier(11, 9, 2, 30, "standard")
        else -> ReliefAR.Palier(12, 9, 2, 44, "complet")
    }
    AppLog.push(
        "D",
        "ReliefAR",
        "RAM ${"%.1f".format(ramGo)} Go → palier « ${palier.nom} » (z${palier.topZoom}→z${palier.bottomZoom}, " +
            "rayon ${palier.rayonMax}, ~${palier.coutEstimeMo} Mo)",
        null,
    )

    val sol = ReliefTuiles.altitudeSol(lat, lon)
    // Without a ground altitude, no tile is loaded and onEtat receives only the tier name.
    if (sol == null) {
        Log.e("ReliefAR", "altitude MNT illisible → relief abandonné, étiquettes seules", null)
        AppLog.push("E", "ReliefAR", "altitude MNT illisible → relief abandonné, étiquettes seules", null)
        onEtat(EtatRelief(palier.nom))
        return
    }
    // yeux à 1,6 m au-dessus du sol
    val oeil = sol + 1.6
    AppLog.push(
        "D",
        "ReliefAR",
        "altitude de l'œil : ${"%.0f".format(oeil)} m (MNT + 1.6 m), palier « ${palier.nom} »",
        null,
    )

    val tuiles = ReliefAR.anneaux(lat, lon, palier)
    var chargees = 0
    onEtat(EtatRelief(palier.nom, 0, tuiles.size, oeil))
    // coroutineScope returns only after every tile launch has ended, so the final log sees the
    // final count. A tile that throws cancels the others and the exception propagates out of
    // charger.
    coroutineScope {
        for (tuile in tuiles) {
            launch {
                // A tile whose mesh comes back null is skipped and not counted, so chargees can
                // end below tuiles.size.
                val maillage = ReliefTuiles.charger(tuile, lat, lon, oeil) ?: return@launch
                view.ajouterTuile(maillage)
                // Progress is reported in the order tiles finish, not in list order.
                chargees++
                onEtat(EtatRelief(palier.nom, chargees, tuiles.size, oeil))
            }
        }
    }

    AppLog.push(
        "D",
        "ReliefAR",
        "relief prêt : $chargees/${tuiles.size} tuiles chargées, ${view.moteur.nbTuilesAffichees} " +
            "dessinées à la dernière image (~${palier.coutEstimeMo} Mo estimés). Un écart entre les deux = " +
            "des tuiles téléversées mais hors champ, ou lâchées sous pression mémoire.",
        null,
    )
}
