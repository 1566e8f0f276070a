/*
 * Turns each orientation sensor event into a smoothed device orientation and distributes it. At
 * most one event is processed every 33 ms. Each processed event is remapped to the display
 * rotation, converted to a quaternion and slerped into quatLisse. That quaternion is rebuilt as
 * matriceLissee and tilted by a pitch that follows the estimator. The result goes to the relief
 * renderer, the label state, the calibrator, the camera-rotation estimator and the view model's
 * yaw correction and heading. All arrays and Ref holders belong to the caller and are mutated in
 * place from one event to the next, so their contents carry smoothing state across calls.
 */
package com.example.isomaps.ui

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock
import android.view.Surface
import androidx.compose.runtime.MutableState
import com.example.isomaps.ui.components.ReliefArPoignee
import com.example.isomaps.util.ArCalage
import com.example.isomaps.util.CalibrateurCrete
import com.example.isomaps.util.EstimateurRotationCamera
import com.example.isomaps.viewmodel.ARPeaksViewModel
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Capteurs de l'écran AR : matrice de rotation filtrée par quaternion moyenné
 * à beta adaptatif, compensée en tangage, puis diffusée au relief, aux
 * étiquettes, au calibrateur, à l'estimateur de rotation caméra et au cap du
 * ViewModel.
 */
class ARPeaksSensorListener(
    private val useFallback: Boolean,
    private val gravity: FloatArray,
    private val geomagnetic: FloatArray,
    private val lastSensorUpdate: Ref.LongRef,
    private val rotationSurface: Int,
    private val quatInitialise: Ref.BooleanRef,
    private val quatLisse: FloatArray,
    private val matriceLissee: FloatArray,
    private val tangageApplique: Ref.FloatRef,
    private val estimateur: EstimateurRotationCamera,
    private val poigneeRelief: ReliefArPoignee,
    private val calibrateur: CalibrateurCrete,
    private val viewModel: ARPeaksViewModel,
    private val declination: Double,
    private val rotationEcran: MutableState<FloatArray?>,
    private val precisionBoussole: MutableState<Int>
) : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {
        // Fallback : accéléromètre (TYPE_ACCELEROMETER) + magnétomètre
        // (TYPE_MAGNETIC_FIELD) → matrice via SensorManager.getRotationMatrix.
        if (useFallback) {
            when (event.sensor.type) {
                Sensor.TYPE_ACCELEROMETER ->
                    System.arraycopy(event.values, 0, gravity, 0, 3)
                Sensor.TYPE_MAGNETIC_FIELD ->
                    System.arraycopy(event.values, 0, geomagnetic, 0, 3)
            }
            // Seul le magnétomètre déclenche le calcul ; l'accéléromètre
            // alimente seulement le cache.
            if (event.sensor.type != Sensor.TYPE_MAGNETIC_FIELD) return
        }
        // Au plus un calcul toutes les 33 ms.
        val now = System.currentTimeMillis()
        // This throttle uses wall-clock time. Events at 0, 20 and 40 ms lead to 0 and 40 being
        // processed and 20 being dropped.
        if (now - lastSensorUpdate.element < 33) return
        lastSensorUpdate.element = now

        val r = FloatArray(9)
        if (useFallback) {
            // If getRotationMatrix fails, the event is dropped and all smoothed state stays as it
            // was.
            if (!SensorManager.getRotationMatrix(r, null, gravity, geomagnetic)) return
        } else {
            // Outside fallback mode, every event that reaches this point is read as a rotation
            // vector. The listener must therefore receive only that sensor type.
            SensorManager.getRotationMatrixFromVector(r, event.values)
        }
        // Remap vers l'écran réel (buffer distinct obligatoire).
        val remapped = FloatArray(9)
        // ROTATION_0 and any unknown value keep the axes unchanged. A failed remap drops the
        // event.
        val ok = when (rotationSurface) {
            Surface.ROTATION_90 -> SensorManager.remapCoordinateSystem(
                r, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, remapped
            )
            Surface.ROTATION_180 -> SensorManager.remapCoordinateSystem(
                r, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, remapped
            )
            Surface.ROTATION_270 -> SensorManager.remapCoordinateSystem(
                r, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, remapped
            )
            else -> {
                r.copyInto(remapped)
                true
            }
        }
        if (!ok) return

        // Quaternion moyenné à beta adaptatif.
        run {
            val q = FloatArray(4)
            val m = remapped
            // The branch is picked by the largest of the trace and the diagonal terms, so s stays
            // well away from zero. The output order is q=(w,x,y,z). For the identity matrix,
            // trace=3 and s=4, which gives q=(1,0,0,0).
            val trace = m[0] + m[4] + m[8]
            if (trace > 0) {
                val s = sqrt(trace + 1.0f) * 2f
                q[0] = 0.25f * s
                q[1] = (m[7] - m[5]) / s
                q[2] = (m[2] - m[6]) / s
                q[3] = (m[3] - m[1]) / s
            } else if (m[0] > m[4] && m[0] > m[8]) {
                val s = sqrt(1.0f + m[0] - m[4] - m[8]) * 2f
                q[0] = (m[7] - m[5]) / s
                q[1] = 0.25f * s
                q[2] = (m[1] + m[3]) / s
                q[3] = (m[2] + m[6]) / s
            } else if (m[4] > m[8]) {
                val s = sqrt(1.0f + m[4] - m[0] - m[8]) * 2f
                q[0] = (m[2] - m[6]) / s
                q[1] = (m[1] + m[3]) / s
                q[2] = 0.25f * s
                q[3] = (m[5] + m[7]) / s
            } else {
                val s = sqrt(1.0f + m[8] - m[0] - m[4]) * 2f
                q[0] = (m[3] - m[1]) / s
                q[1] = (m[2] + m[6]) / s
                q[2] = (m[5] + m[7]) / s
                q[3] = 0.25f * s
            }

            // The first accepted event is copied as is, with no smoothing.
            if (!quatInitialise.element) {
                System.arraycopy(q, 0, quatLisse, 0, 4)
                quatInitialise.element = true
            } else {
                val dot = (quatLisse[0] * q[0] + quatLisse[1] * q[1]
                    + quatLisse[2] * q[2] + quatLisse[3] * q[3])
                // This is the angle between the smoothed and new orientations. abs(dot) is used
                // because q and -q describe the same rotation.
                val angleDeg = Math.toDegrees(
                    2.0 * acos(abs(dot).coerceIn(0f, 1f).toDouble())
                ).toFloat()
                val v = (angleDeg / 6.0f).coerceIn(0f, 1f)
                // Beta grows with the square of the angle. At 0° beta is 0.12. At 3°, v=0.5 and
                // beta=0.12+0.78·0.25=0.315. At 6° or more beta is 0.9. Small jitter is therefore
                // damped hard, while real turns are followed quickly.
                val beta = 0.12f + 0.78f * v * v

                var d = quatLisse[0] * q[0] + quatLisse[1] * q[1] +
                        quatLisse[2] * q[2] + quatLisse[3] * q[3]
                // When d is negative, the new quaternion is effectively negated through the sign
                // carried in w2, so the interpolation takes the shorter arc.
                val sign = if (d < 0f) -1f else 1f
                d *= sign

                val w1: Float
                val w2: Float
                // For nearly parallel quaternions, sinTheta approaches zero and the slerp weights
                // would blow up. A linear blend is used instead, and the renormalisation below
                // restores unit length.
                if (d > 0.9995f) {
                    w1 = 1.0f - beta
                    w2 = beta * sign
                } else {
                    val theta = acos(d.coerceIn(-1f, 1f))
                    val sinTheta = sin(theta)
                    w1 = sin((1.0f - beta) * theta) / sinTheta
                    w2 = sin(beta * theta) / sinTheta * sign
                }

                quatLisse[0] = w1 * quatLisse[0] + w2 * q[0]
                quatLisse[1] = w1 * quatLisse[1] + w2 * q[1]
                quatLisse[2] = w1 * quatLisse[2] + w2 * q[2]
                quatLisse[3] = w1 * quatLisse[3] + w2 * q[3]

                val norm = sqrt(
                    (quatLisse[0] * quatLisse[0] + quatLisse[1] * quatLisse[1] +
                            quatLisse[2] * quatLisse[2] + quatLisse[3] * quatLisse[3]).toDouble()
                ).toFloat()
                // A near-zero norm is left unnormalised so the division cannot happen.
                if (norm > 1e-6f) {
                    quatLisse[0] /= norm
                    quatLisse[1] /= norm
                    quatLisse[2] /= norm
                    quatLisse[3] /= norm
                }
            }

            // Matrice de rotation construite depuis quatLisse[],
            // Hamilton q=(w,x,y,z).
            val qw = quatLisse[0]
            val qx = quatLisse[1]
            val qy = quatLisse[2]
            val qz = quatLisse[3]
            // Ligne 0
            matriceLissee[0] = 1f - 2f * (qy * qy + qz * qz)
            matriceLissee[1] = 2f * (qx * qy - qw * qz)
            matriceLissee[2] = 2f * (qx * qz + qw * qy)
            // Ligne 1
            matriceLissee[3] = 2f * (qx * qy + qw * qz)
            matriceLissee[4] = 1f - 2f * (qx * qx + qz * qz)
            matriceLissee[5] = 2f * (qy * qz - qw * qx)
            // Ligne 2
            matriceLissee[6] = 2f * (qx * qz - qw * qy)
            matriceLissee[7] = 2f * (qy * qz + qw * qx)
            matriceLissee[8] = 1f - 2f * (qx * qx + qy * qy)

            // Copie de la matrice lissée (matriceLissee est réécrite en place
            // à chaque événement).
            val ltKeep = matriceLissee.copyOf(9)

            // Tangage appliqué : rapproché de moitié du tangage estimé.
            tangageApplique.element = tangageApplique.element +
                (estimateur.tangageDeg.toFloat() - tangageApplique.element) * 0.5f
            // Matrice écran : matrice lissée tournée du tangage appliqué
            // (rotation des colonnes 1 et 2 de chaque ligne).
            val matriceEcran = FloatArray(9)
            // The applied pitch moves halfway toward the estimator's pitch on each event. With an
            // estimate of 10° and a start of 0°, it goes to 5°, then 7.5°, then 8.75°.
            val tangage = tangageApplique.element.toDouble()
            // An exact zero skips the trigonometry and copies the matrix unchanged.
            if (tangage == 0.0) {
                ltKeep.copyInto(matriceEcran)
            } else {
                val rad = Math.toRadians(tangage)
                val cosT = cos(rad).toFloat()
                val sinT = sin(rad).toFloat()
                // Column 0 stays unchanged and columns 1 and 2 are rotated together. This is a
                // rotation about the device X axis. At 90° the new column 1 is the old column 2,
                // and the new column 2 is minus the old column 1.
                for (ligne in 0 until 3) {
                    val i = ligne * 3
                    val a = ltKeep[i]
                    val b = ltKeep[i + 1]
                    val c = ltKeep[i + 2]
                    matriceEcran[i] = a
                    matriceEcran[i + 1] = c * sinT + b * cosT
                    matriceEcran[i + 2] = c * cosT - b * sinT
                }
            }

            // Sortie : pousse la matrice écran dans le renderer du relief.
            val poignee = poigneeRelief

            // The renderer receives its own copy. rotationEcran and the calibrator share the
            // matriceEcran instance, which is freshly allocated for each event. When vue is null,
            // only the other consumers are updated.
            poignee.vue?.let { arView ->
                arView.moteur.rotationCapteur = matriceEcran.copyOf()
                arView.requestRender()
            }
            // Alignement des étiquettes : rotation écran.
            rotationEcran.value = matriceEcran

            // Calibrateur : direction de visée, dernier échantillon et vitesse
            // angulaire lissée (EMA).
            run {
                calibrateur.rotation = matriceEcran
                // The aim direction is the negated third column, which is the device's -Z axis in
                // world coordinates.
                val visee = doubleArrayOf(
                    -matriceEcran[2].toDouble(),
                    -matriceEcran[5].toDouble(),
                    -matriceEcran[8].toDouble()
                )
                val maintenant = SystemClock.elapsedRealtime()
                val precedente = calibrateur.derniereVisee
                if (precedente != null) {
                    val dt = (maintenant - calibrateur.derniereViseeAt) / 1000.0
                    // Intervals of 5 ms or less are skipped so that dividing by a tiny dt cannot
                    // produce huge speeds. For example, 2° over 0.033 s gives 60.6 °/s. With a
                    // previous speed of 0, the EMA then becomes 0.3·60.6≈18.2 °/s.
                    if (dt > 0.005) {
                        val dot = ((precedente[0] * visee[0] + precedente[1] * visee[1]
                            + precedente[2] * visee[2]).coerceIn(-1.0, 1.0))
                        val vitesseInst = Math.toDegrees(acos(dot)) / dt
                        calibrateur.vitesseDegParSec =
                            0.7 * calibrateur.vitesseDegParSec + 0.3 * vitesseInst
                    }
                }
                calibrateur.derniereVisee = visee
                calibrateur.derniereViseeAt = maintenant
                // Aucun calage en cours : lancement sur le fil principal.
                if (calibrateur.calageCourant == null
                    && ArCalage.EnAttente.INSTANCE != calibrateur.calageCourant
                ) {
                    // The automatic recalibration is posted to filPrincipal, not run on the sensor
                    // callback.
                    calibrateur.filPrincipal.post {
                        calibrateur.lancerRecalageAuto()
                    }
                }
            }

            // Estimateur de rotation caméra : historique circulaire des poses,
            // roulis, élévation et cap estimé (cap magnétique moyen + rotations
            // publiées par la caméra).
            estimateur.rotation = ltKeep
            val maintenantNs = SystemClock.elapsedRealtimeNanos()
            // On the first pose, poseAtNs is still 0, so dtPose is 0 and no roll speed is
            // computed.
            val dtPose = if (estimateur.poseAtNs == 0L) {
                0.0
            } else {
                (maintenantNs - estimateur.poseAtNs) / 1E09
            }
            estimateur.poseAtNs = maintenantNs
            // The pose history is a 32-slot ring. The 33rd pose (poseEcrites=32) overwrites slot
            // 0.
            val idx = (estimateur.poseEcrites % 32L).toInt()
            estimateur.poseInstants[idx] = maintenantNs
            // The azimuth comes from the smoothed, untilted matrix ltKeep, not from matriceEcran.
            val azimut = Math.toDegrees(atan2(-ltKeep[2].toDouble(), -ltKeep[5].toDouble()))
            estimateur.poseAzimuts[idx] = azimut.toFloat()
            estimateur.poseElevations[idx] =
                Math.toDegrees(asin((-ltKeep[8]).toDouble().coerceIn(-1.0, 1.0))).toFloat()
            val sinElevation = abs(-ltKeep[8]).toDouble()
            // A pose is valid only when the absolute sine of elevation is at most 0.966. An aim
            // 80° up or down has sine 0.985, so that pose is invalid.
            estimateur.poseValides[idx] = sinElevation <= 0.966
            val roulis = Math.toDegrees(asin(ltKeep[6].toDouble().coerceIn(-1.0, 1.0)))
            // Roll change and peak roll speed are accumulated only once a previous roll exists and
            // time has elapsed.
            if (!estimateur.roulisPrecedent.isNaN() && dtPose > 0.0) {
                val ecartRoulis = abs(roulis - estimateur.roulisPrecedent)
                estimateur.cumulRoulisBrutDeg += ecartRoulis
                estimateur.nbRoulisMesures++
                val vitesseRoulis = ecartRoulis / dtPose
                if (vitesseRoulis > estimateur.roulisVitesseMaxDegParSec) {
                    estimateur.roulisVitesseMaxDegParSec = vitesseRoulis
                }
            }
            estimateur.roulisPrecedent = roulis
            estimateur.cumulElevationDeg += Math.toDegrees(asin(sinElevation.coerceIn(0.0, 1.0)))
            // Azimuth steps are wrapped into [-180, 180], so moving from 350° to 10° counts as
            // 20°, not 340°. After an invalid pose the previous azimuth becomes NaN, so the next
            // valid pose adds no jump.
            if (!estimateur.azPosePrecedente.isNaN() && estimateur.poseValides[idx]) {
                var ecartAz = azimut - estimateur.azPosePrecedente
                while (ecartAz > 180.0) ecartAz -= 360.0
                while (ecartAz < -180.0) ecartAz += 360.0
                estimateur.cumulPoseBruteDeg += abs(ecartAz)
                estimateur.nbPosesBrutes++
            }
            estimateur.azPosePrecedente = if (estimateur.poseValides[idx]) azimut else Double.NaN
            estimateur.poseEcrites += 1L

            val poseValide = estimateur.poseValides[idx]
            val derniereMajCapNs = estimateur.derniereMajCapNs
            // dtCap is 0 on the first heading update. This blocks the blends below and lets the
            // full camera backlog through.
            val dtCap = if (derniereMajCapNs == 0L) {
                0.0
            } else {
                (maintenantNs - derniereMajCapNs) / 1E09
            }
            estimateur.derniereMajCapNs = maintenantNs
            // Cap magnétique moyen (vecteur unitaire lissé, pondéré par
            // l'horizontalité de la visée).
            if (poseValide) {
                val azRad = Math.toRadians(azimut)
                // The mean is kept as a vector (cos, sin) so that averaging works across the wrap
                // at 0°/360°. Alpha shrinks as the aim tilts. For a horizontal aim with dtCap
                // 0.033 s, alpha is about 0.011.
                if (!estimateur.magMoyenPret) {
                    estimateur.magMoyenX = cos(azRad)
                    estimateur.magMoyenY = sin(azRad)
                    estimateur.magMoyenPret = true
                } else if (dtCap > 0.0) {
                    val reste = 1.0 - sinElevation * sinElevation
                    val alpha = (dtCap / 3.0 * sqrt(if (reste < 0.0) 0.0 else reste)).coerceIn(0.0, 1.0)
                    estimateur.magMoyenX += (cos(azRad) - estimateur.magMoyenX) * alpha
                    estimateur.magMoyenY += (sin(azRad) - estimateur.magMoyenY) * alpha
                }
            }
            // The estimated heading stays NaN until the first valid pose. That pose sets it to the
            // magnetic azimuth and marks all camera rotation published so far as consumed.
            if (estimateur.capEstimeDeg.isNaN()) {
                if (poseValide) {
                    estimateur.capEstimeDeg = azimut
                    estimateur.correctionLacetDeg = 0.0
                    estimateur.cumulCamConsommeDeg = estimateur.cumulCamPublieDeg
                }
            } else {
                // Rotation caméra publiée et non encore consommée, limitée à
                // 250 °/s.
                val enAttente = estimateur.cumulCamPublieDeg - estimateur.cumulCamConsommeDeg
                // This keeps the largest backlog by magnitude, with its sign.
                if (abs(enAttente) > abs(estimateur.rattrapageMaxDeg)) {
                    estimateur.rattrapageMaxDeg = enAttente
                }
                // Camera rotation is consumed at no more than 250 °/s. With dtCap 0.033 s the step
                // limit is 8.25°, so a 20° backlog is used up over three events.
                val pasMax = if (dtCap > 0.0) 250.0 * dtCap else abs(enAttente)
                val pas = enAttente.coerceIn(-pasMax, pasMax)
                estimateur.cumulCamConsommeDeg += pas
                var cap = estimateur.capEstimeDeg + pas
                // The heading drifts slowly toward the magnetic mean along the shorter way round.
                // With dtCap 0.033 s the gain is 0.00165 of the gap for each event.
                if (poseValide && estimateur.magMoyenPret && dtCap > 0.0) {
                    val capMoyen = Math.toDegrees(atan2(estimateur.magMoyenY, estimateur.magMoyenX))
                    val gain = (dtCap / 20.0).coerceIn(0.0, 1.0)
                    var ecartMoyen = capMoyen - cap
                    while (ecartMoyen > 180.0) ecartMoyen -= 360.0
                    while (ecartMoyen < -180.0) ecartMoyen += 360.0
                    cap += ecartMoyen * gain
                }
                estimateur.capEstimeDeg = cap
                // The yaw correction is the estimated heading minus the raw azimuth, wrapped into
                // [-180, 180]. For example, 5 − 355 gives +10.
                var correction = cap - azimut
                while (correction > 180.0) correction -= 360.0
                while (correction < -180.0) correction += 360.0
                estimateur.correctionLacetDeg = correction
                if (abs(correction) > abs(estimateur.correctionMaxVueDeg)) {
                    estimateur.correctionMaxVueDeg = correction
                }
                // ecartCapMoyenneDeg records how far the estimated heading sits from the magnetic
                // mean, wrapped the same way.
                if (estimateur.magMoyenPret) {
                    var ecartCap = cap - Math.toDegrees(atan2(estimateur.magMoyenY, estimateur.magMoyenX))
                    while (ecartCap > 180.0) ecartCap -= 360.0
                    while (ecartCap < -180.0) ecartCap += 360.0
                    estimateur.ecartCapMoyenneDeg = ecartCap
                }
            }

            // Correction de lacet publiée au ViewModel ; refiltrage des sommets
            // au-delà de 0,5° d'écart.
            val correctionLacet = estimateur.correctionLacetDeg
            // The correction state changes whenever the value differs. Peaks are refiltered only
            // when the correction has moved 0.5° or more from capCameraFiltreA. With a filtered
            // value of 1.0, a new value of 1.3 updates the state only, while 1.6 also triggers a
            // refilter.
            val capCamera = viewModel._capCameraDeg
            if (correctionLacet != capCamera.value) {
                capCamera.value = correctionLacet
                if (!(abs(correctionLacet - viewModel.capCameraFiltreA) < 0.5)) {
                    viewModel.capCameraFiltreA = correctionLacet
                    viewModel.filterAndUpdateVisiblePeaks()
                }
            }

            // Cap vrai (déclinaison incluse), moyenne circulaire sur l'historique.
            val capVrai = ((Math.toDegrees(
                atan2(-matriceEcran[2].toDouble(), -matriceEcran[5].toDouble())
            ) + declination) % 360.0 + 360.0) % 360.0
            // The double modulo keeps the true heading in [0, 360). For example, an azimuth of -30
            // with declination 2 gives -28 % 360 = -28, then (-28+360) % 360 = 332.
            val heading = viewModel._heading
            val headingHistory = viewModel.headingHistory
            // Only the newest historySize headings are kept. The oldest one is dropped first.
            headingHistory.add(capVrai)
            if (headingHistory.size > viewModel.historySize) {
                headingHistory.removeAt(0)
            }
            // At least three samples are needed. The circular mean of 350, 10 and 0 is 0, where a
            // plain average would give 120.
            if (headingHistory.size >= 3) {
                val moyenne = if (headingHistory.isEmpty()) {
                    0.0
                } else {
                    var sommeCos = 0.0
                    var sommeSin = 0.0
                    for (h in headingHistory) {
                        val hRad = Math.toRadians(h)
                        sommeCos += cos(hRad)
                        sommeSin += sin(hRad)
                    }
                    val moyenneCos = sommeCos / headingHistory.size
                    val deg = Math.toDegrees(atan2(sommeSin / headingHistory.size, moyenneCos))
                    if (deg < 0.0) deg + 360.0 else deg
                }
                viewModel.smoothedHeading = moyenne
                val ecart = abs(heading.value - viewModel.smoothedHeading)
                // The gap is measured the short way round. A heading of 359 against a smoothed
                // value of 1 gives 358 → 2, which is above 0.5, so the heading and the peaks are
                // updated.
                if ((if (ecart > 180.0) 360.0 - ecart else ecart) > 0.5) {
                    heading.value = viewModel.smoothedHeading
                    viewModel.filterAndUpdateVisiblePeaks()
                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // Accelerometer accuracy is ignored. Any other sensor's accuracy becomes the compass
        // accuracy, including a null sensor.
        if (sensor?.type == Sensor.TYPE_ACCELEROMETER) return
        precisionBoussole.value = accuracy
    }
}
