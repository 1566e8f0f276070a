/*
 * Calibrates the compass heading by matching the skyline seen in camera frames against a ridge
 * elevation profile from the terrain model. analyser reads the luminance plane of a frame and
 * finds one ridge point in each of 64 bands. It turns those points into world azimuth and
 * elevation using the rotation matrix and field of view, then searches for the azimuth offset with
 * the lowest RMS error against ligneDem. Callers must set ligneDem and rotation first, or every
 * frame is ignored, and passes are throttled by time and by rotation speed. Results are posted to
 * the main looper, where onOffset gets the correction and emettre forwards each changed ArCalage
 * state to onCalage; figeParUtilisateur stops both analysis and emission.
 */
package com.example.isomaps.util;

import android.graphics.ImageFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Size;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.SettableImageProxy;
import androidx.camera.core.impl.CameraInfoInternal;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

/** Analyse les passes caméra pour caler le cap sur la crête du relief. */
public final class CalibrateurCrete {
    /**
     * When true, both the offset search and the accepted offset span ±180° instead of ±25° and
     * ±20°.
     */
    public final boolean sansGyroscope;
    /**
     * Handler on the main looper; every onOffset and emettre call made from analyser goes through
     * it.
     */
    public final Handler filPrincipal = new Handler(Looper.getMainLooper());
    /** Matrice de rotation courante de l'appareil (3x3, par rangées). */
    public volatile float[] rotation;
    /**
     * Time of the first analyser call with both inputs present; the first pass waits 3 s after it.
     */
    public long armeA;
    /**
     * Time of the last frame actually analysed; the next pass waits 20 s after it.
     */
    public long dernierePasseAt;
    /**
     * Limits the "pass postponed" log to one line every 5 s.
     */
    public long derniereTraceMouvement;
    public boolean geometrieJournalisee;
    /**
     * Set by the first accepted match; after that, failed passes no longer emit BoussoleSeule.
     */
    public boolean verifie;
    /**
     * Failure count carried by each BoussoleSeule, so successive failures are distinct states.
     */
    public int echecs;
    /** Cap (°) ajouté aux azimuts des visées. */
    public volatile double thetaCapDeg;
    /**
     * Sum of every correction applied so far, reported in ArCalage.Verifie.
     */
    public double offsetAutoCumuleDeg;
    /** Élévation (°) de la crête prévue par le MNT, une case par degré d'azimut. */
    public volatile double[] ligneDem;
    public double[] derniereVisee;
    public long derniereViseeAt;
    /** Calage figé par l'utilisateur : plus d'analyse ni d'émission. */
    public volatile boolean figeParUtilisateur;
    /** Vitesse de rotation courante en °/s. */
    public volatile double vitesseDegParSec;
    /** Dernier calage émis (pour n'émettre que les changements). */
    public ArCalage calageCourant;
    /** Champ de vision du tampon d'analyse, mesuré à la première passe. */
    public ChampVision champTampon;
    /**
     * Called on the main looper with each calibration state that differs from the previous one.
     */
    public Function1<ArCalage, Unit> onCalage;
    /**
     * Receives the applied heading correction in degrees, always before the matching Verifie
     * state.
     */
    public Function1<Double, Unit> onOffset;

    public CalibrateurCrete(boolean sansGyroscope) {
        this.sansGyroscope = sansGyroscope;
    }

    public void analyser(SettableImageProxy image,
                         CameraInfoInternal cameraInfo) {
        if (figeParUtilisateur) return;
        // Both volatile fields are read once into locals, so the whole pass uses one snapshot.
        double[] dem = ligneDem; float[] rot = rotation;
        if (dem == null || rot == null) return;
        long nowMs = SystemClock.elapsedRealtime();
        if (armeA == 0L) armeA = nowMs;
        // Example: armed at 1000 ms, the first pass can run from 4000 ms; after a pass at 4000 ms,
        // the next one can run from 24000 ms.
        if (nowMs < (dernierePasseAt == 0L ? armeA + 3000L : dernierePasseAt + 20_000L)) return;
        double vit = vitesseDegParSec;
        // A frame skipped here leaves dernierePasseAt unchanged, so the next frame below 15°/s is
        // analysed at once.
        if (vit > 15.0) {
            if (nowMs - derniereTraceMouvement > 5_000L) {
                derniereTraceMouvement = nowMs;
                AppLog.push("D", "CalageHorizon", String.format(Locale.US,
                        "passe reportée : %.0f°/s (max %.0f)", vit, 15.0), null);
            }
            return;
        }
        if (image.getFormat() != ImageFormat.YUV_420_888
                || image.getPlanes().length == 0) return;
        // The pass time is recorded before ridge detection, so frames rejected later still start a
        // new 20 s wait.
        dernierePasseAt = nowMs;
        final int w = image.getWidth(), h = image.getHeight();
        ImageProxy.PlaneProxy luminance = image.getPlanes()[0];
        ChampVision champ = champTampon;
        // The field of view is measured once, for the first frame's size, and reused for every
        // later frame.
        if (champ == null) {
            champ = cameraInfo != null
                    ? FaIconKt.mesurer(cameraInfo, new Size(w, h), 0, 0, false)
                    : ChampVision.REPLI;
            champTampon = champ;
        }
        Pair<double[], double[]> axes =
                FaIconKt.axesTampon(image.getImageInfo().getRotationDegrees());
        double[] axeX = axes.getFirst(), axeY = axes.getSecond();
        // Composante verticale des axes x et y du tampon : la descente vers
        // la crête suit l'axe le plus vertical, le ciel du côté où il monte.
        double ex = axeX[0] * rot[6] + axeX[1] * rot[7] + axeX[2] * rot[8];
        double ny = axeY[0] * rot[6] + axeY[1] * rot[7] + axeY[2] * rot[8];
        // Scans along x when the buffer's x axis is the more vertical one; when that axis points
        // down (negative component), the sky lies at index 0.
        boolean colonnes = Math.abs(ex) > Math.abs(ny);
        boolean croissant = (colonnes ? ex : ny) < 0;
        if (!geometrieJournalisee) {
            geometrieJournalisee = true;
            AppLog.push("D", "CalageHorizon", String.format(Locale.US,
                    "tampon %dx%d · rotation %d° · champ %.1f°x%.1f° · descente sur %s · ciel en %s",
                    w, h, image.getImageInfo().getRotationDegrees(),
                    champ.horizontalDeg, champ.verticalDeg,
                    colonnes ? "les colonnes" : "les lignes",
                    croissant ? "0" : "max"), null);
        }
        ByteBuffer luma = luminance.getBuffer();
        int rowStride = luminance.getRowStride(), pixelStride = luminance.getPixelStride();
        // Sur 64 bandes : luminance moyenne du ciel sur le premier huitième, puis
        // premier passage durable (5 pas) sous 72 % de cette valeur.
        List<double[]> cretes = Collections.emptyList();
        // Checks that the farthest pixel offset fits in the buffer; long arithmetic keeps the
        // product from overflowing int.
        if (w > 0 && h > 0 && rowStride > 0 && pixelStride > 0
                && (long) (w - 1) * pixelStride + (long) (h - 1) * rowStride < luma.capacity()) {
            int longueur = colonnes ? w : h;
            int largeur = colonnes ? h : w;
            if (longueur >= 64 && largeur >= 64) {
                // Keeps about 220 samples along the scan: a length of 640 gives a step of 2, a
                // length of 200 gives 1.
                int pas = Math.max(1, longueur / 220);
                List<double[]> trouvees = new ArrayList<>(64);
                for (int bande = 0; bande < 64; bande++) {
                    // Centre of band b among 64 across the width: for a width of 480, band 0 sits
                    // at 3 and band 63 at 476.
                    int travers = (bande * 2 + 1) * largeur / 128;
                    int n = 0;
                    double somme = 0;
                    for (int p = 0; p < longueur / 8; p += pas) {
                        somme += FaIconKt.extraireCreteLuma(croissant, longueur, colonnes, luma,
                                rowStride, pixelStride, p, travers);
                        n++;
                    }
                    if (n == 0) continue;
                    double ciel = somme / n;
                    // Bands whose sky averages 60 or less are skipped.
                    if (ciel <= 60.0) continue;
                    int fin = (int) (longueur * 0.9);
                    int crete = -1;
                    int sombres = 0;
                    // The search runs from 10 % to 90 % of the scan length.
                    for (int p = longueur / 10; p < fin; p += pas) {
                        if (FaIconKt.extraireCreteLuma(croissant, longueur, colonnes, luma,
                                rowStride, pixelStride, p, travers) < 0.72 * ciel) {
                            if (++sombres >= 5) {
                                // The ridge is the first of five consecutive dark samples: with
                                // step 2, dark samples at 100 to 108 give 100.
                                crete = p - pas * 4;
                                break;
                            }
                        } else {
                            sombres = 0;
                        }
                    }
                    // No ridge found, or a ridge at position 0, skips the band.
                    if (crete <= 0) continue;
                    // Converts the scan position back to a buffer index when the sky is at the
                    // high end.
                    if (!croissant) crete = longueur - 1 - crete;
                    int x = colonnes ? crete : travers;
                    int y = colonnes ? travers : crete;
                    trouvees.add(new double[]{(double) x / w, (double) y / h});
                }
                cretes = trouvees;
            }
        }
        // Fewer than 30 of the 64 bands gives too few points and the frame is rejected.
        if (cretes.size() < 30) {
            AppLog.push("D", "CalageHorizon", "crête : " + cretes.size()
                    + " colonnes exploitables (<30) → passe ignorée", null);
        if (!verifie) {
                int essai = ++echecs;
                // The freeze flag is checked again on the main looper, since it may change before
                // the post runs.
                filPrincipal.post(() -> {
                    if (!figeParUtilisateur) emettre(new ArCalage.BoussoleSeule(essai));
                });
            }
            return;
        }
        // Half-angle tangents map pixel offsets to normalized coordinates: a point on the right
        // edge gives ndcX = 1.
        double tanH = Math.tan(Math.toRadians(champ.horizontalDeg / 2));
        double tanV = Math.tan(Math.toRadians(champ.verticalDeg / 2));
        double cx = w / 2.0, cy = h / 2.0, theta = thetaCapDeg;
        // Direction monde (azimut, élévation) de chaque point de crête.
        List<CalageHorizon.Observation> obs = new ArrayList<>(cretes.size());
        for (double[] c : cretes) {
            double ndcX = (c[0] * w - cx) / (cx / tanH);
            double ndcY = (c[1] * h - cy) / (cy / tanV);
            double mx = ndcX * axeX[0] + ndcY * axeY[0];
            double my = ndcX * axeX[1] + ndcY * axeY[1];
            // The ray is built from the normalized coordinates along the buffer axes plus −1 on
            // the third component, then rotated into east, north and up by the rows of rot.
            double mz = ndcX * axeX[2] + ndcY * axeY[2] - 1.0;
            double longueur = Math.sqrt(mx * mx + my * my + mz * mz);
            if (longueur < 1e-9) continue;
            double te = rot[0] * mx + rot[1] * my + rot[2] * mz;
            double tn = rot[3] * mx + rot[4] * my + rot[5] * mz;
            double tu = rot[6] * mx + rot[7] * my + rot[8] * mz;
            te /= longueur; tn /= longueur; tu /= longueur;
            // Rays within about 3° of vertical (horizontal part ≤ 0.05) give no usable azimuth and
            // are dropped.
            if (Math.sqrt(te * te + tn * tn) <= 0.05) continue;
            // Azimuth clockwise from north, plus the current heading, folded into [0, 360): −10°
            // with theta 0 gives 350°.
            double azimut = ((Math.toDegrees(Math.atan2(te, tn)) + theta) % 360.0 + 360.0) % 360.0;
            obs.add(new CalageHorizon.Observation(
                    azimut, Math.toDegrees(Math.asin(RangesKt.coerceIn(tu, -1.0, 1.0)))));
        }
        // With steps of 0.25°, ±25° gives 201 candidate offsets and ±180° gives 1441.
        final double portee = sansGyroscope ? 180.0 : 25.0;
        final double offsetMaxVerifie = sansGyroscope ? 180.0 : 20.0;
        CalageHorizon.Resultat verdict = null;
        // Offset d'azimut minimisant l'écart RMS au profil du MNT ; le second pic
        // retenu est distant d'au moins 1,5° du meilleur.
        if (obs.size() >= 30 && dem.length == 360) {
            double meilleur = Double.MAX_VALUE, second = Double.MAX_VALUE, meilleurOffset = 0;
            for (double offset = -portee; offset <= portee;
                 offset += 0.25) {
                double somme = 0;
                for (CalageHorizon.Observation o : obs) {
                    double az = (o.azimutDeg + offset) % 360.0;
                    if (az < 0.0) az += 360.0;
                    int i0 = (int) az;
                    int i1 = (i0 + 1) % 360;
                    double frac = az - i0;
                    // Linear interpolation between whole degrees: azimuth 10.25 gives 0.75·dem[10]
                    // + 0.25·dem[11].
                    double prevu = (1.0 - frac) * dem[i0] + dem[i1] * frac;
                    double reste = o.elevationDeg - prevu;
                    somme += reste * reste;
                }
                double rmse = Math.sqrt(somme / obs.size());
                // second keeps the best RMSE at least 1.5° away from the current best; a replaced
                // best becomes second only if it is that far, so neighbours in the same valley are
                // not counted as rival peaks.
                if (rmse < meilleur) {
                    if (Math.abs(offset - meilleurOffset)
                            >= 1.5) second = meilleur;
                    meilleur = rmse;
                    meilleurOffset = offset;
                } else if (rmse < second
                        && Math.abs(offset - meilleurOffset) >= 1.5) {
                    second = rmse;
                }
            }
            // Margin between the winning offset and the nearest distinct alternative.
            double contraste = second - meilleur;
            // Stored so that the rejection log below can report it.
            FaIconKt.setDernierVerdict(String.format(Locale.US,
                    "rmse %.2f (max %.2f)"
                            + " | pic %.2f (min %.2f) | offset %+.2f° (max %.0f°)",
                    meilleur, 0.8,
                    contraste, 0.3,
                    meilleurOffset, offsetMaxVerifie));
            // Accepted only with RMSE ≤ 0.8°, margin ≥ 0.3° and an offset within ±20° (±180° with
            // sansGyroscope).
            if (meilleur <= 0.8
                    && contraste >= 0.3
                    && Math.abs(meilleurOffset) <= offsetMaxVerifie) {
                verdict = new CalageHorizon.Resultat(
                        obs.size(), meilleurOffset, meilleur);
            }
        }
        if (verdict == null) {
            AppLog.push("D", "CalageHorizon", "crête REJETÉE (" + obs.size()
                    + " obs.) — " + FaIconKt.getDernierVerdict(), null);
        if (!verifie) {
                int essai = ++echecs;
                filPrincipal.post(() -> {
                    if (!figeParUtilisateur) emettre(new ArCalage.BoussoleSeule(essai));
                });
            }
            return;
        }
        verifie = true;
        // 70 % of the offset is applied, and anything under 0.2° is dropped: 2.0° gives 1.4°,
        // while 0.25° gives 0.175° and therefore 0.
        double applique = verdict.offsetDeg * 0.7;
        if (Math.abs(applique) < 0.2) applique = 0;
        if (applique != 0) {
            offsetAutoCumuleDeg += applique;
            AppLog.push("D", "CalageHorizon", String.format(Locale.US,
                    "crête CALÉE : offset %+.2f° (rmse %.2f°, %d col., auto total %+.2f°)",
                    verdict.offsetDeg, verdict.rmseDeg, verdict.colonnes,
                    offsetAutoCumuleDeg), null);
        } else {
            AppLog.push("D", "CalageHorizon", String.format(Locale.US,
                    "crête VÉRIFIÉE, rien à corriger (rmse %.2f°, %d col.)",
                    verdict.rmseDeg, verdict.colonnes), null);
        }
        final double correction = applique;
        // Final copies for the lambda, fixing the values of this pass before the post runs.
        final double cumule = offsetAutoCumuleDeg;
        final CalageHorizon.Resultat attestation = verdict;
        filPrincipal.post(() -> {
            if (figeParUtilisateur) return;
            if (correction != 0 && onOffset != null) onOffset.invoke(correction);
            emettre(new ArCalage.Verifie(attestation.rmseDeg, cumule));
        });
    }

    /** Lance le recalage automatique : annonce l'attente tant qu'aucun calage n'a été émis (fil principal). */
    public void lancerRecalageAuto() {
        // Announces waiting only while no state has been emitted yet.
        if (figeParUtilisateur || calageCourant != null) return;
        emettre(ArCalage.EnAttente.INSTANCE);
    }

    public void emettre(ArCalage calage) {
        // Equality check: an identical state does not reach onCalage a second time.
        if (!calage.equals(calageCourant)) {
            calageCourant = calage;
            if (onCalage != null) onCalage.invoke(calage);
        }
    }
}
