/*
 * Exports a hike or trace as a GPX file. It fetches the full geometry from the API and falls back
 * to the points already in memory when that request throws, then builds the XML and opens a
 * file-creation launcher. Both methods follow the same flow. An outer try/finally clears the
 * exporting flag, and an inner catch turns any failure into a short toast. The XML is passed on
 * through pendingGpxString, which is shared with the caller, before the launcher is started with a
 * name derived from the hike.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.model.LatLng
import com.example.isomaps.model.geometryPoints
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.util.buildGpxString
import com.example.isomaps.util.defaultFileName

// ── Exportador GPX ───────────────────────────────────────────────────────────
//
// Centraliza toda la lógica de exportación GPX para traces y hikes:
//   1. getTraceFullGeometry|getHikeFullGeometry(id)  →  Hike con geometría completa
//   2. geometryPoints(hike) extrae la lista de puntos
//   3. filter { hasCoordinates } descarta los puntos sin coordenadas
//   4. map { LatLng(lat, lon, ele) } convierte al modelo interno
//   5. buildGpxString(latlngs, name) genera el XML
//   6. Lanza createGpxLauncher con el nombre de archivo por defecto
//
// Si la petición falla se usan los puntos ya cargados; cualquier error al
// generar el GPX se muestra con un Toast. isExportingGpx vuelve siempre a false.

class GpxExporter(
    private val service: com.example.isomaps.network.ApiService,
    private val id: Int,
    private val tracePoints: List<com.example.isomaps.model.HikePoint>,
    private val context: android.content.Context,
    private val trace: com.example.isomaps.model.Hike,
    private val createGpxLauncher: androidx.activity.compose.ManagedActivityResultLauncher<String, *>,
    private val pendingGpxString: androidx.compose.runtime.MutableState<String>,
    private val isExportingGpx: androidx.compose.runtime.MutableState<Boolean>
) {
    suspend fun exportFullGeometry() {
        try {
            // A failed request becomes null instead of aborting, so the export still continues
            // from tracePoints.
            val fullDetail = try {
                service.hikeApi.getTraceFullGeometry(id).data
            } catch (e: Exception) {
                null
            }
            try {
                val coordPoints: List<com.example.isomaps.model.HikePoint> =
                    if (fullDetail != null) {
                        val allPts = fullDetail.geometryPoints()
                        // The fallback takes the first non-null list among points, tracking_points
                        // and the flattened points of every segment. For example, if points is
                        // null and tracking_points is an empty list, the result is empty and the
                        // route-unavailable toast is shown.
                        if (allPts.isNotEmpty()) allPts.filter { it.hasCoordinates }
                        else (fullDetail.points ?: fullDetail.tracking_points ?: fullDetail.segments
                            ?.flatMap { seg -> seg.points }.orEmpty())
                            .filter { it.hasCoordinates }
                    } else {
                        tracePoints.filter { it.hasCoordinates }
                    }

                // A line needs at least two located points, so one point or none ends the export
                // here. The return still runs the outer finally.
                if (coordPoints.size < 2) {
                    android.widget.Toast.makeText(
                        context,
                        context.getString(com.isomaps.R.string.gpx_route_unavailable),
                        android.widget.Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                val latlngs = coordPoints.map { LatLng(it.lat, it.lon, it.elevation) }
                // The string is assigned before launch, so if buildGpxString throws, no file
                // picker opens and the generation-error toast appears instead.
                pendingGpxString.value = buildGpxString(ArrayList(latlngs), trace.name)
                createGpxLauncher.launch(defaultFileName(trace.name))
            } catch (e: Exception) {
                android.widget.Toast.makeText(
                    context,
                    context.getString(com.isomaps.R.string.gpx_generation_error),
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            }
        } finally {
            isExportingGpx.value = false
        }
    }

    /**
     * Same flow as exportFullGeometry, but it reads from getHikeFullGeometry and records a
     * telemetry event once the XML has been built.
     */
    suspend fun exportHikeGeometry() {
        try {
            val fullDetail = try {
                service.hikeApi.getHikeFullGeometry(id).data
            } catch (e: Exception) {
                null
            }
            try {
                val coordPoints = if (fullDetail != null) {
                    val allPts = fullDetail.geometryPoints()
                    // Unlike the trace path, segments are never consulted here. Only points and
                    // then tracking_points serve as the fallback.
                    if (allPts.isNotEmpty()) allPts.filter { it.hasCoordinates }
                    else (fullDetail.points ?: fullDetail.tracking_points).orEmpty()
                        .filter { it.hasCoordinates }
                } else tracePoints.filter { it.hasCoordinates }

                if (coordPoints.size < 2) {
                    android.widget.Toast.makeText(
                        context,
                        context.getString(com.isomaps.R.string.gpx_route_unavailable),
                        android.widget.Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                val latlngs = coordPoints.map { LatLng(it.lat, it.lng, it.elevation) }
                pendingGpxString.value = buildGpxString(ArrayList(latlngs), trace.name)
                // The event is queued after a successful build and before the launcher starts, so
                // it is recorded whether or not the user actually saves the file.
                TelemetryClient.enqueue("activity.gpxExported", emptyMap())
                createGpxLauncher.launch(defaultFileName(trace.name))
            } catch (e: Exception) {
                android.widget.Toast.makeText(
                    context,
                    context.getString(com.isomaps.R.string.gpx_generation_error),
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            }
        } finally {
            isExportingGpx.value = false
        }
    }
}
