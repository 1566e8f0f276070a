/*
 * Click handler that turns a position index into one of four actions. It can set a low-level flag,
 * switch to the first "Maps" layer style, navigate to the "meteo" route, or show the "home_banner"
 * banner.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.example.isomaps.model.Layer
import com.example.isomaps.util.saveLastStyleUrl
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.maps.MapLibreMap

internal class MapScreenLambda66(
    private val index: Int,
    private val context: Context,
    private val navController: NavHostController,
    private val lowLevelShown: MutableState<Any?>,
    private val mapsLevelShown: MutableState<Any?>,
    private val layersByCategory: MutableState<Any?>,
    private val styleUrl: MutableState<Any?>,
    private val styleChanged: MutableState<Any?>,
    private val mapState: MutableState<Any?>,
    private val bannerKey: MutableState<Any?>,
    private val bannerShown: MutableState<Any?>
) : Function0<Unit> {
    override fun invoke() {
        // Reverses and clamps the index into 1..8. For example, index 3 gives 5 (Maps), index 2
        // gives 6 (meteo), and index 0 or 1 gives 8 or 7 (banner). Index 4 or more gives 4 down to
        // 1, and negative indices clamp to 8.
        val coerceIn: Int = (8 - index).coerceIn(1, 8)
        if (1 <= coerceIn && 5 > coerceIn) {
            lowLevelShown.value = true
        } else if (coerceIn == 5) {
            mapsLevelShown.value = true
            // layersByCategory must hold a non-null Map or the cast throws. A missing "Maps" entry
            // or an empty list yields a null url.
            val url = ((layersByCategory.value as Map<*, *>)["Maps"] as List<*>?)
                ?.let { list -> list.firstOrNull() as Layer? }
                ?.url
            // A url is stored, saved through saveLastStyleUrl and flagged in styleChanged only
            // when it is non-null and differs from the current one. Reselecting the current style,
            // or having no url, zooms the camera to 11 instead.
            if (url != null && styleUrl.value as String? != url) {
                styleUrl.value = url
                saveLastStyleUrl(context, url)
                styleChanged.value = true
            } else {
                (mapState.value as MapLibreMap?)?.animateCamera(CameraUpdateFactory.zoomTo(11.0))
            }
        } else if (coerceIn == 6) {
            navController.navigate("meteo", MapNavOptions(navController, 0))
        } else {
            bannerKey.value = "home_banner"
            bannerShown.value = true
        }
    }
}
