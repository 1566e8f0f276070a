/*
 * Renders the caption step of the flyover video composer as one scrollable column: a header with
 * back and confirm actions, a tilted preview card showing the selected media with its caption, a
 * length-limited caption field, duration chips and, for routes with at least two points, a
 * position picker. All editable values live in MutableState holders passed in by the caller, so
 * reading them here recomposes the screen and writing them updates state the caller also holds.
 * The confirm button hands the same holders to FlyoverVideoComposerLambda40, and each duration
 * chip hands selectedDuration to FlyoverVideoComposerLambda42.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.FlyoverComposerMediaDto
import com.example.isomaps.model.HikePoint as Location
import com.isomaps.R
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

// Content of the caption step: header, caption preview card, caption input, duration chips and position picker.
@Suppress("FunctionName")
class FlyoverVideoComposerLambda26(private val positions: List<Location>, private val onBack: () -> Unit, private val scope: CoroutineScope, private val apiService: ApiService, private val mediaIndex: Int, private val dto: FlyoverComposerMediaDto, private val onResult: (FlyoverVideoResult?) -> Unit, private val context: Context, private val isLoading: MutableState<Boolean>, private val positionTrigger: MutableState<Boolean>, private val positionFraction: MutableState<Double>, private val caption: MutableState<String>, private val selectedDuration: MutableState<Double>, private val totalDistanceKm: Double) {
  @Composable
  operator fun invoke(columnScope: ColumnScope) {
    // The column takes 96% of the parent's height, and verticalScroll lets the content run taller
    // than that and scroll.
    Column(
        modifier = Modifier.fillMaxHeight(0.96f).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
      ) {
      Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
          contentAlignment = Alignment.TopStart) {
        TextButton(
            onClick = onBack,
            modifier = Modifier.align(Alignment.CenterStart),
            content = CaptionBackButtonContent
        )
        Text(
            text = stringResource(R.string.flyover_video_caption_title),
            modifier = Modifier.align(Alignment.Center),
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold
        )
        // While isLoading is true, a spinner takes the confirm button's place, so the confirm
        // action cannot be pressed again until loading ends.
        if (isLoading.value) {
          CircularProgressIndicator(
              modifier = Modifier.align(Alignment.CenterEnd).padding(end = 12.dp)
                  .size(20.dp),
              color = FlyoverOrange,
              strokeWidth = 2.dp
          )
        } else TextButton(
            onClick = remember(scope, positions, apiService, mediaIndex, dto, onResult, context) {
              FlyoverVideoComposerLambda40(scope, isLoading, positions, apiService, mediaIndex, dto, onResult, context, positionTrigger, positionFraction, caption, selectedDuration)
            },
            modifier = Modifier.align(Alignment.CenterEnd),
            content = CaptionConfirmButtonContent
        )
      } 
      // Modifier order sets the look: outer padding, a 1.5 degree counter-clockwise tilt, a
      // shadow, a clip to rounded corners, a background kept inside those corners, then inner
      // padding that insets the image and caption.
      Column(
          modifier = Modifier.padding(horizontal = 40.dp).padding(top = 10.dp).fillMaxWidth().rotate(-1.5f).shadow(elevation = 10.dp, shape = RoundedCornerShape(size = 8.dp)).clip(shape = RoundedCornerShape(size = 8.dp)).background(color = Color(0xFFFFFFFF), shape = RectangleShape).padding(10.dp),
          verticalArrangement = Arrangement.spacedBy(8.dp),
          horizontalAlignment = Alignment.Start
        ) {
        AsyncImage(
            model = dto.url,
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().height(170.dp).clip(shape = RoundedCornerShape(size = 4.dp)).background(color = Color(0xFFE5E5EA), shape = RectangleShape),
            contentScale = ContentScale.Crop
        )
        // An empty caption is shown as a single space, so the text line keeps its height and the
        // card does not shrink while the field is empty.
        Text(
            text = caption.value.ifEmpty { " " },
            modifier = Modifier.align(Alignment.CenterHorizontally),
            color = Color.Black.copy(alpha = 0.8f),
            fontSize = 15.sp,
            fontStyle = FontStyle.Italic,
            fontFamily = FontFamily.Serif,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
      } 
      Column(modifier = Modifier.padding(horizontal = 16.dp),
          verticalArrangement = Arrangement.spacedBy(4.dp),
          horizontalAlignment = Alignment.End) {
        OutlinedTextField(
            value = caption.value,
            onValueChange = remember { { it: String -> caption.value = if (it.length > 160) it.take(160) else it } },
            modifier = Modifier.fillMaxWidth(),
            placeholder = CaptionPlaceholderContent
        )
        // The counter reads the same stored caption, so it can never exceed 160.
        Text(text = "${caption.value.length} / 160",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp)
      } 
      Column(modifier = Modifier.padding(horizontal = 16.dp),
          verticalArrangement = Arrangement.spacedBy(6.dp),
          horizontalAlignment = Alignment.Start) {
        SectionLabel(text = stringResource(R.string.flyover_video_caption_duration))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top) {
          for (d in CaptionDurations) {
            // Exact Double equality: a chip is highlighted only when the stored duration equals
            // this entry exactly.
            val isSelected = selectedDuration.value == d
            // Whole numbers drop the decimal part (3.0 gives "3 s"); others keep one decimal in
            // the device locale (2.5 gives "2.5 s", or "2,5 s" where a comma is the decimal
            // separator).
            val label = if (d == d.toInt().toDouble()) {
              "${d.toInt()} s"
            } else {
              "%.1f s".format(Locale.getDefault(), d)
            }
            val textColor = if (isSelected) Color.White else MaterialTheme.colorScheme.onSurface
            val backgroundColor = if (isSelected) FlyoverOrange else MaterialTheme.colorScheme.surfaceVariant
            // Each chip remembers its own handler keyed on its duration, and the handler receives
            // selectedDuration to act on.
            Text(text = label, modifier = Modifier.clip(RoundedCornerShape(percent = 50)).background(color = backgroundColor, shape = RectangleShape).clickable(onClick = remember(d) { FlyoverVideoComposerLambda42(d, selectedDuration) }).padding(12.dp, 7.dp, 12.dp, 7.dp), color = textColor, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
          } 
        } 
      } 
      // The map, slider and distance label appear only when the route has two or more points; with
      // zero or one point there is no line to place a position on.
      var boolean: Boolean = (positions.size >= 2)
      if (boolean) {
        Column(modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start) {
          SectionLabel(text = stringResource(R.string.flyover_video_caption_position))
          FlyoverPositionMap(positions = positions,
              fraction = positionFraction.value,
              modifier = Modifier.fillMaxWidth().height(200.dp).clip(RoundedCornerShape(size = 12.dp)))
          Slider(
              value = positionFraction.value.toFloat(),
              onValueChange = remember { { it: Float -> positionFraction.value = it.toDouble() } },
              valueRange = 0.0f..1.0f,
              onValueChangeFinished = remember { { positionTrigger.value = !positionTrigger.value } },
              colors = SliderDefaults.colors(thumbColor = FlyoverOrange, activeTrackColor = FlyoverOrange)
          )
          // The first argument is the distance at the chosen fraction and the second is the route
          // total, for example 0.25 of 12.0 km gives 3.0 and 12.0.
          Text(text = stringResource(R.string.flyover_video_caption_position_km, (positionFraction.value * totalDistanceKm), totalDistanceKm),
              color = MaterialTheme.colorScheme.onSurfaceVariant,
              fontSize = 11.sp)
        } 
      } 
      // The spacer leaves empty room below the last section at the bottom of the scroll.
      Spacer(modifier = Modifier.height(24.dp))
    }
  }
}
