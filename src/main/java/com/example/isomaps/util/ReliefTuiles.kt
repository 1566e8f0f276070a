/*
 * Turns remote elevation tiles into eye-relative 3D meshes. telecharger fetches bytes over one
 * shared client, and decoderMnt unpacks a 256×256 PNG into meters. altitudeSol reads one point
 * from that grid, and charger builds a mesh from it. charger samples the grid on a cote×cote
 * lattice and places each sample by great-circle bearing and distance from the eye. It lowers each
 * sample for Earth curvature and pairs it with UV coordinates and an optional hillshade bitmap.
 * Any download or decode failure yields null rather than an exception.
 */
package com.example.isomaps.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Relief réel : télécharge le MNT et le drapage ombré d'une tuile et les
 * combine en maille 3D prête pour le rendu.
 */
object ReliefTuiles {
    /** Maille prête pour le rendu : positions relatives à l'œil, UV, distance, drapage et masque. */
    class MailleTuile(
        @JvmField val cle: String,
        @JvmField val positions: FloatArray,
        @JvmField val uv: FloatArray,
        @JvmField val cote: Int,
        @JvmField val distanceKm: Float,
        @JvmField val drapage: android.graphics.Bitmap?,
        @JvmField val masque: FloatArray,
    )

    /**
     * Built lazily on first download; the dispatcher allows up to six parallel requests to one
     * host.
     */
    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .dispatcher(Dispatcher().apply { maxRequestsPerHost = 6 })
            .build()
    }

    fun urlMnt(z: Int, x: Int, y: Int) = "https://cdn.tuiles-relief.example/terrain/$z/$x/$y.png"

    /**
     * Blocking call, so callers wrap it in withContext(Dispatchers.IO). Non-2xx responses and any
     * exception are logged to Log and AppLog and become null, so callers only need a null check.
     */
    private fun telecharger(url: String): ByteArray? = try {
        client.newCall(Request.Builder().url(url).build()).execute().use { reponse ->
            if (reponse.isSuccessful) {
                reponse.body?.bytes()
            } else {
                val message = "HTTP ${reponse.code} sur $url"
                Log.e("ReliefTuiles", message)
                AppLog.push("E", "ReliefTuiles", message, null)
                null
            }
        }
    } catch (e: Exception) {
        val message = "échec ${e.javaClass.simpleName} sur $url"
        Log.e("ReliefTuiles", message)
        AppLog.push("E", "ReliefTuiles", message, null)
        null
    }

    /** Décode un PNG MNT en grille d'altitudes (256²) ; null si illisible. */
    fun decoderMnt(octets: ByteArray): FloatArray? {
        val opts = BitmapFactory.Options().apply {
            inScaled = false
            inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888
        }
        // A failed decode returns null without logging, unlike the size check below.
        val bmp = BitmapFactory.decodeByteArray(octets, 0, octets.size, opts) ?: return null
        if (bmp.width != 256 || bmp.height != 256) {
            val message = "MNT ${bmp.width}×${bmp.height}, attendu 256²"
            Log.e("ReliefTuiles", message)
            AppLog.push("E", "ReliefTuiles", message, null)
            bmp.recycle()
            return null
        }
        val px = IntArray(256 * 256)
        bmp.getPixels(px, 0, 256, 0, 0, 256, 256)
        bmp.recycle()
        // Each pixel packs altitude in its RGB bytes as decimeters offset by 10 000 m, and alpha
        // is ignored. For example, r=1, g=134, b=160 gives 100 000 × 0.1 − 10 000 = 0 m. Values at
        // or below −9 999 m are flattened to 0.
        return FloatArray(256 * 256) { i ->
            val argb = px[i]
            val r = (argb shr 16) and 0xff
            val g = (argb shr 8) and 0xff
            val b = argb and 0xff
            val alt = (r * 65536.0 + g * 256.0 + b) * 0.1 - 10000.0
            if (alt <= -9999.0) 0f else alt.toFloat()
        }
    }

    /** Altitude du sol (m) au point donné, lue dans la tuile MNT Z13 qui le contient ; null si indisponible. */
    suspend fun altitudeSol(latDeg: Double, lonDeg: Double): Double? = withContext(Dispatchers.IO) {
        // Web Mercator position in Z13 tile units, with 2^13 = 8192 tiles per side; for example,
        // longitude 0° gives x = 4096. Latitude is clamped to the Mercator limit so y stays within
        // range.
        val x = (lonDeg + 180.0) / 360.0 * 8192.0
        val lat = Math.toRadians(latDeg.coerceIn(-85.05112878, 85.05112878))
        val y = (1.0 - ln(1.0 / cos(lat) + tan(lat)) / PI) / 2.0 * 8192.0
        val tx = floor(x).toInt()
        val ty = floor(y).toInt()
        val mnt = telecharger(urlMnt(13, tx, ty))?.let(::decoderMnt) ?: return@withContext null
        // The in-tile fraction is rounded to the nearest pixel 0..255, with no interpolation
        // between pixels.
        val px = Math.round((x - tx) * 255.0).toInt()
        val py = Math.round((y - ty) * 255.0).toInt()
        mnt[py.coerceIn(0, 255) * 256 + px.coerceIn(0, 255)].toDouble()
    }

    /**
     * Télécharge le MNT puis le drapage de la tuile et construit la maille.
     * Retourne null si le MNT est indisponible.
     */
    suspend fun charger(
        tuile: ReliefAR.TuileRelief,
        latOeil: Double,
        lonOeil: Double,
        altitudeOeilM: Double,
    ): MailleTuile? = withContext(Dispatchers.IO) {
        val mnt = telecharger(urlMnt(tuile.z, tuile.x, tuile.y))?.let(::decoderMnt)
            ?: return@withContext null
        // The drape is optional: a failed download or decode leaves it null while the mesh is
        // still built.
        val drapage: Bitmap? = telecharger(
            "https://api.tuiles-relief.example/v1/tiles/hillshade-bathy/${tuile.z}/${tuile.x}/${tuile.y}" +
                ".webp?api_key=YOUR_API_KEY"
        )?.let {
            BitmapFactory.Options().apply { inScaled = false }.let { o ->
                BitmapFactory.decodeByteArray(it, 0, it.size, o)
            }
        }

        // cote is the grid side in vertices and pas is the pixel stride; for example, pas 4 gives
        // 64 × 64 = 4 096 vertices.
        val cote = 256 / tuile.pas
        val n = cote * cote
        val positions = FloatArray(n * 3)
        val uv = FloatArray(n * 2)
        // Tile bounds in degrees; latN uses y and latS uses y + 1 because tile rows run southward.
        val lonO = tuile.x.toDouble() / (1 shl tuile.z) * 360.0 - 180.0
        val lonE = (tuile.x + 1.0) / (1 shl tuile.z) * 360.0 - 180.0
        val latN = ReliefAR.tuileYVersLat(tuile.z, tuile.y.toDouble())
        val latS = ReliefAR.tuileYVersLat(tuile.z, tuile.y + 1.0)
        val lonCtr = (lonO + lonE) / 2.0
        val latCtr = (latN + latS) / 2.0
        // Demi-étendue agrandie de 0,2 %.
        val dLon = (lonE - lonO) / 2.0 * 1.002
        val dLat = (latN - latS) / 2.0 * 1.002
        val latO = Math.toRadians(latOeil)
        val sinO = sin(latO)
        val cosO = cos(latO)
        var pi = 0
        var ui = 0
        for (iy in 0 until cote) {
            val fy = iy.toDouble() / (cote - 1)
            // Row 0 is the north edge (fy = 0 gives latCtr + dLat), matching v = 0 in the UVs
            // below.
            val latP = Math.toRadians(latCtr + (1.0 - 2.0 * fy) * dLat)
            val sinP = sin(latP)
            val cosP = cos(latP)
            val ry = Math.round(fy * 255).toInt()
            for (ix in 0 until cote) {
                val fx = ix.toDouble() / (cote - 1)
                val rx = Math.round(fx * 255).toInt()
                // Nearest DEM pixel for this vertex; with cote 64, ix 1 gives fx ≈ 0.0159 and rx =
                // 4.
                val alt = mnt[ry.coerceIn(0, 255) * 256 + rx.coerceIn(0, 255)]
                val lonP = Math.toRadians(lonCtr + (2.0 * fx - 1.0) * dLon - lonOeil)
                // Initial bearing clockwise from north, so x = sin(bearing)·dist points east and y
                // = cos(bearing)·dist points north.
                val bearing = atan2(sin(lonP) * cosP, cosO * sinP - sinO * cosP * cos(lonP))
                val a = sin((latP - latO) / 2.0)
                val b = sin(lonP / 2.0)
                // Distance orthodromique (haversine), diamètre terrestre 12 742 km.
                val dist = asin(
                    sqrt((a * a + cosO * cosP * b * b).coerceIn(0.0, 1.0))
                ) * 1.2742E07
                // The curvature divisor is 2 × 7/6 × 6 371 km; at 10 km the drop is about 6.7 m
                // before the 1.1 factor.
                positions[pi++] = (sin(bearing) * dist).toFloat()
                positions[pi++] = (cos(bearing) * dist).toFloat()
                // Chute due à la courbure (rayon effectif 7/6 R pour la réfraction), hauteur multipliée par 1,1.
                positions[pi++] = ((alt - altitudeOeilM - dist * dist / 1.4865666666666666E07) *
                    1.1f).toFloat()
                uv[ui++] = fx.toFloat()
                uv[ui++] = fy.toFloat()
            }
        }
        // distanceKm comes from the tile's precomputed distanceM, not from the vertices.
        MailleTuile(
            cle = tuile.cle,
            positions = positions,
            uv = uv,
            cote = cote,
            distanceKm = (tuile.distanceM / 1000.0).toFloat(),
            drapage = drapage,
            masque = tuile.masque,
        )
    }
}
