package com.example.isomaps.manager

import android.graphics.BitmapFactory
import com.example.isomaps.util.AppLog
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.asinh
import kotlin.math.floor
import kotlin.math.tan
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Lit la valeur RÉELLE portée par un pixel de tuile raster, selon la même
 * convention que le shader (canal, échelle, offset).
 *
 * L'URL est construite depuis le template publié, le pixel est décodé,
 * puis l'échelle et l'offset sont appliqués. Rien n'est ici supposé d'un
 * raster donné : tout vient de la config.
 */
object RasterValueProbe {
    private val client by lazy {
        OkHttpClient.Builder().callTimeout(8, TimeUnit.SECONDS).build()
    }

    /**
     * Valeur réelle au point, ou null si nodata (pixel transparent),
     * tuile absente ou erreur de lecture.
     */
    suspend fun read(
        lat: Double,
        lon: Double,
        zoom: Double,
        maxZoom: Int,
        template: String,  // contient {frame}, {z}, {x}, {y}
        frame: String,
        channel: String,   // r | g | b, r par défaut
        scale: Double,
        offset: Double,
    ): Double? = withContext(Dispatchers.IO) {
        // floor est un vrai plancher ; toInt() seul tronquerait vers zéro
        val z = floor(zoom).toInt().coerceIn(0, maxZoom)
        // At z = 3, n = 8 tiles per axis.
        val n = 1 shl z
        val fx = (lon + 180.0) / 360.0 * n
        val latRad = lat * PI / 180.0
        // Web Mercator row: at latitude 0, asinh(tan 0) is 0, so fy is n/2, the middle row.
        val fy = (1.0 - asinh(tan(latRad)) / PI) / 2.0 * n
        val tileX = floor(fx).toInt().coerceIn(0, n - 1)
        val tileY = floor(fy).toInt().coerceIn(0, n - 1)
        // The offset inside the tile is read as a 256-pixel grid. The clamp keeps an offset that
        // rounds to 256 on the last pixel.
        val px = (((fx - tileX) * 256.0).toInt()).coerceIn(0, 255)
        val py = (((fy - tileY) * 256.0).toInt()).coerceIn(0, 255)

        val url = template
            .replace("{frame}", frame).replace("{z}", z.toString())
            .replace("{x}", tileX.toString()).replace("{y}", tileY.toString())
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) {
                    AppLog.d("RasterProbe", "tuile absente (${response.code}) : $url")
                    return@withContext null
                }
                val bytes = response.body?.bytes() ?: return@withContext null
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    ?: return@withContext null
                val argb = bitmap.getPixel(px, py)
                bitmap.recycle()
                val alpha = (argb ushr 24) and 0xFF
                // Zero alpha means nodata whatever the colour channels hold.
                if (alpha == 0) return@withContext null  // pixel transparent : nodata
                // Any channel name other than g or b reads red.
                val value = when (channel.lowercase()) {
                    "g" -> (argb ushr 8) and 0xFF
                    "b" -> argb and 0xFF
                    else -> (argb ushr 16) and 0xFF
                }
                // Example: channel 200, scale 0.5, offset -10 gives 90.0.
                value * scale + offset
            }
        } catch (e: Exception) {
            AppLog.d("RasterProbe", "lecture impossible : ${e.message}")
            // Timeouts and decode failures also return null, the same as nodata.
            null
        }
    }
}
