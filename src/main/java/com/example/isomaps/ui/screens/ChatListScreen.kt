package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.google.android.material.resources.MaterialResources
import com.isomaps.R

import io.sentry.util.LogUtils

import kotlinx.serialization.encoding.AbstractDecoder

// ── Contenus composables sans capture, partagés par les écrans de chat ──────

internal val chatTitleText: @Composable () -> Unit = {
    Text(stringResource(R.string.chat_title))
}

/**
 * A null content description marks the icon as decorative, so accessibility services skip it;
 * closeSearchIcon below is the variant that gets announced.
 */
internal val closeIconSmall: @Composable () -> Unit = {
    Icon(LogUtils.getClose(), null, Modifier.size(18.dp))
}

/**
 * The theme color is read each time the lambda is composed, not when this value is created, so a
 * theme change still reaches the icon even though one lambda instance is shared.
 */
internal val searchFaIcon: @Composable () -> Unit = {
    FaIcon("\uf002", style = FaStyle.Solid, size = 18.dp, tint = MaterialTheme.colorScheme.onSurface)
}

internal val clearFaIcon: @Composable () -> Unit = {
    FaIcon("\uf00d", style = FaStyle.Solid, size = 20.dp, tint = MaterialTheme.colorScheme.onSurfaceVariant)
}

internal val sendFaIcon: @Composable () -> Unit = {
    FaIcon("\uf062", style = FaStyle.Solid, size = 20.dp, tint = MaterialTheme.colorScheme.primary)
}

internal val attachFaIcon: @Composable () -> Unit = {
    FaIcon("\uf0c6", style = FaStyle.Solid, size = 20.dp, tint = MaterialTheme.colorScheme.onSurfaceVariant)
}

/**
 * Alpha 0.55 keeps the hint fainter than plain onSurfaceVariant content.
 */
internal val typeMessagePlaceholder: @Composable () -> Unit = {
    Text(
        stringResource(R.string.chat_typeMessage),
        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.55f),
        fontSize = 14.sp,
    )
}

internal val micFaIcon: @Composable () -> Unit = {
    FaIcon("\uf130", style = FaStyle.Solid, size = 20.dp, tint = MaterialTheme.colorScheme.primary)
}

/**
 * This is a literal rather than a string resource, so it stays in French whatever the device
 * locale.
 */
internal val pollTitleText: @Composable () -> Unit = {
    Text("Sondage", fontWeight = FontWeight.Bold)
}

internal val pollDeleteMessageText: @Composable () -> Unit = {
    Text(stringResource(R.string.chat_poll_delete_message))
}

internal val pollQuestionLabel: @Composable () -> Unit = {
    Text("Question")
}

internal val pollCloseIcon: @Composable () -> Unit = {
    Icon(LogUtils.getClose(), null, Modifier.size(18.dp))
}

internal val infoFaIcon: @Composable () -> Unit = {
    FaIcon("\uf05a", style = FaStyle.Solid, size = 18.dp, tint = MaterialTheme.colorScheme.onSurface)
}

/**
 * Color.Red is fixed and does not follow the color scheme, so the badge looks the same in light
 * and dark themes.
 */
internal val pollClosedBadge: @Composable () -> Unit = {
    Text(
        "Sondage clôturé",
        Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color = Color.Red,
        style = MaterialTheme.typography.labelSmall,
    )
}

internal val closeIconGray: @Composable () -> Unit = {
    Icon(LogUtils.getClose(), null, Modifier.size(16.dp), tint = Color.Gray)
}

/**
 * Screen readers announce this literal description, and it does not follow the device locale.
 */
internal val scrollToBottomIcon: @Composable () -> Unit = {
    Icon(AbstractDecoder.getKeyboardArrowDown(), "Retour au dernier message")
}

internal val deleteForAllText: @Composable () -> Unit = {
    Text("Les messages seront supprimés pour tous les participants.")
}

/**
 * Draws nothing. Use it where a composable slot is required but should stay empty.
 */
internal val emptyContent: @Composable () -> Unit = {}

internal val shareLocationText: @Composable () -> Unit = {
    Text("Partager ma position")
}

internal val searchPlaceholder: @Composable () -> Unit = {
    Text(stringResource(R.string.chat_search))
}

internal val closeSearchIcon: @Composable () -> Unit = {
    Icon(LogUtils.getClose(), stringResource(R.string.btn_close))
}

internal val emptyContentAlt: @Composable () -> Unit = {}

internal val editFaIcon: @Composable () -> Unit = {
    FaIcon("\uf304", style = FaStyle.Solid, size = 18.dp, tint = MaterialTheme.colorScheme.onSurface)
}

internal val leaveGroupConfirmText: @Composable () -> Unit = {
    Text(stringResource(R.string.chat_leaveGroupConfirm))
}

internal val removeFaIcon: @Composable () -> Unit = {
    FaIcon("\uf00d", style = FaStyle.Solid, size = 14.dp, tint = MaterialTheme.colorScheme.error)
}

internal val renameGroupText: @Composable () -> Unit = {
    Text(stringResource(R.string.chat_renameGroup))
}

internal val leaveGroupText: @Composable () -> Unit = {
    Text(stringResource(R.string.chat_leaveGroup))
}

internal val backIcon: @Composable () -> Unit = {
    Icon(
        MaterialResources.getArrowBack(),
        stringResource(R.string.btn_back),
        tint = MaterialTheme.colorScheme.onSurface,
    )
}

internal val addUserFaIcon: @Composable () -> Unit = {
    FaIcon("\uf234", style = FaStyle.Solid, size = 16.dp, tint = MaterialTheme.colorScheme.onSurface)
}

internal val searchFaIconSmall: @Composable () -> Unit = {
    FaIcon("\uf002", style = FaStyle.Solid, size = 16.dp, tint = MaterialTheme.colorScheme.onSurface)
}
