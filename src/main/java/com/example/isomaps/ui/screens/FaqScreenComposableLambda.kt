/*
 * Holds reusable composable content for buttons, lazy list and grid cells and an async avatar
 * image, each stored as a top-level lambda value so screens can pass it straight into a slot
 * parameter. The receiver type of each lambda fixes where it can be used: RowScope ones fit
 * Material button content, LazyItemScope and LazyGridItemScope ones fit item blocks, and the
 * SubcomposeAsyncImageScope one fits Coil's subcompose image content. Because each lambda is
 * created once, every call site shares the same instance. Text is looked up with stringResource
 * during composition, so labels follow the current configuration's language.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageContent
import coil.compose.SubcomposeAsyncImageScope
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.isomaps.R

/**
 * Each button label below resolves its string when it is composed, and the RowScope receiver
 * places it in the button's content row, which lays its children out horizontally.
 */
internal val retryButtonText: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.btn_retry))
}

internal val sendInviteButtonText: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.friends_sendInvite))
}

internal val refreshContactButtonText: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.friend_contact_refresh))
}

internal val deleteChatButtonText: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.chat_delete))
}

internal val cancelButtonText: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.btn_cancel))
}

/**
 * aspectRatio(1.0f) makes the cell as tall as the grid makes it wide, so a 120dp column gives a
 * 120dp square. The 1dp padding sits inside that square, and the 24dp spinner is centred within
 * it.
 */
internal val gridLoadingItem: @Composable LazyGridItemScope.() -> Unit = {
    Box(
        modifier = Modifier.aspectRatio(1.0f).padding(1.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp))
    }
}

/**
 * Fills the row's width so the spinner is centred horizontally, and the 16dp padding on each side
 * makes the item 24 + 32 = 56dp tall.
 */
internal val listLoadingItem: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp))
    }
}

/**
 * Section header set in bold titleMedium text, inset 16dp from the sides and 8dp from above and
 * below.
 */
internal val folderItemsTitle: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(R.string.folders_items_title),
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleMedium
    )
}

internal val listLoadingItem2: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp))
    }
}

/**
 * Empty-state row whose 48dp of space above and below gives the icon and message room in an
 * otherwise empty list.
 */
internal val folderEmptyItem: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier.fillMaxWidth().padding(vertical = 48.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // contentDescription is null because the text below already carries the meaning for
            // accessibility services.
            Icon(
                imageVector = Icons.Filled.FolderOpen,
                contentDescription = null,
                modifier = Modifier.size(48.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // Leaves an 8dp gap between the 48dp icon and the message.
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.folders_detailEmpty),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}

internal val folderLoadingItem: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp))
    }
}

internal val uploadPhotoButtonText: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.add_photo_upload))
}

/**
 * The button's row lays out the icon, then a 6dp gap, then the label, from left to right.
 */
internal val galleryButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Filled.PhotoLibrary,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    Spacer(Modifier.width(6.dp))
    Text(stringResource(R.string.add_photo_gallery))
}

internal val cameraButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Filled.CameraAlt,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    Spacer(Modifier.width(6.dp))
    Text(stringResource(R.string.add_photo_camera))
}

internal val okButtonText: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.btn_ok))
}

/**
 * Takes the label from the platform's android.R strings rather than from the app's own resources.
 */
internal val systemCancelButtonText: @Composable RowScope.() -> Unit = {
    Text(stringResource(android.R.string.cancel))
}

internal val saveBoldButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.btn_save),
        fontWeight = FontWeight.Bold
    )
}

/**
 * Chooses what to draw from the painter's current load state. Loading shows a small spinner, Error
 * or Empty shows a placeholder glyph, and any other state, such as a finished load, draws the
 * image itself. Because painter.state is read during composition, this block redraws as the state
 * changes.
 */
internal val avatarImageContent: @Composable SubcomposeAsyncImageScope.() -> Unit = {
    val state = painter.state
    if (state is AsyncImagePainter.State.Loading) {
        // fillMaxSize lets the 24dp spinner, drawn with a thinner 2dp stroke, be centred within
        // whatever bounds the image was given.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                strokeWidth = 2.dp
            )
        }
    } else if (state is AsyncImagePainter.State.Error || state is AsyncImagePainter.State.Empty) {
        // Placeholder icon when there is no image to show
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Draws the glyph through FaIcon in the solid style at 30dp, tinted like other
            // secondary content.
            FaIcon(
                "\uf007",
                style = FaStyle.Solid,
                size = 30.dp,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    } else {
        // Draws the loaded image using the settings passed to the enclosing image call.
        SubcomposeAsyncImageContent()
    }
}

/**
 * Shows a 16dp glyph tinted with the primary colour, then a 4dp gap, then the label.
 */
internal val choosePhotoButtonContent: @Composable RowScope.() -> Unit = {
    FaIcon(
        "\uf304",
        style = FaStyle.Solid,
        size = 16.dp,
        color = MaterialTheme.colorScheme.primary
    )
    Spacer(Modifier.width(4.dp))
    Text(stringResource(R.string.profile_choosePhoto))
}

/**
 * bodySmall keeps this label smaller than the other button labels here.
 */
internal val manageSubscriptionButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.profil_manageSubscription),
        style = MaterialTheme.typography.bodySmall
    )
}

internal val deleteButtonText: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.btn_delete))
}

internal val cancelButtonText2: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.btn_cancel))
}

internal val saveButtonText: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.btn_save))
}

internal val cancelButtonText3: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.btn_cancel))
}

internal val cancelButtonText4: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.btn_cancel))
}

/**
 * OK labels are drawn in FlyoverOrange and bold. The cancel variant below keeps the colour but
 * drops the bold weight, so confirm and dismiss actions look different.
 */
internal val flyoverOkButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.btn_ok),
        color = FlyoverOrange,
        fontWeight = FontWeight.Bold
    )
}

internal val flyoverOkButtonText2: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.btn_ok),
        color = FlyoverOrange,
        fontWeight = FontWeight.Bold
    )
}

internal val flyoverOkButtonText3: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.btn_ok),
        color = FlyoverOrange,
        fontWeight = FontWeight.Bold
    )
}

internal val flyoverCancelButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.btn_cancel),
        color = FlyoverOrange
    )
}

/**
 * Save uses the same orange, bold style as the OK labels above.
 */
internal val flyoverSaveButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.btn_save),
        color = FlyoverOrange,
        fontWeight = FontWeight.Bold
    )
}
