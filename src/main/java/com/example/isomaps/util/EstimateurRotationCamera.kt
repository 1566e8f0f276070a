package com.example.isomaps.util

import androidx.camera.core.ImageProxy
import kotlin.math.abs

/**
 * Estimateur de rotation par la caméra, pour les appareils sans gyroscope : la caméra porte le
 * court terme (rotation en lacet mesurée image à image), le magnétomètre l'absolu.
 *
 * Chaque image donne un profil de luminance le long de l'horizontale de l'écran (moyenne d'une
 * bande centrale) ; le décalage entre deux profils successifs (corrélation normalisée, correler)
 * converti en degrés par le champ de vision horizontal s'ajoute à [cumulCamPublieDeg]. L'écouteur
 * des capteurs (ARPeaksSensorListener) consomme ce cumul dans son cap estimé et tient ici son
 * historique de poses, de roulis et de cap. [onStabilise] reçoit vrai quand l'image ne bouge plus
 * (huit décalages successifs sous 0,2°), faux dès qu'elle bouge à nouveau.
 */
class EstimateurRotationCamera {

    // ── Pose courante et historique circulaire (écrits par l'écouteur des capteurs) ──
    @Volatile var rotation: FloatArray = FloatArray(9)
    @Volatile var poseAtNs: Long = 0L
    @Volatile var poseEcrites: Long = 0L
    val poseInstants = LongArray(TAILLE_HISTORIQUE)
    val poseAzimuts = FloatArray(TAILLE_HISTORIQUE)
    val poseElevations = FloatArray(TAILLE_HISTORIQUE)
    val poseValides = BooleanArray(TAILLE_HISTORIQUE)

    // ── Statistiques de roulis, d'élévation et de pose (journal) ──
    @Volatile var roulisPrecedent: Double = Double.NaN
    @Volatile var cumulRoulisBrutDeg: Double = 0.0
    @Volatile var nbRoulisMesures: Int = 0
    @Volatile var roulisVitesseMaxDegParSec: Double = 0.0
    @Volatile var cumulElevationDeg: Double = 0.0
    @Volatile var azPosePrecedente: Double = Double.NaN
    @Volatile var cumulPoseBruteDeg: Double = 0.0
    @Volatile var nbPosesBrutes: Int = 0

    // ── Cap estimé : cap magnétique moyen + rotations publiées par la caméra ──
    @Volatile var derniereMajCapNs: Long = 0L
    @Volatile var magMoyenPret: Boolean = false
    @Volatile var magMoyenX: Double = 0.0
    @Volatile var magMoyenY: Double = 0.0
    @Volatile var capEstimeDeg: Double = Double.NaN
    @Volatile var correctionLacetDeg: Double = 0.0
    @Volatile var correctionMaxVueDeg: Double = 0.0
    @Volatile var ecartCapMoyenneDeg: Double = 0.0
    @Volatile var rattrapageMaxDeg: Double = 0.0

    /** Lacet cumulé publié par la caméra (degrés, positif vers la droite). */
    @Volatile var cumulCamPublieDeg: Double = 0.0
    /** Part de [cumulCamPublieDeg] déjà reportée dans le cap estimé. */
    @Volatile var cumulCamConsommeDeg: Double = 0.0

    /**
     * Correction de tangage (degrés) appliquée à la matrice écran. La caméra ne mesure ici que le
     * lacet : la correction reste nulle.
     */
    @Volatile var tangageDeg: Double = 0.0

    /** Appelé sur le fil d'analyse quand l'image se stabilise (vrai) ou bouge à nouveau (faux). */
    @Volatile var onStabilise: ((Boolean) -> Unit)? = null

    @Volatile private var arrete = false
    private var profilPrecedent: ProfilLuma? = null
    private var immobiles = 0
    private var stabiliseSignale: Boolean? = null

    /**
     * Analyse une image de la caméra (plan Y) avec le champ de vision de la caméra ; sans effet
     * après [stop]. L'image n'est pas fermée ici : l'appelant la ferme.
     */
    fun analyser(image: ImageProxy, champ: ChampVision?) {
        if (arrete) return
        val profil = profilHorizontal(image) ?: return
        val precedent = profilPrecedent
        profilPrecedent = profil
        if (precedent == null || precedent.taille != profil.taille) return
        val decalage = correler(precedent, profil, DECALAGE_MAX)
        // Un score faible ou un décalage en butée n'est pas une mesure fiable.
        if (decalage.sature || decalage.zncc < ZNCC_MIN) {
            signalerStabilite(false)
            immobiles = 0
            return
        }
        val degParEchantillon = (champ ?: ChampVision.REPLI).horizontalDeg / profil.taille
        // La scène glisse vers la gauche quand l'appareil tourne vers la droite.
        val deg = -decalage.decalageEch * degParEchantillon
        cumulCamPublieDeg += deg
        if (abs(deg) < SEUIL_IMMOBILE_DEG) {
            immobiles++
            if (immobiles >= IMAGES_STABLES) signalerStabilite(true)
        } else {
            immobiles = 0
            signalerStabilite(false)
        }
    }

    /** Arrête l'estimation : les images suivantes sont ignorées et le rappel est retiré. */
    fun stop() {
        arrete = true
        onStabilise = null
        profilPrecedent = null
        immobiles = 0
        stabiliseSignale = null
    }

    private fun signalerStabilite(stable: Boolean) {
        if (stabiliseSignale == stable) return
        stabiliseSignale = stable
        onStabilise?.invoke(stable)
    }

    /**
     * Profil de luminance le long de l'horizontale de l'écran : [ECHANTILLONS] cases, chacune la
     * moyenne d'une bande centrale (un tiers de la hauteur de l'écran). L'orientation du tampon
     * vient de la rotation de l'image (axesTampon).
     */
    private fun profilHorizontal(image: ImageProxy): ProfilLuma? {
        val plan = image.planes.firstOrNull() ?: return null
        val tampon = plan.buffer
        val largeur = image.width
        val hauteur = image.height
        if (largeur < ECHANTILLONS || hauteur < ECHANTILLONS) return null
        val pasLigne = plan.rowStride
        val pasPixel = plan.pixelStride
        val (axeEcranX, _) = axesTampon(image.imageInfo.rotationDegrees)
        // L'horizontale de l'écran suit les colonnes du tampon (x) ou ses lignes (y).
        val selonX = abs(axeEcranX[0]) > abs(axeEcranX[1])
        val inverse = if (selonX) axeEcranX[0] < 0 else axeEcranX[1] < 0
        val longueur = if (selonX) largeur else hauteur
        val travers = if (selonX) hauteur else largeur
        val debutBande = travers / 3
        val finBande = travers * 2 / 3
        val pasBande = ((finBande - debutBande) / 24).coerceAtLeast(1)
        val valeurs = DoubleArray(ECHANTILLONS)
        for (c in 0 until ECHANTILLONS) {
            val pos = ((c + 0.5) * longueur / ECHANTILLONS).toInt().coerceIn(0, longueur - 1)
            val le = if (inverse) longueur - 1 - pos else pos
            var somme = 0.0
            var n = 0
            var t = debutBande
            while (t < finBande) {
                val x = if (selonX) le else t
                val y = if (selonX) t else le
                val i = y * pasLigne + x * pasPixel
                if (i < tampon.limit()) {
                    somme += (tampon.get(i).toInt() and 0xFF)
                    n++
                }
                t += pasBande
            }
            valeurs[c] = if (n > 0) somme / n else 0.0
        }
        return ProfilLuma(valeurs)
    }

    companion object {
        private const val TAILLE_HISTORIQUE = 32
        private const val ECHANTILLONS = 128
        private const val DECALAGE_MAX = 16
        private const val ZNCC_MIN = 0.6
        private const val SEUIL_IMMOBILE_DEG = 0.2
        private const val IMAGES_STABLES = 8
    }
}
