/*
 * Shared helpers for a map app: they draw Compose icons from font glyphs, manage MapLibre sources
 * and layers for user segments, field reports, tracks and cursors, set up terrain and a sky layer,
 * do tile and geodesic maths, read and write track files, compute elevation statistics and
 * subscription state, and turn HTML into styled text. Most map helpers follow one pattern: look up
 * a source or layer by a fixed id, update the source when it exists, and otherwise add the source
 * before the layer that reads it. Because of this, each id must stay unique within a style. Some
 * state is global: panoramaPushed records that the sky bitmap went to the native side once per
 * process, and two volatile top-level variables can be read across threads. Track data moves from
 * parse into GpxCoord lists, which the drawing functions put on the map, with addGpxEndpoints
 * placing start and end markers.
 */
@file:JvmName("FaIconKt")

package com.example.isomaps.util

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.Typeface
import android.hardware.camera2.CameraCharacteristics
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.util.Size
import android.util.Xml
import androidx.annotation.OptIn
import androidx.browser.customtabs.CustomTabsIntent
import androidx.camera.camera2.interop.Camera2CameraInfo
import androidx.camera.camera2.interop.ExperimentalCamera2Interop
import androidx.camera.core.impl.CameraInfoInternal
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DirectionsWalk
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.sp
import com.example.isomaps.manager.RemoteFlags
import com.example.isomaps.model.Activity
import com.example.isomaps.model.HikePoint
import com.example.isomaps.model.LatLng
import com.example.isomaps.model.Segment
import com.example.isomaps.model.TrackingPoint
import com.example.isomaps.model.User
import com.example.isomaps.subscription.model.SubState
import com.isomaps.R
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.Date
import java.util.Locale
import java.util.zip.ZipInputStream
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan
import kotlinx.coroutines.delay
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression.eq
import org.maplibre.android.style.expressions.Expression.get
import org.maplibre.android.style.expressions.Expression.literal
import org.maplibre.android.style.expressions.Expression.match
import org.maplibre.android.style.expressions.Expression.neq
import org.maplibre.android.style.expressions.Expression.stop
import org.maplibre.android.style.expressions.Expression.toColor
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.CustomLayer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.Property
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.RasterLayer
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.android.style.sources.RasterDemSource
import org.maplibre.android.style.terrain.Terrain
import org.maplibre.android.style.terrain.setTerrain
import org.maplibre.android.isomaps.IsomapsMapLibre
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point
import org.xmlpull.v1.XmlPullParser
import android.graphics.Color as AndroidColor
import org.maplibre.android.geometry.LatLng as MapLatLng

// Couche cliquable des signalements terrain.
val tapLayers = arrayOf("field-reports-circles")

/**
 * Volatile, so a value written on one thread is visible to readers on other threads without
 * locking.
 */
@Volatile
var dernierVerdict: String = "—"

//icone activité
@Composable
fun FaIcon(
    unicode: String? = null,
    modifier: Modifier = Modifier,
    // Famille de police : "Solid" par défaut
    family: FontFamily? = FaStyle.Solid,
    size: Dp = Dp.Unspecified,
    tint: Color = Color.Unspecified,
    // The other names the callers give the same things: the glyph (a character, or its hex code
    // such as "f133"), the font family, the size (dp, or sp as a number) and the colour.
    name: String? = null, code: String? = null, icon: String? = null, iconText: String? = null,
    glyph: String? = null, faIcon: String? = null,
    style: FontFamily? = null, fontFamily: FontFamily? = null,
    sizeDp: Dp = Dp.Unspecified, sizeSp: Float = Float.NaN, fontSize: Float = Float.NaN, iconSize: Float = Float.NaN,
    color: Color = Color.Unspecified, tintColor: Color = Color.Unspecified,
    contentDescription: String? = null
) {
    // The first non-null of the seven glyph aliases wins, in parameter order, so unicode beats
    // name, name beats code, and so on. When none is given, the text is empty.
    val raw = unicode ?: name ?: code ?: icon ?: iconText ?: glyph ?: faIcon ?: ""
    // Only a string of exactly 4 or 5 hex digits is read as a code point. "f133" becomes the
    // single character U+F133 through faGlyph. Any other text, such as a glyph character passed
    // directly or a 3-digit code, is shown as it is.
    val text = if (raw.matches(Regex("[0-9a-fA-F]{4,5}"))) faGlyph(raw) ?: raw else raw
    // size takes precedence over sizeDp when both are set, because Dp.Unspecified marks "not
    // given".
    val dp = if (size != Dp.Unspecified) size else sizeDp
    // NaN marks "not given" for the three sp aliases, so a caller can still pass 0f on purpose.
    // The first value that is not NaN is used.
    val sp = listOf(sizeSp, fontSize, iconSize).firstOrNull { !it.isNaN() }
    // Color.Unspecified marks "not given". When tint, color and tintColor are all unset, the
    // ambient LocalContentColor applies, as it would for a material icon.
    val colour = listOf(tint, color, tintColor).firstOrNull { it != Color.Unspecified } ?: LocalContentColor.current
    // A dp size is converted to sp with the current Density, which divides out the font scale, so
    // the glyph keeps its dp size whatever the user's text scaling. Without a dp size, the first
    // sp value is used. With neither, TextUnit.Unspecified leaves the size to the text style. The
    // font falls back through style, fontFamily, family and then FaStyle.Solid. A semantics
    // description is added only when contentDescription is non-null.
    Text(
        text = text,
        modifier = if (contentDescription != null) modifier.semantics { this.contentDescription = contentDescription } else modifier,
        color = colour,
        fontSize = if (dp != Dp.Unspecified) with(LocalDensity.current) { dp.toSp() } else sp?.sp ?: TextUnit.Unspecified,
        fontFamily = style ?: fontFamily ?: family ?: FaStyle.Solid
    )
}

/** The same icon for the callers that give its size as a bare number (sp). */
@Composable
fun FaIcon(
    unicode: String? = null, modifier: Modifier = Modifier, family: FontFamily? = FaStyle.Solid, size: Float,
    tint: Color = Color.Unspecified, name: String? = null, code: String? = null, icon: String? = null,
    glyph: String? = null, style: FontFamily? = null, color: Color = Color.Unspecified, tintColor: Color = Color.Unspecified
) = FaIcon(unicode, modifier, family, tint = tint, name = name, code = code, icon = icon, glyph = glyph,
    style = style, sizeSp = size, color = color, tintColor = tintColor)

/** The same icon for the callers that give a Dp as fontSize, or a bare number as sizeDp. */
@Composable
fun FaIcon(unicode: String?, modifier: Modifier = Modifier, fontSize: Dp, color: Color = Color.Unspecified) =
    FaIcon(unicode, modifier, size = fontSize, color = color)

/**
 * The bare number is wrapped as Dp and routed to the main overload's size parameter, so
 * FaIcon(code, 20f) renders like size = 20.dp.
 */
@Composable
fun FaIcon(unicode: String?, sizeDp: Float, tint: Color = Color.Unspecified) = FaIcon(unicode, size = sizeDp.dp, tint = tint)

/**
 * Renders the activity's hex code as a solid glyph at the given text size. When icon_unicode is
 * null or not valid hex, faGlyph returns null and a vector walking icon is drawn instead. Its size
 * is converted from the text size to dp so that both branches take up similar space.
 */
@Composable
fun SportIcon(
    activity: Activity,
    size: TextUnit = 18.sp,
    tint: Color = LocalContentColor.current
) {
    val glyph = faGlyph(activity.icon_unicode)
    if (glyph != null) {
        Text(
            text = glyph,
            color = tint,
            fontSize = size,
            fontFamily = FaStyle.Solid
        )
    } else {
        // Fallback : icône vectorielle si pas d'unicode
        Icon(
            imageVector = Icons.Filled.DirectionsWalk,
            contentDescription = null,
            modifier = Modifier.size(with(LocalDensity.current) { size.toDp() }),
            tint = tint
        )
    }
}

/**
 * Volatile, so a change made on one thread is seen by readers elsewhere. It starts as null.
 */
@Volatile
var activeConversationId: Int? = null

/**
 * Set by enable once the sky image has been decoded and handed to the native side, so later calls
 * skip the asset decode. It is never reset here, so a new style only gets its sky layer re-added,
 * not the pixels pushed again.
 */
var panoramaPushed = false

// Couches cliquables des segments utilisateur.
val tapLayersUser = arrayOf("user-segments-active", "user-segments-proposed")

/**
 * Puts user segments from a GeoJSON string into the "user-segments" source and makes sure all five
 * segment layers exist. On later calls only the data is replaced, and existing layers keep the
 * properties from their first creation. The order in which layers are first added sets their
 * stacking: casing at the bottom, then the active and proposed lines, then the selection glow on
 * top.
 */
fun add(style: Style, geoJson: String) {
    // The existing source is updated in place because adding a second source with the same id is
    // rejected by MapLibre.
    val existing = style.getSourceAs<GeoJsonSource>("user-segments")
    if (existing != null) {
        existing.setGeoJson(geoJson)
    } else {
        style.addSource(GeoJsonSource("user-segments", geoJson))
    }

    // Contour blanc sous la ligne
    if (style.getLayer("user-segments-casing") == null) {
        // The casing is added before the coloured lines so it sits beneath them. Being 8 px
        // against the 5 px active line, it shows as a 1.5 px outline on each side.
        val casing = LineLayer("user-segments-casing", "user-segments").withProperties(
            PropertyFactory.lineColor("#FFFFFF"),
            PropertyFactory.lineWidth(8f),
            PropertyFactory.lineOpacity(0.7f),
            PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
            PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND)
        )
        style.addLayer(casing)
    }

    if (style.getLayer("user-segments-active") == null) {
        val activeLayer = LineLayer("user-segments-active", "user-segments").withProperties(
            PropertyFactory.lineColor("#E85C2F"),
            PropertyFactory.lineWidth(5f),
            PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
            PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND)
        )
        // Features whose "status" equals "active" are drawn here. The proposed layer uses the
        // opposite test, so every feature lands on exactly one of the two. A feature with no
        // status fails eq and passes neq, so it is drawn as proposed.
        activeLayer.setFilter(eq(get("status"), literal("active")))
        style.addLayer(activeLayer)
    }

    if (style.getLayer("user-segments-proposed") == null) {
        val proposedLayer = LineLayer("user-segments-proposed", "user-segments").withProperties(
            PropertyFactory.lineColor("#2C3E3C"),
            PropertyFactory.lineWidth(4f),
            // tirets pour les segments non actifs
            PropertyFactory.lineDasharray(arrayOf(2f, 1.5f)),
            PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
            PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND)
        )
        proposedLayer.setFilter(neq(get("status"), literal("active")))
        style.addLayer(proposedLayer)
    }

    // This second source is created empty, so the highlight layer draws nothing until a feature is
    // set on "user-segments-selected-src".
    if (style.getSource("user-segments-selected-src") == null) {
        style.addSource(GeoJsonSource("user-segments-selected-src"))
    }

    if (style.getLayer("user-segments-selected") == null) {
        val selectedLayer = LineLayer("user-segments-selected", "user-segments-selected-src").withProperties(
            PropertyFactory.lineColor("#E8A21C"),
            PropertyFactory.lineWidth(14f),
            PropertyFactory.lineOpacity(0.35f),
            PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
            PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND)
        )
        // Added last, so on first creation the 14 px line at 35% opacity is drawn above all
        // segment lines as a glow.
        style.addLayer(selectedLayer)
    }
}

/**
 * Marqueurs départ (vert) / arrivée (orange) de la trace.
 */
fun addGpxEndpoints(style: Style, points: List<GpxCoord>, start: Boolean, end: Boolean) {
    // An empty list returns before first() would throw. With a single point, both markers fall on
    // the same spot.
    if (points.isEmpty()) return
    val first = points.first()
    val last = points.last()

    // Rayon commun aux deux marqueurs.
    val endpointCircleRadius = 7f

    if (start) {
        // Départ : point vert avec liseré blanc.
        style.getLayer("gpx-start-layer")?.let { style.removeLayer(it) }
        style.getSource("gpx-start-source")?.let { style.removeSource(it) }
        val srcStart = GeoJsonSource("gpx-start-source", FeatureCollection.fromFeatures(listOf(
            Feature.fromGeometry(Point.fromLngLat(first.lon, first.lat))
        )))
        style.addSource(srcStart)
        // The white 2 px stroke around the 7 px radius keeps the marker visible on both dark and
        // light backgrounds.
        val layerStart = CircleLayer("gpx-start-layer", "gpx-start-source").withProperties(
            PropertyFactory.circleRadius(endpointCircleRadius),
            PropertyFactory.circleStrokeWidth(2f),
            PropertyFactory.circleStrokeColor(AndroidColor.WHITE),
            PropertyFactory.circleColor(AndroidColor.parseColor("#2ECC71"))
        )
        style.addLayer(layerStart)
    }

    if (end) {
        // Arrivée : point orange avec liseré blanc.
        style.getLayer("gpx-end-layer")?.let { style.removeLayer(it) }
        // Same removal order as the start marker. The end marker is built from the last point, so
        // calling with end = true on a partial list marks that list's last point.
        style.getSource("gpx-end-source")?.let { style.removeSource(it) }
        val srcEnd = GeoJsonSource("gpx-end-source", FeatureCollection.fromFeatures(listOf(
            Feature.fromGeometry(Point.fromLngLat(last.lon, last.lat))
        )))
        style.addSource(srcEnd)
        val layerEnd = CircleLayer("gpx-end-layer", "gpx-end-source").withProperties(
            PropertyFactory.circleRadius(endpointCircleRadius),
            PropertyFactory.circleStrokeWidth(2f),
            PropertyFactory.circleStrokeColor(AndroidColor.WHITE),
            PropertyFactory.circleColor(AndroidColor.parseColor("#E67E22"))
        )
        style.addLayer(layerEnd)
    }
}

/**
 * Needs at least two points to form a LineString. Fewer returns with nothing drawn and any earlier
 * route left unchanged.
 */
fun drawRoute(map: MapLibreMap, style: Style, points: List<HikePoint>) {
    if (points.size < 2) return
    val coords = points.map { Point.fromLngLat(it.lng, it.lat) }
    val geoJson = Feature.fromGeometry(LineString.fromLngLats(coords))

    val existing = style.getSourceAs<GeoJsonSource>("activity-route-source")
    // When the source already exists, this returns without touching layers. The layer is therefore
    // added only in the same call that first adds the source.
    if (existing != null) { existing.setGeoJson(geoJson); return }

    style.addSource(GeoJsonSource("activity-route-source", geoJson))
    val layer = LineLayer("activity-route-layer", "activity-route-source").withProperties(
        PropertyFactory.lineColor(AndroidColor.parseColor("#FF8C00")),
        PropertyFactory.lineWidth(3f),
        PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
        PropertyFactory.lineCap(Property.LINE_CAP_ROUND)
    )
    style.addLayer(layer)
}

/**
 * Moves a cursor dot to the given position, creating its source and layer on first use, then
 * animates the camera to centre on it.
 */
fun updateCursor(map: MapLibreMap, style: Style, lat: Double, lng: Double) {
    val geoJson = Feature.fromGeometry(Point.fromLngLat(lng, lat))
    val existing = style.getSourceAs<GeoJsonSource>("activity-cursor-source")
    if (existing != null) {
        existing.setGeoJson(geoJson)
    } else {
        style.addSource(GeoJsonSource("activity-cursor-source", geoJson))
        val layer = CircleLayer("activity-cursor-layer", "activity-cursor-source").withProperties(
            PropertyFactory.circleColor("#2563EB"),
            PropertyFactory.circleRadius(6f),
            PropertyFactory.circleStrokeColor("#FFFFFF"),
            PropertyFactory.circleStrokeWidth(2f)
        )
        style.addLayer(layer)
    }

    // Garde bearing, tilt, zoom et padding, seule la cible change
    val oldCam = map.cameraPosition

    // The builder copies every field of the old position and only the target is replaced. The !!
    // throws if the map reports no camera position.
    val newCam = CameraPosition.Builder(oldCam!!)
        .target(MapLatLng(lat, lng))
        .build()

    map.animateCamera(CameraUpdateFactory.newCameraPosition(newCam))
}

/**
 * The filtering happens in Kotlin before the data reaches the source. A change in membership
 * therefore takes effect only when this is called again with the new isMember value.
 */
fun addOrUpdate(style: Style, geoJson: String, isMember: Boolean) {
    // Filtrer selon le type et le statut freemium
    val filtered = try {
        // If the string does not parse as a FeatureCollection, the catch below hands the raw JSON
        // to the source unfiltered. In that case water reports and "water_new" entries are not
        // removed.
        val fc = FeatureCollection.fromJson(geoJson)
        val features = fc.features()?.filter { feature ->
            val obj = try { feature.getStringProperty("category") } catch (_: Throwable) { null }
            val subType = try { feature.getStringProperty("type_key") } catch (_: Throwable) { null }
            // For example, category "water" or type_key "water_spring" both count as water. Water
            // reports are kept only for members.
            val isWaterCategory = obj == "water" || subType?.startsWith("water_") == true
            // water_new n'est jamais affiché ; l'eau est réservée aux membres
            when {
                // This test comes before the water test, so "water_new" is dropped even for
                // members.
                subType == "water_new" -> false
                isWaterCategory -> isMember
                else -> true
            }
        } ?: emptyList()
        // A null feature list from fc.features() becomes an empty collection, which clears the
        // map's reports.
        FeatureCollection.fromFeatures(features).toJson()
    } catch (_: Exception) { geoJson }

    // Source
    val existing = style.getSourceAs<GeoJsonSource>("field-reports")
    if (existing != null) {
        existing.setGeoJson(filtered)
    } else {
        style.addSource(GeoJsonSource("field-reports", filtered))
    }

    // Halo blocking
    if (style.getLayer("field-reports-halo") == null) {
        // The halo is added before the circles so it sits beneath them. Its 19 px radius around a
        // 12 px blocking circle leaves a 7 px translucent ring.
        val halo = CircleLayer("field-reports-halo", "field-reports").withProperties(
            PropertyFactory.circleColor("#EF4444"),
            PropertyFactory.circleOpacity(0.25f),
            PropertyFactory.circleRadius(19f)
        )
        // Only reports whose "severity" is exactly "blocking" get a halo.
        halo.setFilter(eq(get("severity"), literal("blocking")))
        style.addLayer(halo)
    }

    // Cercles colorés, rayon selon la gravité
    if (style.getLayer("field-reports-circles") == null) {
        // The fill colour is read from each feature's "color" property through toColor. The radius
        // comes from match: "caution" gives 10, "blocking" gives 12, and any other or missing
        // severity falls to the default literal 8.
        val layer = CircleLayer("field-reports-circles", "field-reports").withProperties(
            PropertyFactory.circleColor(toColor(get("color"))),
            PropertyFactory.circleRadius(
                match(
                    get("severity"), literal(8f),
                    stop("caution", 10f),
                    stop("blocking", 12f)
                )
            ),
            PropertyFactory.circleStrokeColor("#FFFFFF"),
            PropertyFactory.circleStrokeWidth(2.5f)
        )
        style.addLayer(layer)
    }
}

/**
 * Parses the text as base-16 and turns the code point into a string. "f133" gives 0xF133, one
 * char. Codes above 0xFFFF become a surrogate pair of two chars. Text that is not hex returns
 * null. The parsed value must be a valid code point, otherwise Character.toChars throws.
 */
fun faGlyph(unicode: String?): String? {
    if (unicode == null) return null
    val code = unicode.toIntOrNull(16) ?: return null
    return String(Character.toChars(code))
}

/**
 * Returns [initial bearing in degrees, clockwise from north in 0..360, great-circle distance in
 * metres] from the first point to the second, using the atan2 bearing formula and haversine on a
 * 6,371,000 m sphere. Example: from (0, 0) to (0, 1), y = sin 1°, x = 0, so the bearing is 90°
 * (east) and the distance is about 111,195 m.
 */
fun capEtDistance(latC: Double, lonC: Double, latT: Double, lonT: Double): DoubleArray {
    val φ1 = Math.toRadians(latC); val φ2 = Math.toRadians(latT); val Δλ = Math.toRadians(lonT - lonC)
    val y = sin(Δλ) * cos(φ2)
    val x = cos(φ1) * sin(φ2) - sin(φ1) * cos(φ2) * cos(Δλ)
    // atan2 gives -180..180. Adding 360 and then taking the remainder maps this into 0..360, so
    // -90 becomes 270.
    val cap = (Math.toDegrees(atan2(y, x)) + 360.0) % 360.0
    val a = (sin((φ2 - φ1) / 2).let { it * it } +
             cos(φ1) * cos(φ2) * (sin(Δλ / 2).let { it * it })).coerceIn(0.0, 1.0)
    val dist = 2.0 * 6_371_000.0 * asin(sqrt(a))
    return doubleArrayOf(cap, dist)
}

/**
 * Appends one tile entry for (z, cx, cy) with the distance from the camera to the tile's centre.
 * Rows outside 0..2^z-1 are skipped. Columns wrap, so at z = 2 (n = 4) cx = -1 becomes 3 and cx =
 * 5 becomes 1.
 */
fun anneauxAjouter(
    latCam: Double, lonCam: Double,
    liste: ArrayList<ReliefAR.TuileRelief>, palier: ReliefAR.Palier,
    z: Int, cx: Int, cy: Int, bRotMat: FloatArray?
) {
    val n = 1 shl z
    if (cy < 0 || cy >= n) return
    val cxMod = ((cx % n) + n) % n
    val latMil = tuileYVersLat(z, cy + 0.5)
    // The centre longitude uses the unwrapped cx, so cx = -1 at z = 2 gives -225°. The trig in
    // capEtDistance treats that the same as 135°.
    val lonMil = (cx + 0.5) / n * 360.0 - 180.0
    val distM = capEtDistance(latCam, lonCam, latMil, lonMil)[1]
    // Tiles below palier.topZoom get multiplier 2, and tiles at or above it get 1.
    val resMulti = if (z < palier.topZoom) 2 else 1
    liste.add(ReliefAR.TuileRelief(z, cxMod, cy, distM, resMulti, bRotMat))
}

/** Plafonne le zoom du relief 3D selon la RAM totale de l'appareil. */
fun applyDeviceZoomCap(context: Context) {
    // totalMem in bytes divided by 2^30 gives GiB. A device reporting 6 GiB falls in the second
    // band and gets cap 16. At 4.5 or below the cap is 14. Above 8.5, 0f is passed to the native
    // setter.
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val info = ActivityManager.MemoryInfo()
    manager.getMemoryInfo(info)
    val ramGo = info.totalMem / 1.073741824E9
    val cap = when {
        ramGo <= 4.5 -> 14f
        ramGo <= 8.5 -> 16f
        else -> 0f
    }
    IsomapsMapLibre.isomapsSetTerrainZoomCap(cap)
    AppLog.push("D", "Terrain3D", "zoom cap 3D = $cap (RAM ${String.format("%.1f", ramGo)} Go)", null)
}

/**
 * Kotlin's % keeps the sign of the dividend, so the remainder is shifted back into 0..359: -90
 * becomes 270. Only exact multiples of 90 pick a rotated pair of unit vectors. Any other yaw, such
 * as 45, gets the same pair as 0.
 */
fun axesTampon(yaw: Int): Pair<DoubleArray, DoubleArray> {
    return when (((yaw % 360) + 360) % 360) {
        90   -> Pair(doubleArrayOf(0.0, -1.0, 0.0), doubleArrayOf(-1.0, 0.0, 0.0))
        180  -> Pair(doubleArrayOf(-1.0, 0.0, 0.0), doubleArrayOf(0.0, 1.0, 0.0))
        270  -> Pair(doubleArrayOf(0.0, 1.0, 0.0), doubleArrayOf(1.0, 0.0, 0.0))
        else -> Pair(doubleArrayOf(1.0, 0.0, 0.0), doubleArrayOf(0.0, -1.0, 0.0))
    }
}

/** Source raster de la carte de fond servant de base au relief (hors terrain et natural_earth). */
fun basemapCandidate(style: Style): String? =
    style.layers
        .filterIsInstance<RasterLayer>()
        .mapNotNull { it.sourceId }
        .filter { it != "isomapsTerrainSource" }
        .distinct()
        .firstOrNull { id -> "natural_earth" !in id.lowercase() }

/** Active le relief. Vrai si le terrain a été posé, faux si le style ou la carte de fond manque. */
fun enable(context: Context, map: MapLibreMap): Boolean {
    // Adds the sky layer and the DEM source once per style and then applies terrain on every call.
    // It returns false before changing anything when the style is not loaded or no raster basemap
    // source is found.
    val style = map.style ?: return false
    val base = basemapCandidate(style) ?: return false

    // The check is per style. A freshly loaded style has no sky layer even after the panorama
    // pixels were pushed, so only the CustomLayer is re-created.
    if (style.getLayer("isomaps-sky") == null) {
        try {
            // Le natif ne lit pas les assets : on décode ici puis on pousse les pixels (une seule fois).
            if (!panoramaPushed) {
                // decodeStream yields null for data it cannot decode. Nothing is pushed in that
                // case, panoramaPushed stays false, and the CustomLayer is still added.
                context.assets.open("isomaps_sky.jpg").use { input ->
                    BitmapFactory.decodeStream(input)?.let { raw ->
                        // Conversion en ARGB_8888 si besoin.
                        val bmp = if (raw.config == Bitmap.Config.ARGB_8888) raw
                                  else raw.copy(Bitmap.Config.ARGB_8888, false)
                        // A direct buffer lives outside the Java heap, where native code can read
                        // it by address. For ARGB_8888, byteCount is width × height × 4, so a 4096
                        // × 2048 image needs 33,554,432 bytes.
                        val buffer = ByteBuffer.allocateDirect(bmp.byteCount)
                        bmp.copyPixelsToBuffer(buffer)
                        IsomapsMapLibre.isomapsSetSkyPanorama(buffer, bmp.width, bmp.height)
                        panoramaPushed = true
                    }
                }
            }
            style.addLayer(CustomLayer("isomaps-sky", IsomapsMapLibre.isomapsCreateSkyLayer()))
        } catch (e: Exception) {
            // Un échec du ciel n'empêche pas le relief.
            AppLog.push("E", "Terrain3D", "calque ciel KO: ${e.message}", null)
        }
    }

    // The DEM source is added once per style, with tiles from zoom 6 to 18 at 256 px and "mapbox"
    // terrain-RGB encoding.
    if (style.getSource(TERRAIN_SOURCE_ID) == null) {
        val source = rasterDemSourceOf(
            TERRAIN_SOURCE_ID,
            hashMapOf<String, Any>(
                "tilejson" to "2.1.0",
                "tiles" to arrayOf(TERRAIN_TILE_URL),
                "minzoom" to 6f,
                "maxzoom" to 18f,
                "encoding" to "mapbox"
            ),
            256
        )
        style.addSource(source)
    }

    // Runs on every call, even when the sky and source already existed, so calling enable twice
    // applies the same terrain again.
    style.setTerrain(Terrain(base))
    return true
}

private const val TERRAIN_TILE_URL = "https://cdn.relief.example/terrain/{z}/{x}/{y}.png"

/**
 * basemapCandidate excludes this same id, which keeps the DEM source from being picked as the
 * basemap.
 */
private const val TERRAIN_SOURCE_ID = "isomapsTerrainSource"

/**
 * Returns null until saveLastStyleUrl has written the same key in the same preference file.
 */
fun loadLastStyleUrl(context: Context): String? {
    return context.getSharedPreferences("camera_prefs", Context.MODE_PRIVATE)
        .getString("last_style_url", null)
}

/**
 * Suspends until the animation finishes. The line grows from two points to the full track over
 * durationMs. The start marker is placed first and the end marker only once the line is complete.
 */
suspend fun replayGpxDrawOnMap(
    map: MapLibreMap?,
    points: List<GpxCoord>,
    color: Int,
    durationMs: Long
) {
    if (points.size < 2 || map == null) return
    val style = map.style ?: return

    val lngLats = points.map { Point.fromLngLat(it.lon, it.lat) }
    val sourceId = "gpx-source"
    val layerId = "gpx-layer"

    // Reuses the existing "gpx-source" when one is present. The color argument only applies when
    // the layer is first created, so an existing "gpx-layer" keeps its colour.
    val source = style.getSourceAs<GeoJsonSource>(sourceId)
        ?: GeoJsonSource(sourceId).also { style.addSource(it) }

    if (style.getLayer(layerId) == null) {
        val layer = LineLayer(layerId, sourceId).withProperties(
            PropertyFactory.lineColor(color),
            PropertyFactory.lineWidth(3f),
            PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
            PropertyFactory.lineCap(Property.LINE_CAP_ROUND)
        )
        style.addLayer(layer)
    }
    addGpxEndpoints(style, points, start = true, end = false)

    // Animation fluide par interpolation de la liste de points
    val totalPoints = lngLats.size
    // nanoTime is monotonic, so changes to the wall clock during the replay do not distort the
    // timing.
    val startTime = System.nanoTime()

    while (true) {
        val elapsedMs = (System.nanoTime() - startTime) / 1_000_000L
        val progress = (elapsedMs.toFloat() / durationMs).coerceIn(0f, 1f)

        // Easing doux
        val remaining = 1f - progress
        // Ease-out: the count is (1 - (1 - p)²) × (N - 2) + 2, clamped to 2..N so the LineString
        // always has at least two points. With N = 102 at p = 0.5, this gives 0.75 × 100 + 2 = 77
        // points. The line grows fast at first and slows near the end.
        val currentIndex = ((1f - remaining * remaining) * (totalPoints - 2) + 2f).toInt().coerceIn(2, totalPoints)

        source.setGeoJson(
            FeatureCollection.fromFeatures(
                listOf(Feature.fromGeometry(LineString.fromLngLats(lngLats.subList(0, currentIndex))))
            )
        )
        if (progress >= 1f) break
        // delay is a suspension point, so cancelling the coroutine stops the loop here. About 60
        // redraws run per second.
        delay(16) // ~60 FPS
    }

    // The whole track is set again after the loop, so the drawn geometry equals the full list
    // before the end marker appears.
    source.setGeoJson(
        FeatureCollection.fromFeatures(
            listOf(Feature.fromGeometry(LineString.fromLngLats(lngLats)))
        )
    )
    addGpxEndpoints(style, points, start = false, end = true)
}

fun drawGpxPolylineOnMap(
    map: MapLibreMap?,
    points: List<GpxCoord>,
    color: Int,
    padding: IntArray? = null,
    fitBounds: Boolean = true
) {
    // A null map or fewer than two points returns with nothing drawn and no camera move.
    if (points.size < 2 || map == null) return

    val lngLats = points.map { Point.fromLngLat(it.lon, it.lat) }
    val featureCollection = FeatureCollection.fromFeatures(
        listOf(
            Feature.fromGeometry(LineString.fromLngLats(lngLats))
        )
    )

    // The style callback draws the line and its end markers, then fits the camera to the track
    // when fitBounds is set.
    map.getStyle(GpxTrackFitCameraStyleLoaded(featureCollection, color, points, fitBounds, padding, map))
}

fun drawGpxCursor(map: MapLibreMap?, lat: Double, lon: Double) {
    if (map == null) return
    // The projection is captured before the style callback. The camera maths below uses it
    // directly and does not wait for the marker to be drawn.
    val projection = map.projection
    map.getStyle { style ->
        val target = Point.fromLngLat(lon, lat)
        val sourceId = "gpx-cursor-source"
        val source = style.getSourceAs<GeoJsonSource>(sourceId)
        // On first use, the source and an orange marker layer with a white ring are created. After
        // that, only the point is moved.
        if (source == null) {
            val newSource = GeoJsonSource(sourceId, FeatureCollection.fromFeature(
                Feature.fromGeometry(target)
            ))
            style.addSource(newSource)

            val layer = CircleLayer("gpx-cursor-layer", sourceId).withProperties(
                PropertyFactory.circleColor(AndroidColor.parseColor("#FF8C00")),
                PropertyFactory.circleRadius(7f),
                PropertyFactory.circleStrokeWidth(4f), // Anneau blanc
                PropertyFactory.circleStrokeColor(AndroidColor.WHITE)
            )
            style.addLayer(layer)
        } else {
            source.setGeoJson(FeatureCollection.fromFeature(
                Feature.fromGeometry(target)
            ))
        }
    }

    val height = map.height
    val width = map.width
    // The camera move is skipped when the map view has no positive width or height yet, for
    // example before layout.
    if (!(height <= 0f) && !(width <= 0f)) {
        // Recentre la caméra pour que le curseur se place vers le tiers haut de l'écran.
        val screen = projection.toScreenLocation(MapLatLng(lat, lon))
        // Shifts the centre 0.17 × height below the cursor. With height 1000 and the cursor at y =
        // 500: 500 - 330 + 500 = 670. After recentring, the cursor sits at 330 px, about a third
        // down from the top.
        val centerY = screen.y - (height - 0.34f * height) / 2f + height / 2f
        val center = projection.fromScreenLocation(PointF(screen.x, centerY))
        // Off-map screen points can yield out-of-range coordinates. The camera only animates to an
        // in-range centre and otherwise stays where it is.
        if (center.latitude in -90.0..90.0 && center.longitude in -180.0..180.0) {
            // A 120 ms animation with no completion callback.
            map.animateCamera(CameraUpdateFactory.newLatLng(center), 120, null)
        }
    }
}

fun saveLastStyleUrl(context: Context, url: String) {
    // apply writes to disk in the background, and the in-memory value is visible to
    // loadLastStyleUrl at once.
    context.getSharedPreferences("camera_prefs", Context.MODE_PRIVATE)
        .edit().putString("last_style_url", url).apply()
}

/** URL du style carte à utiliser : la version raster si l'appareil est
 *  sous le seuil RAM des RemoteFlags (plafonné à 2048 Mo). */
fun effectiveMapStyleUrl(context: Context, url: String): String {
    // Only two recognised style URL shapes are considered. Any other URL comes back unchanged.
    val isStyle = url.endsWith("/api/style/map") ||
        url.contains("Mobile/Maps/1_MapMobile.json")
    if (!isStyle) return url

    // The remote limit is capped at 2048 MB. A flag of 3000 therefore still only sends devices
    // with at most 2048 MB to the raster style. A value of 0 or below turns the fallback off.
    val maxMb = RemoteFlags.mapRasterMaxRamMb.value.coerceAtMost(2048)
    if (maxMb <= 0) return url

    val totalMb = DeviceCapabilities.totalRamMb(context)
    // An unknown RAM size (0 or below) keeps the original URL, as does any device above the limit.
    if (totalMb <= 0 || totalMb > maxMb) return url

    // A URL ending in "/api/style/map" just gets "_raster" appended. For the other shape, the
    // scheme and host are kept and the whole path is replaced.
    val rasterUrl = if (url.endsWith("/api/style/map")) {
        url + "_raster"
    } else {
        // https://hôte/... → https://hôte/api/style/map_raster
        val hostEnd = url.indexOf("://").takeIf { it > 0 }
            ?.let { url.indexOf('/', it + 3).takeIf { i -> i > 0 } } ?: return url
        url.substring(0, hostEnd) + "/api/style/map_raster"
    }
    AppLog.push(
        "D", "MapStyle",
        "Repli carte raster (RAM ${DeviceCapabilities.totalRamMb(context)} Mo <= $maxMb Mo)", null
    )
    return rasterUrl
}

/**
 * Writes one line per point as "lat,lon" with six decimals, plus ",ele" with one decimal when
 * elevation is present. For example: 45.123456,6.654321,1203.5. Locale.US keeps a dot as the
 * decimal separator on every device. Each call overwrites last_gpx.csv, and any failure is
 * swallowed.
 */
fun save(context: Context, points: List<GpxCoord>) {
    try {
        val sb = StringBuilder()
        for (p in points) {
            sb.append(String.format(Locale.US, "%.6f,%.6f", p.lat, p.lon))
            if (p.ele != null) sb.append(String.format(Locale.US, ",%.1f", p.ele))
            sb.append('\n')
        }
        File(context.filesDir, "last_gpx.csv").writeText(sb.toString())
    } catch (_: Throwable) { /* cache best-effort, pas bloquant */ }
}

/**
 * Uses a separate preference file from the style URL, under the key "last_gpx_name".
 */
fun saveName(context: Context, name: String) {
    context.getSharedPreferences("gpx_prefs", Context.MODE_PRIVATE)
        .edit()
        .putString("last_gpx_name", name)
        .apply()
}

/**
 * The layer is removed before its source, as a source still in use cannot be removed. The next
 * drawGpxCursor then finds no source and recreates both.
 */
fun clearGpxCursor(map: MapLibreMap?) {
    if (map == null) return
    map.getStyle { style ->
        style.getLayer("gpx-cursor-layer")?.let { style.removeLayer(it) }
        style.getSource("gpx-cursor-source")?.let { style.removeSource(it) }
    }
}

/**
 * Fills a column-major 4 × 4 perspective matrix. f = 1 / tan(vfov / 2). For vfov 60° and aspect
 * 0.5, f ≈ 1.732, out[0] ≈ 3.464 and out[5] ≈ 1.732. The depth entries at 10 and 14 are fixed
 * constants that do not depend on the arguments. out needs at least 15 entries, and fill zeroes
 * all of them first.
 */
fun projection(vfovDeg: Double, aspect: Double, out: FloatArray) {
    val f = 1.0 / Math.tan(Math.toRadians(vfovDeg) / 2.0)
    // Matrice de perspective, plans proche/lointain fixes
    out.fill(0f)
    out[0]  = (f / aspect).toFloat()
    out[5]  = f.toFloat()
    out[10] = -1.000015f
    out[11] = -1f
    out[14] = -3.0000224f
}

/**
 * Column-major rotation about the z axis. Entries 0 and 1 form the first column, so the x axis
 * maps to (cos, sin, 0): 90° sends it to (0, 1, 0). out needs at least 16 entries.
 */
fun rotationCap(capDeg: Double, out: FloatArray) {
    val c = cos(Math.toRadians(capDeg)).toFloat()
    val s = sin(Math.toRadians(capDeg)).toFloat()
    out[0]  =  c;  out[4]  = -s;  out[8]  = 0f; out[12] = 0f
    out[1]  =  s;  out[5]  =  c;  out[9]  = 0f; out[13] = 0f
    out[2]  = 0f;  out[6]  = 0f;  out[10] = 1f; out[14] = 0f
    out[3]  = 0f;  out[7]  = 0f;  out[11] = 0f; out[15] = 1f
}

/**
 * Returns the fractional Web Mercator tile row, with 0 at the north edge. Latitudes are clamped to
 * ±85.05112878, where the projection reaches the edge of the square. At z = 0 and latitude 0: ln(0
 * + 1) = 0, giving (1 - 0) / 2 × 1 = 0.5, the middle row. z must stay within 0..30 for 1 shl z to
 * be a positive Int.
 */
fun latVersTuileY(z: Int, lat: Double): Double {
    val latClamped  = lat.coerceIn(-85.05112878, 85.05112878)
    val latRad      = Math.toRadians(latClamped)
    val mercatorRad = Math.log(Math.tan(latRad) + 1.0 / cos(latRad))
    return (1.0 - mercatorRad / Math.PI) / 2.0 * (1 shl z)
}

/**
 * Inverse of latVersTuileY for unclamped rows. y = 2^(z-1) gives n = 0, so latitude 0. y = 0 gives
 * about +85.05°.
 */
fun tuileYVersLat(z: Int, y: Double): Double {
    val n = Math.PI - 2.0 * Math.PI * y / (1 shl z)
    return Math.toDegrees(Math.atan(Math.sinh(n)))
}

/** Luminance d'un texel, parcouru dans un sens ou l'autre et avec axes éventuellement permutés. */
fun extraireCreteLuma(
    direct: Boolean,
    longueur: Int,
    transposer: Boolean,
    buffer: ByteBuffer,
    pasPixel: Int,
    pasLigne: Int,
    u: Int,
    v: Int
): Int {
    // Reads one byte per texel from a plane laid out with pixel and row strides. direct = false
    // mirrors along u: with longueur 640, u = 0 reads 639. transposer swaps which axis u walks
    // along. The index is row × pasLigne + column × pasPixel. Masking with 0xFF turns the signed
    // byte into 0..255. The absolute get leaves the buffer position unchanged.
    val uLu = if (direct) u else longueur - 1 - u
    val ligne = if (transposer) uLu else v
    val colonne = if (!transposer) uLu else v
    return buffer.get(ligne * pasLigne + colonne * pasPixel).toInt() and 0xFF
}

/**
 * Derives the horizontal and vertical field of view as 2·atan(sensor size / (2·focal)). For a 6.4
 * × 4.8 mm sensor and a 4 mm lens, this gives 2·atan(0.8) ≈ 77.3° by 2·atan(0.6) ≈ 61.9°. The
 * angles are then cropped to the output aspect, swapped for portrait, and cropped to the display
 * view. Any failure or implausible value returns ChampVision.REPLI.
 */
@OptIn(ExperimentalCamera2Interop::class)
fun mesurer(
    cameraInfo: CameraInfoInternal,
    detailSize: Size?,
    detailMaxWidth: Int,
    detailMaxHeight: Int,
    isPortrait: Boolean
): ChampVision {
    // Any exception from the Camera2 bridge is caught here. Both that case and return@runCatching
    // null end in the fallback below.
    val mesure = runCatching {
        // Source des déclarations fabricant : le pont Camera2.
        val camera2 = Camera2CameraInfo.from(cameraInfo)
        val senseur = camera2.getCameraCharacteristic(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)
        val focales = camera2.getCameraCharacteristic(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)
        if (senseur == null || focales == null || focales.isEmpty()) return@runCatching null
        // Objectifs multi-focales : on retient la plus courte, la plus ouverte.
        val focale = focales.min()
        if (focale <= 0f) return@runCatching null

        val doubleFocale = focale * 2.0
        var horizontal = Math.toDegrees(atan(senseur.width / doubleFocale)) * 2.0
        var vertical = Math.toDegrees(atan(senseur.height / doubleFocale)) * 2.0

        // La sortie peut être un recadrage du capteur : on ne recadre que dans
        // l'axe où il y a excédent.
        if (detailSize != null && detailSize.width > 0 && detailSize.height > 0) {
            val ratioCapteur = senseur.width.toDouble() / senseur.height
            val ratioSortie = detailSize.width.toDouble() / detailSize.height
            // A 16:9 output (1.778) on a 4:3 sensor (1.333) is wider, so only the vertical angle
            // is cropped, by 1.333 / 1.778 = 0.75. That turns 61.9° into 2·atan(0.6 × 0.75) ≈
            // 48.5°.
            if (ratioSortie > ratioCapteur) {
                vertical = rogner(vertical, ratioCapteur / ratioSortie)
            } else {
                horizontal = rogner(horizontal, ratioSortie / ratioCapteur)
            }
        }

        // Écran en portrait : le capteur (repère paysage) se voit pivoté de 90°.
        if (isPortrait) {
            val tmp = vertical
            vertical = horizontal
            horizontal = tmp
        }

        // Recadrage supplémentaire selon la géométrie de la vue d'affichage.
        if (detailMaxWidth > 0 && detailMaxHeight > 0) {
            // The source aspect is expressed in the already swapped frame, so portrait uses height
            // / width. Without an output size, it is rebuilt from the tangents of the half-angles,
            // which is the aspect of the image plane.
            val ratioSource = if (detailSize != null && detailSize.width > 0) {
                if (isPortrait) detailSize.height.toDouble() / detailSize.width
                else detailSize.width.toDouble() / detailSize.height
            } else {
                tan(Math.toRadians(horizontal / 2.0)) / tan(Math.toRadians(vertical / 2.0))
            }
            val ratioVue = detailMaxWidth.toDouble() / detailMaxHeight
            // Same rule as for the output: only the axis where the source is wider than the view
            // gets cropped.
            if (ratioVue > ratioSource) {
                vertical = rogner(vertical, ratioSource / ratioVue)
            } else {
                horizontal = rogner(horizontal, ratioVue / ratioSource)
            }
        }
        ChampVision(horizontal, vertical)
    }.getOrNull()

    // Only horizontal angles of 20..140° with vertical angles of 15..140° are accepted. Anything
    // else, or a null result, uses the fallback.
    if (mesure != null &&
        mesure.horizontalDeg in 20.0..140.0 && mesure.verticalDeg in 15.0..140.0
    ) {
        AppLog.push(
            "D", "ChampVision",
            "champ mesuré : ${String.format("%.1f", mesure.horizontalDeg)}° × ${String.format("%.1f", mesure.verticalDeg)}°",
            null
        )
        return mesure
    }
    val repli = ChampVision.REPLI
    AppLog.w("ChampVision", "caractéristiques illisibles ou aberrantes → repli $repli")
    return repli
}

/**
 * Cropping scales the extent on the image plane, not the angle, so the tangent of the half-angle
 * is scaled. 60° with factor 0.5 gives tan 30° ≈ 0.577 → 0.289 → 2 × 16.1° ≈ 32.2°, not 30°.
 */
fun rogner(angleDeg: Double, facteur: Double): Double =
    Math.toDegrees(atan(tan(Math.toRadians(angleDeg / 2.0)) * facteur)) * 2.0

/**
 * Simplification Ramer-Douglas-Peucker en mètres (projection locale autour du départ),
 * tolérance 30 m.
 */
fun simplifyGeoRun(points: List<LatLng>): List<LatLng> {
    // Lists of two points or fewer come back as they are. Points are projected onto a flat metre
    // grid using the start latitude's longitude scale. A middle point 50 m off the chord is kept,
    // while one 20 m off leaves only the two ends.
    if (points.size <= 2) return points

    val start = points.first()
    val end   = points.last()

    var maxDeviation = 0.0
    var index = 0

    for (i in 1 until points.size - 1) {
        val p = points[i]
        // Each recursive call uses its own first point's latitude for the longitude scale, so the
        // scale changes slightly between sub-ranges.
        val metresParDegreLon = cos(Math.toRadians(start.latitude)) * 111320.0
        val ax = start.longitude * metresParDegreLon
        val ay = start.latitude * 111320.0
        val bx = end.longitude * metresParDegreLon
        val by = end.latitude * 111320.0
        val px = p.longitude * metresParDegreLon
        val py = p.latitude * 111320.0
        val dx = bx - ax
        val dy = by - ay
        val longueur2 = dy * dy + dx * dx
        // Distance du point au segment [start, end]
        val distance = if (longueur2 == 0.0) {
            hypot(px - ax, py - ay)
        } else {
            // t is clamped to 0..1, so points beyond either end are measured to the nearest
            // endpoint rather than to the infinite line.
            val t = (((py - ay) * dy + (px - ax) * dx) / longueur2).coerceIn(0.0, 1.0)
            hypot(px - (dx * t + ax), py - (t * dy + ay))
        }

        if (distance > maxDeviation) {
            maxDeviation = distance
            index = i
        }
    }

    return if (maxDeviation > 30.0) {
        // Both halves include the farthest point. dropLast removes it from the left half so it
        // appears once in the joined result.
        val left = simplifyGeoRun(points.subList(0, index + 1))
        val right = simplifyGeoRun(points.subList(index, points.size))
        left.dropLast(1) + right
    } else {
        listOf(start, end)
    }
}

/**
 * Haversine in the atan2 form on a 6,371,000 m sphere. Two points 1° of latitude apart give about
 * 111,195 m.
 */
fun LatLng.distanceTo(other: LatLng): Double {
    val dLat = Math.toRadians(other.latitude - latitude)
    val dLon = Math.toRadians(other.longitude - longitude)
    val a = sin(dLat / 2) * sin(dLat / 2) +
        cos(Math.toRadians(latitude)) * cos(Math.toRadians(other.latitude)) * sin(dLon / 2) * sin(dLon / 2)
    return atan2(sqrt(a), sqrt(1.0 - a)) * 2.0 * 6_371_000.0
}

/**
 * Same formula as distanceTo, taking raw coordinates. The elevation helpers below use it when a
 * point has no stored distance.
 */
fun haversineMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLon = Math.toRadians(lon2 - lon1)
    val a = sin(dLat / 2) * sin(dLat / 2) +
        cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
    return atan2(sqrt(a), sqrt(1.0 - a)) * 2.0 * 6_371_000.0
}

fun buildGpxString(points: ArrayList<LatLng>, title: String?): String {
    // Fewer than two points throws IllegalArgumentException with this message.
    require(points.size >= 2) { "Trace is empty" }
    // & is escaped first so that the &lt; and &gt; produced next are not escaped again.
    val nameEscaped = (title?.takeIf { it.isNotBlank() } ?: "Trace")
        .replace("&", "&amp;")
        .replace("<", "&lt;")
        .replace(">", "&gt;")
    val sb = StringBuilder()
    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
    sb.append("<gpx version=\"1.1\" creator=\"Isomaps\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n")
    sb.append("  <trk>\n")
    sb.append("    <name>$nameEscaped</name>")
    sb.append("\n    <trkseg>\n")
    for (pt in points) {
        // Coordinates use Kotlin's default Double formatting, which ignores the locale, so the
        // decimal separator is always a dot.
        sb.append("      <trkpt lat=\"${pt.latitude}\" lon=\"${pt.longitude}\">").append('\n')
        // A point without elevation is written as <ele>0.0</ele>.
        sb.append("        <ele>${pt.elevation ?: 0.0}</ele>")
        sb.append("\n      </trkpt>\n")
    }
    sb.append("    </trkseg>\n")
    sb.append("  </trk>\n")
    sb.append("</gpx>\n")
    return sb.toString()
}

fun defaultFileName(nameInput: String?): String {
    // A blank or null name becomes "Trace", followed by a dash and the local time in the pattern
    // yyyy-MM-dd_HH-mm-ss.
    val fmt = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault())
    val title = nameInput?.takeIf { it.isNotBlank() } ?: "Trace"
    val base = "$title-${fmt.format(Date())}"

    // Ajoute l'extension .gpx si absente
    if (base.endsWith(".gpx", ignoreCase = true)) {
        return base
    }
    return "$base.gpx"
}

/**
 * Each point is rebuilt with only lat, lng and elevation carried over.
 */
fun convertToSegment(points: List<HikePoint>): Segment =
    Segment(points.map { HikePoint(lat = it.lat, lng = it.lng, elevation = it.elevation) })

/**
 * Maps a slope to a tier. -0.5 or below gives -1. Above -0.5 and below 1 gives 0. Then each band
 * up to 10 adds a tier, and 10 or more gives 5. For example, 5.2 falls in 4..6 and gives 2. NaN
 * fails every comparison and lands on 5.
 */
fun buildGradientProfileTierFor(slope: Double): Int = when {
    slope <= -0.5 -> -1
    slope < 1.0 -> 0
    slope < 4.0 -> 1
    slope < 6.0 -> 2
    slope < 8.0 -> 3
    slope < 10.0 -> 4
    else -> 5
}

/** Vrai si l'utilisateur a accès aux fonctions premium (abonnement ou essai en cours). */
fun canUsePremium(user: User, nowEpochMs: Long = System.currentTimeMillis()): Boolean {
    // Trial grants the same access as Premium. The when is exhaustive over SubState, so adding a
    // state stops this from compiling until the new state is handled.
    return when (subState(user, nowEpochMs)) {
        SubState.Premium, SubState.Trial -> true
        SubState.Free -> false
    }
}

/**
 * The same splitting as simplifyGeoRun, but on screen points with a 10 px tolerance. Distance is
 * measured to the infinite line through start and end. For the line (0,0)–(100,0), the point
 * (50,12) is 12 px away and is kept. When start and end coincide, every distance is 0, so only the
 * two ends remain.
 */
fun rdp(points: List<PointF>): List<PointF> {
    if (points.size <= 2) return points

    val start = points.first()
    val end = points.last()

    var maxDeviation = 0.0
    var index = 0

    for (i in 1 until points.size - 1) {
        val p = points[i]
        // Distance perpendiculaire du point p à la droite [start, end]
        val numerator = abs((end.y - start.y) * p.x - (end.x - start.x) * p.y + end.x * start.y - end.y * start.x)
        val denominator = sqrt(((end.y - start.y) * (end.y - start.y) + (end.x - start.x) * (end.x - start.x)).toDouble())
        val distance = if (denominator == 0.0) 0.0 else numerator / denominator

        if (distance > maxDeviation) {
            maxDeviation = distance
            index = i
        }
    }

    // Tolérance en pixels écran
    val epsilon = 10.0
    return if (maxDeviation > epsilon) {
        val left = rdp(points.subList(0, index + 1))
        val right = rdp(points.subList(index, points.size))
        left.dropLast(1) + right
    } else {
        listOf(start, end)
    }
}

/**
 * Checked in this order: the is_premium flag, then a role of "premium" or "concours" in any case,
 * then an active paid product, then an active trial, and otherwise Free. A paid product needs a
 * non-blank name other than exactly "free" and an end time after nowEpochMs.
 */
fun subState(user: User, nowEpochMs: Long): SubState {
    // is_premium is compared to true, so null counts as not premium.
    if (user.is_premium == true) return SubState.Premium
    val rightsBought = listOf("premium", "concours")
    val role = user.role
    if (!role.isNullOrBlank() && role.lowercase() in rightsBought) return SubState.Premium

    val trialEnd = parseServerDateToEpochMillis(user.product?.trialEndsAt)
    val subEnd = parseServerDateToEpochMillis(user.product?.subEndsAt)
    val productName = user.product?.productName
    val subActive = !productName.isNullOrBlank() && user.product?.productName != "free" &&
        (subEnd != null && subEnd > nowEpochMs)
    // A trial counts only when its end time parsed and lies after nowEpochMs. Once a paid product
    // is active, an active trial is ignored.
    val trialActive = trialEnd != null && trialEnd > nowEpochMs

    return when {
        subActive -> SubState.Premium
        trialActive -> SubState.Trial
        else -> SubState.Free
    }
}

fun htmlToAnnotated(html: String): AnnotatedString {
    // Each list item opener becomes a line break plus a bullet and space, and closing tags are
    // dropped. Every item therefore starts on its own line with "• ".
    val prepared = html
        .replace(Regex("<li[^>]*>", RegexOption.IGNORE_CASE), "<br>\u2022 ")
        .replace(Regex("</li>", RegexOption.IGNORE_CASE), "")
        .replace("<br>", "<br>")
        .replace("<br/>", "<br>")
        .replace("<br />", "<br>")
    val spanned = Html.fromHtml(
        Regex("\\\\u([0-9a-fA-F]{4})").replace(prepared) {
            it.groupValues[1].toInt(16).toChar().toString()
        },
        Html.FROM_HTML_MODE_COMPACT
    )
    val text = spanned.toString().trim()
    // The number of leading whitespace characters that trim removes. For "\n\nHello" this is 2.
    // Every span position below is shifted by it.
    val lead = spanned.toString().let { it.length - it.trimStart().length }
    val builder = AnnotatedString.Builder()
    builder.append(text)

    val linkStyles = TextLinkStyles(SpanStyle(textDecoration = TextDecoration.Underline))

    // Liens explicites <a href>
    val linkRanges = ArrayList<IntRange>()
    // Each href becomes an underlined link over the same text range. Ranges that end up empty
    // after shifting are skipped.
    for (span in spanned.getSpans(0, spanned.length, URLSpan::class.java)) {
        // Shifted by the leading whitespace that trim removed, and clamped because text can be
        // shorter than spanned.
        val start = (spanned.getSpanStart(span) - lead).coerceIn(0, text.length)
        val end = (spanned.getSpanEnd(span) - lead).coerceIn(0, text.length)
        if (start < end) {
            linkRanges.add(start until end)
            builder.addLink(LinkAnnotation.Url(span.url, linkStyles), start, end)
        }
    }

    // URLs en clair, hors liens déjà posés
    for (match in Regex("https?://[^\\s<>\"')\\]]+").findAll(text)) {
        // IntRange.last is inclusive, so last + 1 is the exclusive end, and the test is a
        // half-open overlap check. This keeps a bare URL that is itself the text of an <a> from
        // being linked twice. The pattern stops before whitespace, angle brackets, quotes, ')' and
        // ']'.
        val overlaps = linkRanges.any { it.first < match.range.last + 1 && match.range.first < it.last + 1 }
        if (overlaps) continue
        builder.addLink(LinkAnnotation.Url(match.value, linkStyles), match.range.first, match.range.last + 1)
    }

    // Gras / italique
    for (span in spanned.getSpans(0, spanned.length, StyleSpan::class.java)) {
        val start = (spanned.getSpanStart(span) - lead).coerceIn(0, text.length)
        val end = (spanned.getSpanEnd(span) - lead).coerceIn(0, text.length)
        if (start < end) {
            // Only plain BOLD and ITALIC are mapped. A span with any other style value, including
            // BOLD_ITALIC, adds nothing.
            when (span.style) {
                Typeface.BOLD -> builder.addStyle(SpanStyle(fontWeight = FontWeight.Bold), start, end)
                Typeface.ITALIC -> builder.addStyle(SpanStyle(fontStyle = FontStyle.Italic), start, end)
            }
        }
    }
    return builder.toAnnotatedString()
}

fun draw(segments: List<List<List<Double>>>, map: MapLibreMap) {
    // An IllegalStateException while reading the style is handled like having no style: nothing is
    // drawn.
    val style = try { map.style } catch (_: IllegalStateException) { null } ?: return
    // The old layer and source are removed on every call, layer first. Exceptions are swallowed,
    // so missing ids are fine, and an empty list just clears the previous drawing.
    try { style.removeLayer("sac-hard-line") } catch (_: Exception) {}
    try { style.removeSource("sac-hard-source") } catch (_: Exception) {}
    if (segments.isEmpty()) return

    // Chaque coordonnée est [lat, lng]
    val features = segments.mapNotNull { segment ->
        val points = segment.filter { it.size >= 2 }.map { Point.fromLngLat(it[1], it[0]) }
        if (points.size < 2) null else Feature.fromGeometry(LineString.fromLngLats(points))
    }
    if (features.isEmpty()) return

    style.addSource(GeoJsonSource("sac-hard-source", FeatureCollection.fromFeatures(features)))
    val layer = LineLayer("sac-hard-line", "sac-hard-source").withProperties(
        PropertyFactory.lineColor("#E53935"),
        PropertyFactory.lineWidth(4f),
        PropertyFactory.lineDasharray(arrayOf(1.2f, 1.4f)),
        PropertyFactory.lineCap(Property.LINE_CAP_ROUND)
    )
    style.addLayer(layer)
}

fun movingAverage(window: Int, values: ArrayList<Double?>): List<Double?> {
    // Trailing window: each output averages the current value and up to window−1 before it,
    // ignoring nulls. Window 3 over [10, null, 16, 22] gives [10, 10, 13, 19]. The output is null
    // only when the whole window is null. An empty list or a window of 1 or less returns the input
    // itself.
    if (values.isEmpty() || window <= 1) return values
    val result = ArrayList<Double?>(values.size)
    for (i in values.indices) {
        val slice = values.subList((i - window + 1).coerceAtLeast(0), i + 1).filterNotNull()
        result.add(if (slice.isEmpty()) null else slice.sum() / slice.size)
    }
    return result
}

fun computeElevationGain(points: List<TrackingPoint>): Double {
    if (points.size < 2) return 0.0
    val altitudes = points.mapTo(ArrayList<Double?>()) { it.altitude }
    // distances[i−1] is the step from point i−1 to point i. It uses the stored distance when
    // present and haversine otherwise, and holds one fewer entry than points.
    val distances = points.zipWithNext { a, b -> a.distance ?: haversineMeters(a.lat, a.lng, b.lat, b.lng) }
    val smoothed = movingAverage(5, altitudes)
    // movingAverage returns one value per input, so n equals points.size.
    val n = min(smoothed.size, points.size)

    var gain = 0.0
    var pending = 0.0
    var pendingDist = 0.0
    for (i in 1 until n) {
        val prev = smoothed[i - 1]
        val cur = smoothed[i]
        val step = distances.getOrNull(i - 1) ?: 0.0
        // A step with an unknown altitude or shorter than 1 m is skipped without resetting the
        // pending climb.
        if (prev == null || cur == null || step < 1.0) continue
        val delta = cur - prev
        // A flat or descending step resets the pending climb, so only an unbroken rise
        // accumulates.
        if (delta > 0.0) {
            pending += delta
            pendingDist += step
        } else {
            pending = 0.0
            pendingDist = 0.0
        }
        // Montée validée si au moins 1 m et pente plausible
        if (pending >= 1.0 && (if (pendingDist > 0.0) pending / pendingDist else 0.0) < 3.0) {
            gain += pending
            pending = 0.0
            pendingDist = 0.0
        }
    }
    return gain
}

fun computeElevationStats(points: List<TrackingPoint>): ElevStats {
    // An empty list gives zero gain and loss and null altitudes.
    if (points.isEmpty()) return ElevStats(0.0, 0.0, null, null, null, null)
    // Minimum and maximum use the raw, unsmoothed altitudes. The start or end altitude can still
    // be null when other points have one.
    val known = points.mapNotNull { it.altitude }
    val minAlt = known.minOrNull()
    val maxAlt = known.maxOrNull()
    val startAlt = points.first().altitude
    val endAlt = points.last().altitude
    val gain = computeElevationGain(points)

    var loss = 0.0
    // Mirrors computeElevationGain with the sign flipped: descents accumulate, and flat or rising
    // steps reset the pending loss.
    if (points.size >= 2) {
        val altitudes = points.mapTo(ArrayList<Double?>()) { it.altitude }
        val distances = points.zipWithNext { a, b -> a.distance ?: haversineMeters(a.lat, a.lng, b.lat, b.lng) }
        val smoothed = movingAverage(5, altitudes)
        val n = min(smoothed.size, points.size)
        var pending = 0.0
        var pendingDist = 0.0
        for (i in 1 until n) {
            val prev = smoothed[i - 1] ?: continue
            val cur = smoothed[i] ?: continue
            val step = distances.getOrNull(i - 1) ?: 0.0
            if (step < 1.0) continue
            val delta = cur - prev
            if (delta < 0.0) {
                pending += -delta
                pendingDist += step
            } else {
                pending = 0.0
                pendingDist = 0.0
            }
            if (pending >= 1.0 && (if (pendingDist > 0.0) pending / pendingDist else 0.0) < 3.0) {
                loss += pending
                pending = 0.0
                pendingDist = 0.0
            }
        }
    }
    return ElevStats(gain, loss, minAlt, maxAlt, startAlt, endAlt)
}

/** Dénivelés positif / négatif d'une suite d'altitudes lissées, avec hystérésis. */
fun computeElevationStats(elevations: ArrayList<Double>, threshold: Double = 3.0): Pair<Double, Double> {
    // Fewer than two values gives (0, 0).
    if (elevations.size < 2) return Pair(0.0, 0.0)
    // Centred window of up to seven values, from index−3 to index+3 clipped to the list. Index 0
    // averages values 0..3.
    val smoothed = elevations.mapIndexed { index, _ ->
        elevations.subList(max(0, index - 3), min(elevations.size - 1, index + 3) + 1).average()
    }

    // Hysteresis: trend is 0 at first, 1 while rising, -1 while falling. A climb is credited only
    // once the values drop threshold below its peak, and a descent once they rise threshold above
    // its low. With threshold 3 and smoothed [100, 105, 101], the drop to 101 credits gain 5 and
    // switches to falling.
    var trend = 0
    var gain = 0.0
    var loss = 0.0
    var ref = smoothed[0]
    var high = smoothed[0]
    var low = smoothed[0]
    for (value in smoothed) {
        high = max(high, value)
        low = min(low, value)
        if (trend >= 0 && high - value >= threshold) {
            trend = -1
            gain += high - ref
            ref = high
            low = value
        }
        if (trend <= 0 && value - low >= threshold) {
            loss += ref - low
            trend = 1
            ref = low
            high = value
        }
    }
    // Movement still under way at the end is credited even if smaller than threshold. In the
    // example above, this adds loss 4, giving (5, 4).
    val finalLoss = if (trend <= 0 && low < ref) loss + (ref - low) else loss
    val finalGain = if (trend >= 0 && high > ref) gain + (high - ref) else gain
    return Pair(finalGain, finalLoss)
}

/** Corrélation normalisée de deux profils pour chaque décalage dans [-maxDecalage, maxDecalage]. */
fun correler(a: ProfilLuma, b: ProfilLuma, maxDecalage: Int): FluxOptique.Decalage {
    // Scores each shift d with a Pearson correlation over the overlap of a[k] and b[k + d]. The
    // arrays sommes and carres are running totals of values and of squares: entry k
    // holds the total of the first k samples, so one subtraction gives the total of a window.
    val n = a.taille
    // Each shift gets one slot at d + maxDecalage. -2 marks a shift that was not scored, since
    // real correlations lie in -1..1.
    val scores = DoubleArray(maxDecalage * 2 + 1)
    var meilleur = -2.0
    var meilleurDecalage = 0
    for (d in -maxDecalage..maxDecalage) {
        // For d ≥ 0, k runs from 0 to n−d−1 against b[k + d]. For d < 0, k runs from −d to n−1.
        // With n = 100 and d = 10, the overlap is 90.
        val debut = if (d < 0) -d else 0
        val fin = if (d < 0) n else n - d
        val recouvrement = fin - debut
        // Shifts overlapping less than half the length are not scored. With n = 100, only |d| ≤ 50
        // count.
        if (recouvrement < n / 2) {
            scores[d + maxDecalage] = -2.0
            continue
        }
        val sommesA = a.sommes
        val carresA = a.carres
        val sommesB = b.sommes
        val carresB = b.carres
        val m = recouvrement.toDouble()
        val moyA = (sommesA[fin] - sommesA[debut]) / m
        // sommes and carres need n + 1 entries, because fin + d reaches n for d ≥ 0.
        val moyB = (sommesB[fin + d] - sommesB[debut + d]) / m
        val varA = (carresA[fin] - carresA[debut]) / m - moyA * moyA
        val varB = (carresB[fin + d] - carresB[debut + d]) / m - moyB * moyB
        // A window with near-zero variance cannot be correlated and is marked unscored.
        if (varA <= 1e-9 || varB <= 1e-9) {
            scores[d + maxDecalage] = -2.0
            continue
        }
        val valeursA = a.valeurs
        val valeursB = b.valeurs
        var produit = 0.0
        for (k in debut until fin) {
            produit = valeursA[k] * valeursB[k + d] + produit
        }
        // Pearson r = (mean of a·b − meanA·meanB) / sqrt(varA·varB).
        val r = (produit / m - moyA * moyB) / sqrt(varA * varB)
        scores[d + maxDecalage] = r
        if (r > meilleur) {
            meilleurDecalage = d
            meilleur = r
        }
    }

    // Second pic local, à au moins 5 pas du meilleur
    var second = -1.0
    // The edges are excluded so both neighbours exist. The -2 markers never qualify, because
    // second starts at -1. If no peak is found, second stays -1.
    for (d in -maxDecalage + 1 until maxDecalage) {
        if (abs(d - meilleurDecalage) < 5) continue
        val s = scores[d + maxDecalage]
        if (!(s <= scores[d - 1 + maxDecalage]) && !(s < scores[d + 1 + maxDecalage]) && s > second) {
            second = s
        }
    }

    // Affinage sous-pas par interpolation parabolique
    var decalage = meilleurDecalage.toDouble()
    // Fits a parabola through the best score and its two neighbours, unless the best is at the
    // edge. With left 0.6, centre 0.9 and right 0.8, the curvature is -0.4 and the step is (−0.2 ×
    // 0.5) / −0.4 = 0.25, so the shift is the best plus 0.25, toward the higher side.
    if (meilleurDecalage > -maxDecalage && meilleurDecalage < maxDecalage) {
        val gauche = scores[meilleurDecalage - 1 + maxDecalage]
        val centre = scores[meilleurDecalage + maxDecalage]
        val droite = scores[meilleurDecalage + 1 + maxDecalage]
        val courbure = gauche - centre * 2.0 + droite
        if (abs(courbure) > 1e-9) {
            decalage += ((gauche - droite) * 0.5 / courbure).coerceIn(-1.0, 1.0)
        }
    }
    // The last argument is true when the best shift lies on the edge of the search range, where no
    // refinement was possible.
    return FluxOptique.Decalage(decalage, meilleur, meilleur - second, abs(meilleurDecalage) >= maxDecalage)
}

fun forThisDevice(): OemBatteryGuard.Guidance? {
    // Locale.ROOT keeps lower-casing independent of the device language. Manufacturer and brand
    // are both checked, in the order below, and the first match wins. An unknown device gives
    // null.
    val fabricant = "${Build.MANUFACTURER ?: ""} ${Build.BRAND ?: ""}".lowercase(Locale.ROOT)
    return when {
        "xiaomi" in fabricant || "redmi" in fabricant || "poco" in fabricant ->
            OemBatteryGuard.Guidance(
                "Xiaomi", R.string.oem_battery_steps_xiaomi,
                listOf(
                    ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
                    ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity")
                )
            )
        "samsung" in fabricant ->
            OemBatteryGuard.Guidance(
                "Samsung", R.string.oem_battery_steps_samsung,
                listOf(
                    ComponentName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
                    ComponentName("com.samsung.android.lool", "com.samsung.android.sm.battery.ui.BatteryActivity")
                )
            )
        "huawei" in fabricant || "honor" in fabricant ->
            OemBatteryGuard.Guidance(
                "Huawei", R.string.oem_battery_steps_huawei,
                listOf(
                    ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
                    ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")
                )
            )
        "oppo" in fabricant || "realme" in fabricant ->
            OemBatteryGuard.Guidance(
                "Oppo", R.string.oem_battery_steps_generic,
                listOf(
                    ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
                    ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity")
                )
            )
        "vivo" in fabricant ->
            OemBatteryGuard.Guidance(
                "Vivo", R.string.oem_battery_steps_generic,
                listOf(
                    ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
                    ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager")
                )
            )
        "oneplus" in fabricant ->
            OemBatteryGuard.Guidance(
                "OnePlus", R.string.oem_battery_steps_generic,
                listOf(
                    ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity")
                )
            )
        else -> null
    }
}

/**
 * Hours are not wrapped at 24. 3725 s gives "1:02:05", 125 s gives "2:05", and 90000 s gives
 * "25:00:00".
 */
fun formatDuration(seconds: Long): String {
    val duration = Duration.ofSeconds(seconds)
    val hours = duration.toHours()
    val minutes = duration.toMinutes() % 60L
    val secs = duration.seconds % 60L
    return if (hours > 0L) {
        String.format("%d:%02d:%02d", hours, minutes, secs)
    } else {
        String.format("%d:%02d", minutes, secs)
    }
}

/**
 * Both INTERNET and VALIDATED are required, so a connected network that has not passed validation
 * counts as offline. Null capabilities give false.
 */
fun hasNetwork(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
    return capabilities != null &&
        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
}

/**
 * Opens a Custom Tab first and falls back to a plain VIEW intent if that throws. Outside an
 * Activity, both paths add FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
 * activity from a non-activity context. An exception from the fallback itself is not caught here.
 */
fun openUrl(context: Context, url: String) {
    val uri = Uri.parse(url)
    val isActivity = context is android.app.Activity
    try {
        val customTabs = CustomTabsIntent.Builder().build()
        if (!isActivity) customTabs.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        customTabs.launchUrl(context, uri)
        AppLog.push("D", "SUBS", "Opened CustomTabs: $url", null)
    } catch (e: Exception) {
        AppLog.w("SUBS", "CustomTabs failed, fallback ACTION_VIEW: ${e.message}")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (!isActivity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        AppLog.push("D", "SUBS", "Opened ACTION_VIEW: $url", null)
    }
}

/** Lit une trace GPX, KML, KMZ ou TCX selon l'extension. */
fun parse(extension: String, input: InputStream): List<GpxCoord> {
    // The extension is matched case-insensitively. Unknown extensions return an empty list.
    when (extension.lowercase(Locale.ROOT)) {
        "gpx" -> {
            val trackPoints = ArrayList<GpxCoord>()
            val routePoints = ArrayList<GpxCoord>()
            val parser = Xml.newPullParser()
            // A null encoding lets the pull parser take it from the XML declaration.
            parser.setInput(input, null)
            var inEle = false
            var inTrkpt = false
            var inTime = false
            var inRtept = false
            var lat: Double? = null
            var lon: Double? = null
            var ele: Double? = null
            var time: Long? = null
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    // ele and time only count inside a point, so times in metadata or on the track
                    // itself are ignored.
                    XmlPullParser.START_TAG -> when (parser.name) {
                        "ele" -> if (inTrkpt || inRtept) inEle = true
                        "time" -> if (inTrkpt || inRtept) inTime = true
                        "rtept" -> {
                            // Each new point resets ele and time, so values never carry over from
                            // the previous point.
                            lat = parser.getAttributeValue(null, "lat")?.toDoubleOrNull()
                            lon = parser.getAttributeValue(null, "lon")?.toDoubleOrNull()
                            ele = null
                            time = null
                            inRtept = true
                        }
                        "trkpt" -> {
                            lat = parser.getAttributeValue(null, "lat")?.toDoubleOrNull()
                            lon = parser.getAttributeValue(null, "lon")?.toDoubleOrNull()
                            ele = null
                            time = null
                            inTrkpt = true
                        }
                    }
                    XmlPullParser.END_TAG -> when (parser.name) {
                        "ele" -> inEle = false
                        "time" -> inTime = false
                        "rtept" -> {
                            // Points whose lat or lon is missing or does not parse are dropped.
                            if (lat != null && lon != null) routePoints.add(GpxCoord(lat, lon, ele, time))
                            inRtept = false
                        }
                        "trkpt" -> {
                            if (lat != null && lon != null) trackPoints.add(GpxCoord(lat, lon, ele, time))
                            inTrkpt = false
                        }
                    }
                    XmlPullParser.TEXT -> {
                        if (inEle) ele = parser.text?.trim()?.toDoubleOrNull()
                        if (inTime) time = parseTrackTime(parser.text)
                    }
                }
                event = parser.next()
            }
            // Les points de trace priment sur ceux d'itinéraire
            return trackPoints.ifEmpty { routePoints }
        }
        "kml" -> return parse(input)
        "kmz" -> {
            // Only entries ending in .kml are read. A name ending in doc.kml, including one inside
            // a folder, takes priority. Otherwise the first .kml found is used.
            ZipInputStream(BufferedInputStream(input)).use { zip ->
                var docKml: ByteArray? = null
                var firstKml: ByteArray? = null
                var entry = zip.nextEntry
                while (entry != null) {
                    val name = entry.name.lowercase(Locale.ROOT)
                    if (name.endsWith(".kml")) {
                        // readBytes reads only the current entry, up to its end.
                        val bytes = zip.readBytes()
                        if (name.endsWith("doc.kml")) {
                            docKml = bytes
                        } else if (firstKml == null) {
                            firstKml = bytes
                        }
                    }
                    zip.closeEntry()
                    entry = zip.nextEntry
                }
                // doc.kml en priorité, sinon le premier .kml trouvé
                val kml = docKml ?: firstKml ?: return emptyList()
                return parse(ByteArrayInputStream(kml))
            }
        }
        "tcx" -> {
            val parser = Xml.newPullParser()
            parser.setInput(input, null)
            val points = ArrayList<GpxCoord>()
            var tag = ""
            var inTrackpoint = false
            var lat: Double? = null
            var lon: Double? = null
            var ele: Double? = null
            var time: Long? = null
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    XmlPullParser.START_TAG -> {
                        // tag holds the last opened element, so a text event is assigned by that
                        // name. END_TAG clears it, so whitespace between elements is not taken as
                        // a value.
                        tag = parser.name
                        if (tag == "Trackpoint") {
                            inTrackpoint = true
                            lat = null
                            lon = null
                            ele = null
                            time = null
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        if (parser.name == "Trackpoint") {
                            // A Trackpoint is kept only when both coordinates parsed.
                            if (lat != null && lon != null) points.add(GpxCoord(lat, lon, ele, time))
                            inTrackpoint = false
                        }
                        tag = ""
                    }
                    // Coordinates and altitude outside a Trackpoint are stored too, but they are
                    // reset at the next Trackpoint start. Only Time checks that it is inside one.
                    XmlPullParser.TEXT -> when (tag) {
                        "LatitudeDegrees" -> lat = parser.text?.trim()?.toDoubleOrNull()
                        "LongitudeDegrees" -> lon = parser.text?.trim()?.toDoubleOrNull()
                        "AltitudeMeters" -> ele = parser.text?.trim()?.toDoubleOrNull()
                        "Time" -> if (inTrackpoint) time = parseTrackTime(parser.text)
                    }
                }
                event = parser.next()
            }
            return points
        }
        else -> return emptyList()
    }
}

/** Lit un KML : garde la plus longue des traces (gx:Track ou LineString). */
fun parse(input: InputStream): List<GpxCoord> {
    // Collects every gx:Track and every coordinates block as a separate candidate and returns the
    // one with the most points. On a tie, the first found wins. With no candidates, the result is
    // empty.
    val parser = Xml.newPullParser()
    parser.setInput(input, null)
    val tracks = ArrayList<List<GpxCoord>>()
    var trackPoints = ArrayList<GpxCoord>()
    val text = StringBuilder()
    var inCoordinates = false
    var event = parser.eventType
    while (event != XmlPullParser.END_DOCUMENT) {
        when (event) {
            XmlPullParser.START_TAG -> {
                val name = parser.name
                // Each Track start begins a fresh point list for its gx:coord children.
                if (name == "Track" || name == "gx:Track") trackPoints = ArrayList()
                if (name == "gx:coord" || name == "coord" || name == "coordinates") {
                    // The text buffer is cleared at each coordinate element and filled only while
                    // inside one.
                    text.setLength(0)
                    inCoordinates = true
                }
            }
            XmlPullParser.TEXT -> if (inCoordinates) text.append(parser.text)
            XmlPullParser.END_TAG -> when (parser.name) {
                "gx:Track", "Track" -> {
                    // A copy is stored so the list can be replaced safely afterwards.
                    if (trackPoints.isNotEmpty()) tracks.add(ArrayList(trackPoints))
                    trackPoints = ArrayList()
                }
                "gx:coord", "coord" -> {
                    // "lon lat [alt]"
                    val parts = text.toString().trim().split(Regex("\\s+"))
                    if (parts.size >= 2) {
                        val lon = parts[0].toDoubleOrNull()
                        val lat = parts[1].toDoubleOrNull()
                        if (lon != null && lat != null) {
                            trackPoints.add(
                                GpxCoord(lat, lon, if (parts.size >= 3) parts[2].toDoubleOrNull() else null, null)
                            )
                        }
                    }
                    inCoordinates = false
                }
                "coordinates" -> {
                    // "lon,lat[,alt]" séparés par des blancs
                    val line = ArrayList<GpxCoord>()
                    // Each whitespace-separated tuple "lon,lat[,alt]" becomes a point. Every
                    // coordinates element forms its own candidate, so a Placemark's single point
                    // competes too but loses to any longer line.
                    for (token in text.toString().split(Regex("\\s+"))) {
                        if (token.isBlank()) continue
                        val parts = token.split(",")
                        if (parts.size >= 2) {
                            val lon = parts[0].toDoubleOrNull()
                            val lat = parts[1].toDoubleOrNull()
                            if (lon != null && lat != null) {
                                line.add(
                                    GpxCoord(lat, lon, if (parts.size >= 3) parts[2].toDoubleOrNull() else null, null)
                                )
                            }
                        }
                    }
                    if (line.isNotEmpty()) tracks.add(line)
                    inCoordinates = false
                }
            }
        }
        event = parser.next()
    }
    return tracks.maxByOrNull { it.size } ?: emptyList()
}

/** Horodatage ISO-8601 (avec décalage, instant UTC ou local pris en UTC) en millisecondes. */
fun parseTrackTime(value: String?): Long? {
    // Blank or null text gives null. The text is tried with an offset, then as a UTC instant, then
    // as a local date-time taken as UTC. The first form that parses gives epoch milliseconds, and
    // if none does the result is null.
    val text = value?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    return runCatching { OffsetDateTime.parse(text).toInstant().toEpochMilli() }
        .recoverCatching { Instant.parse(text).toEpochMilli() }
        .recoverCatching { LocalDateTime.parse(text).toInstant(ZoneOffset.UTC).toEpochMilli() }
        .getOrNull()
}
