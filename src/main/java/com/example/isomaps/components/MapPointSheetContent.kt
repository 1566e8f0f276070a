/*
 * Renders the long-press point sheet: a header with the point's coordinates, sun times and
 * altitude, then five action rows. The remembered states are keyed on lat and lng, so choosing
 * another point drops the old values. A LaunchedEffect with the same keys refills them, fetching
 * the sun events first and the altitude second. When the point changes, the running effect is
 * cancelled and restarted. Each action row is drawn by PointAction from a glyph code, a colour, a
 * label and a callback.
 */
package com.example.isomaps.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.util.FaIcon
import com.isomaps.R
import java.util.Locale

/**
 * Body of the long-press sheet: the point's coordinates, altitude and sunrise/sunset (fetched when
 * the point changes), then its actions: route there by transit, sun times, share, new field report,
 * weather.
 */
@Composable
fun MapPointSheetContent(
    lat: Double,
    lng: Double,
    onTransit: () -> Unit,
    onSun: () -> Unit,
    onShare: () -> Unit,
    onFieldReport: () -> Unit,
    onWeather: () -> Unit,
) {
    val context = LocalContext.current
    // Keyed on the coordinates, so a new point starts with no sun times and no altitude until the
    // fetches fill them.
    val sun = remember(lat, lng) { mutableStateOf<Pair<String, String>?>(null) }
    val altLoading = remember(lat, lng) { mutableStateOf(false) }
    val altitude = remember(lat, lng) { mutableStateOf<Int?>(null) }
    // The two fetches run one after the other inside the effect, so the altitude request starts
    // only after fetchSunEvents returns.
    LaunchedEffect(lat, lng) {
        fetchSunEvents(context, lat, lng, sun)
        fetchAltitude(context, lng, lat, altLoading, altitude)
    }
    // Locale.US forces a dot as the decimal separator whatever the device language. These strings
    // also go into the transit label; for example, 45.1234567 gives "45.12346".
    val lat5 = String.format(Locale.US, "%.5f", lat)
    val lng5 = String.format(Locale.US, "%.5f", lng)
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("$lat5, $lng5", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The sun times are drawn from the state passed in and invoked with this RowScope.
            MapPointSheetKtExternalSyntheticLambda1(0, sun as MutableState<Any?>)(this)
            // The altitude and its spacer appear only once the fetch has set a value.
            altitude.value?.let {
                Spacer(Modifier.width(16.dp))
                Text(stringResource(R.string.weather_altitude_format, it), fontSize = 14.sp)
            }
        }
        // The icon strings are the glyph codes FaIcon draws, each with its own row colour.
        PointAction(Color(0xFF2E7D32), "f207", stringResource(R.string.map_point_goto_query, lat5, lng5), onTransit)
        PointAction(Color(0xFFF2A93B), "f185", stringResource(R.string.dashboard_widget_sunrise_sunset), onSun)
        PointAction(Color(0xFF1565C0), "f1e0", stringResource(R.string.activity_share), onShare)
        PointAction(Color(0xFFC62828), "f071", stringResource(R.string.field_report_create_title), onFieldReport)
        PointAction(Color(0xFF00838F), "f6c4", stringResource(R.string.layer_weather), onWeather)
    }
}

/** One action row of the point sheet: a glyph in [color], then the label. */
@Composable
fun PointAction(color: Color, icon: String, label: String, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        FaIcon(icon, size = 16.dp, color = color)
        Spacer(Modifier.width(12.dp))
        Text(label, fontSize = 15.sp)
    }
}
