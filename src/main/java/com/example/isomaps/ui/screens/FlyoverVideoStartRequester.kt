/*
 * Posts the current export settings for one activity and turns the outcome into a ComposerPhase. A
 * failing HTTP code maps to Blocked for 403, or to Failed with a toast for any other code. A
 * successful body goes through applyStatus, and unless that reached Done, the phase becomes
 * Waiting and startPollingIfNeeded is called. An exception also ends in Failed with the same
 * toast, and every failure is logged to Sentry and to AppLog.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.isomaps.network.FlyoverVideoApi
import com.example.isomaps.network.FlyoverVideoStartRequest
import com.example.isomaps.util.AppLog
import com.isomaps.R
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Lance l'export vidéo (POST) puis passe en attente/poll selon la réponse. */
internal class FlyoverVideoStartRequester(
    private val api: FlyoverVideoApi,
    private val activityId: Int,
    private val context: Context,
    private val seconds: MutableState<Int>,
    private val musicKey: MutableState<String?>,
    private val showTitle: MutableState<Boolean>,
    private val showStats: MutableState<Boolean>,
    private val trimEnds: MutableState<Boolean>,
    private val format: MutableState<String>,
    private val excludedMedia: MutableState<Set<String>>,
    private val phase: MutableState<ComposerPhase>,
    private val pollJob: MutableState<Job?>,
    private val scope: CoroutineScope,
) {
  suspend fun run() {
    // Any Exception other than cancellation from the request or from applying the returned status
    // ends in Failed with the network toast.
    try {
      // Settings are read from the states at call time. An empty exclusion set is sent as null;
      // otherwise ids that do not parse as Int are dropped and the rest are sorted numerically, so
      // {"12","3","x"} becomes [3, 12].
      val resp =
          api.start(
              activityId,
              FlyoverVideoStartRequest(
                  seconds = seconds.value,
                  music = musicKey.value,
                  show_title = showTitle.value,
                  show_stats = showStats.value,
                  trim_ends = trimEnds.value,
                  format = format.value,
                  exclude_media = if (excludedMedia.value.isEmpty()) null else excludedMedia.value.mapNotNull { it.toIntOrNull() }.sorted(),
              ),
          )
      val code = resp.code()
      // A non-2xx response is logged under the FLYOVER_VIDEO tag with only its status code.
      if (!resp.isSuccessful) {
        val msg = "POST échoué — HTTP $code"
        SentryLogcatAdapter.e("FLYOVER_VIDEO", msg, null)
        AppLog.push(
            "E",
            "FLYOVER_VIDEO",
            msg,
            null,
        )
        when (code) {
          // 403 sets Blocked with no toast. Any other failing code, such as 500 or 429, sets
          // Failed and shows the network error toast.
          403 -> phase.value = ComposerPhase.Blocked.INSTANCE
          else -> {
            phase.value = ComposerPhase.Failed.INSTANCE
            Toast.makeText(
                    context,
                    context.getString(R.string.flyover_video_error_network),
                    Toast.LENGTH_LONG,
                )
                .show()
          }
        }
        // Returning here skips applyStatus and polling, so a refused POST never starts a poll.
        return
      }
      // Le statut éventuellement renvoyé dans le corps est appliqué avant de décider d'attendre.
      resp.body()?.let { applyStatus(phase, pollJob, scope, api, activityId, seconds, musicKey, showTitle, showStats, trimEnds, format, excludedMedia, it) }
      // Any phase other than Done is replaced by Waiting, including one that applyStatus just set
      // and the case of a null body. A Done coming from the body ends the flow without polling.
      if (phase.value !is ComposerPhase.Done) {
        phase.value = ComposerPhase.Waiting.INSTANCE
        startPollingIfNeeded(scope, pollJob, api, activityId, seconds, musicKey, showTitle, showStats, trimEnds, format, excludedMedia, phase)
      }
    } catch (e: CancellationException) {
      // CancellationException is itself an Exception, so without this rethrow the catch below
      // would turn a cancelled coroutine into Failed and show a toast.
      throw e
    } catch (e: Exception) {
      // When the exception has no message, the logged text ends in "null".
      val msg = "POST échoué — ${e.message}"
      SentryLogcatAdapter.e("FLYOVER_VIDEO", msg, null)
      AppLog.push("E", "FLYOVER_VIDEO", msg, null)
      phase.value = ComposerPhase.Failed.INSTANCE
      Toast.makeText(
              context,
              context.getString(R.string.flyover_video_error_network),
              Toast.LENGTH_LONG,
          )
          .show()
    }
  }
}
