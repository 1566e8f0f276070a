/*
 * Replays one of three composables, chosen by classId: a suggestion row, a dashboard record row,
 * or a weather indicator built inside invoke itself. Each public constructor fixes classId and
 * packs its arguments into first, second and third in an order that invoke undoes with casts.
 * Changing a constructor therefore means changing the matching branch. The weather branch reads
 * two MutableState values during composition, so changes to loading or forecast recompose it.
 */
package com.example.isomaps.ui

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.PainterResources_androidKt
import com.example.isomaps.network.RouteProfileService
import com.example.isomaps.network.WeatherPicto
import com.example.isomaps.ui.screens.DashboardScreenKt
import com.example.isomaps.ui.screens.GpxProfilePanelKt
import com.example.isomaps.util.FaIconKt

public class NluSearchDialogKtExternalSyntheticLambda73 private constructor(
  private val classId: Int,
    private val first: Any?,
    private val second: Any?,
    private val color: Long,
    private val third: Any?,
) : Function2<Composer, Int, Unit> {
    /**
     * changed is not stored, and invoke passes fixed flags instead. query goes to first, label to
     * second and onClick to third.
     */
    public constructor(
      changed: Int,
      color: Long,
      query: String,
      label: String,
      onClick: Function0<*>,
  ) : this(
      0, query, label, color, onClick
  )

    /**
     * Stores vector last, in third. invoke hands it back as the first argument of RecordRow.
     */
    public constructor(
      vector: ImageVector,
      label: String,
      value: String,
      color: Long,
      changed: Int,
  ) : this(
      1, label, value, color, vector
  )

    /**
     * loading and forecast are kept as states rather than values, so the branch reads their
     * current contents each time it runs.
     */
    public constructor(
      weatherCode: Int?,
      color: Long,
      loading: MutableState<Boolean>,
      forecast: MutableState<RouteProfileService.Forecast?>,
  ) : this(
      2, weatherCode, loading, color, forecast
  )

    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            // Passes a fixed flags value and puts the composer before the strings, in the order
            // SuggestionRow takes them.
            0 -> NluSearchDialogKt.SuggestionRow_FNF3uiM(
              AnchoredGroupPath.updateChangedFlags(7),
              color,
              composer,
              first as String,
              second as String,
              third as Function0<*>)
            1 -> DashboardScreenKt.RecordRow_Bx497Mc(
              third as ImageVector,
              first as String,
              second as String,
              color,
              composer,
              AnchoredGroupPath.updateChangedFlags(3073))
            else -> {
                val weatherCode = first as Int?
                val loading = second as MutableState<*>
                val forecast = third as MutableState<*>
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Three cases are checked in order. A drawable for the code wins. Otherwise a
                    // spinner shows only while loading with no forecast yet, and otherwise an icon
                    // is picked from the code. For example, when mbDrawable returns null, loading
                    // true with forecast null shows the spinner, while loading false falls through
                    // to the icon.
                    val drawable = WeatherPicto.mbDrawable(weatherCode)
                    val companion = Modifier.Companion
                    if (drawable != null) {
                        impl.startReplaceGroup(1413932889)
                        ImageKt.Image(PainterResources_androidKt.painterResource(drawable, 0, impl), null,
                          SizeKt.size_3ABfNKs(companion, 24.0f), null, null, 0.0f, impl, 432, 120)
                        impl.end(false)
                    } else if ((loading.value as Boolean)
                        && (forecast.value as RouteProfileService.Forecast?) == null) {
                        impl.startReplaceGroup(1414319242)
                        ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(SizeKt.size_3ABfNKs(companion, 14.0f),
                          0L, 2.0f, 0L, 0, impl, 390, 26)
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(1414561197)
                        // Font Awesome glyph for the WMO weather code.
                        val glyph = when (weatherCode) {
                            0 -> "\uf185"
                            1, 2 -> "\uf6c4"
                            45, 48 -> "\uf75f"
                            in 51..67 -> "\uf73d"
                            in 71..77, 85, 86 -> "\uf2dc"
                            in 80..82 -> "\uf740"
                            in 95..99 -> "\uf76c"
                            else -> "\uf0c2"
                        }
                        // The tint groups codes differently from the glyph. Codes 45 and 48 have
                        // their own glyph but share the fallback tint, so they are drawn in the
                        // captured color, as unknown codes are.
                        val tint = when (weatherCode) {
                            0, 1, 2 -> GpxProfilePanelKt.WeatherOrange
                            in 51..67, in 71..77, 85, 86, in 80..82 -> GpxProfilePanelKt.SnowBlue
                            in 95..99 -> GpxProfilePanelKt.WeatherYellow
                            else -> color
                        }
                        FaIconKt.FaIcon_xfPyhaw(glyph, null, null, 16.0f, tint, impl, 3072, 6)
                        impl.end(false)
                    }
                } else {
                    impl.skipToGroupEnd()
                }
            }
        }
    }
}
