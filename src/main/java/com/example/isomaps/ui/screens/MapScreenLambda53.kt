/*
 * Runs one of several no-argument actions, chosen by classId, over three captured MutableState
 * holders whose meaning differs from branch to branch. Branches set flags or strings, and several
 * then hand two holders to the preview-stopping helpers. Every branch returns Unit.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import org.maplibre.android.maps.MapLibreMap

@Suppress("UNCHECKED_CAST")
internal class MapScreenLambda53(
  private val primary: MutableState<Any?>,
  private val secondary: MutableState<Any?>,
  private val tertiary: MutableState<Any?>,
  private val classId: Int,
) : () -> Any? {

  override fun invoke(): Any? {
    when (classId) {
      0 -> {
        val state5 = primary
        val state6 = secondary
        val state7 = tertiary
        // Stores the key "overlay_premium" in the first holder, sets the second to true and clears
        // the third.
        state5.value = "overlay_premium"
        state6.value = true
        state7.value = false
        return Unit
      }

      1 -> {
        val displayList = primary
        val showComposer = secondary
        val isSettingStopFromTap = tertiary
        displayList.value = false
        // These casts only change the static type, so the helper reads the second holder as
        // String? state and the third as MediaPlayer? state.
        FlyoverFilmComposerSheetStopPreview(showComposer as MutableState<String?>, isSettingStopFromTap as MutableState<android.media.MediaPlayer?>)
        return Unit
      }

      2 -> {
        val displayList = primary
        val showComposer = secondary
        val isSettingStopFromTap = tertiary
        // Unlike the neighbouring branches, this one clears the first holder to null instead of
        // false.
        displayList.value = null
        FlyoverFilmComposerSheetStopPreview(showComposer as MutableState<String?>, isSettingStopFromTap as MutableState<android.media.MediaPlayer?>)
        return Unit
      }

      3 -> {
        val displayList = primary
        val showComposer = secondary
        val isSettingStopFromTap = tertiary
        displayList.value = false
        FlyoverFilmComposerSheetStopPreview(showComposer as MutableState<String?>, isSettingStopFromTap as MutableState<android.media.MediaPlayer?>)
        return Unit
      }

      4 -> {
        val ffstart = primary
        val ffend = secondary
        val ffincludeOverlay = tertiary
        ffstart.value = false
        // The arguments go in the reverse order from the branches above: the player state comes
        // first, then the string state.
        stopVideoPreview(ffincludeOverlay as MutableState<android.media.MediaPlayer?>, ffend as MutableState<String?>)
        return Unit
      }

      5 -> {
        val ffstart = primary
        val ffend = secondary
        val ffincludeOverlay = tertiary
        ffstart.value = false
        stopVideoPreview(ffincludeOverlay as MutableState<android.media.MediaPlayer?>, ffend as MutableState<String?>)
        return Unit
      }

      6 -> {
        val displayList = primary
        val showComposer = secondary
        val isSettingStopFromTap = tertiary
        
        (displayList.value as String).toFloatOrNull()?.takeIf { it > 0f }?.let { (showComposer.value as ((Float) -> Any?)?)?.invoke(it) }
        // The third holder is cleared whether or not the value parsed.
        isSettingStopFromTap.value = false
        return Unit
      }

      else -> {
        val discoveryAnnotationManager = primary
        val discoveryActivitiesAll = secondary
        val discoveryMonitorJob = tertiary
        (discoveryAnnotationManager.value as MapLibreMap?)?.getStyle { }
        discoveryActivitiesAll.value = null
        discoveryMonitorJob.value = null
        return Unit
      }
    }
  }
}
