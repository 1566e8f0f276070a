/*
 * These suspend helpers for the FAQ screen load sections into shared Compose state, reload when
 * the network returns, show toasts for blocked actions and share the current position as plain
 * text. The observers collect flows that this code never ends, so each one runs until its
 * coroutine is cancelled.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.isomaps.data.FaqRepository
import com.example.isomaps.data.ImpersonationEvent
import com.example.isomaps.util.NetworkUtils
import com.isomaps.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend inline fun loadFaqSections(
    context: Context,
    sections: MutableState<List<FaqSection>?>,
    loaded: MutableState<Boolean>
) {
    // A null result keeps any sections already shown, but loaded is still set to true so the
    // screen stops waiting.
    val list = FaqRepository.fetch(context)
    if (list != null) {
        sections.value = list
    }
    loaded.value = true
}

/** Reloads the FAQ when connectivity comes back after being offline. */
internal suspend inline fun observeConnectivity(
    context: Context,
    sections: MutableState<List<FaqSection>?>,
    loaded: MutableState<Boolean>
) {
    var previous: Boolean? = null
    NetworkUtils.isConnected.collect { connected: Boolean ->
        val wasOffline = previous == false
        if (connected && wasOffline) {
            loadFaqSections(context, sections, loaded)
        }
        previous = connected
    }
}

internal suspend inline fun observeBlockedNavigation(
    context: Context,
    sections: MutableState<List<FaqSection>?>,
    loaded: MutableState<Boolean>
) {
    ImpersonationEvent.readOnlyBlocked.collect {
        Toast.makeText(
            context,
            context.getString(R.string.read_only_feature_blocked),
            Toast.LENGTH_SHORT
        ).show()
    }
}

internal suspend inline fun observeLinkRejected(
    context: Context,
    sections: MutableState<List<FaqSection>?>,
    loaded: MutableState<Boolean>
) {
    ImpersonationEvent.linkRejected.collect {
        Toast.makeText(
            context,
            context.getString(R.string.faq_link_blocked),
            Toast.LENGTH_SHORT
        ).show()
    }
}

internal suspend inline fun shareFaqPosition(
    context: Context,
    latitude: MutableState<Double?>,
    longitude: MutableState<Double?>
) {
    // The area name is resolved on the IO dispatcher. Both coordinates must be non-null, because
    // they are force-unwrapped when the text is built.
    val placeName = withContext(Dispatchers.IO) {
        resolveAreaName(context, latitude, longitude)
    }

    val text = context.getString(R.string.share_positionText, placeName, latitude.value!!, longitude.value!!, "N/A")

    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    // The chooser lets the user pick which app receives the plain-text share.
    context.startActivity(
        Intent.createChooser(intent, context.getString(R.string.share_position))
    )
}
