/*
 * Provides two unrelated composable bodies in one class: a row of outing action buttons (kind 0)
 * and a three-column photo grid (kind 1). Each public constructor fixes the kind and places its
 * arguments into the shared untyped fields. invoke then casts the scope and those fields back to
 * the types that constructor stored. A kind-0 instance must be invoked with a RowScope and a
 * kind-1 instance with a BoxWithConstraintsScope, or the cast throws ClassCastException. Click
 * handlers are built from action objects cast to function types and remembered against their
 * inputs, while shared state travels through the MutableState values the caller passes in.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.request.ImageRequest
import com.example.isomaps.components.LauncherAction
import com.example.isomaps.components.SearchSeriesPager
import com.example.isomaps.manager.ColorDrawCallback
import com.example.isomaps.model.HikeMedia
import com.example.isomaps.model.Outing
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.FaIcon

/**
 * Slot content of the outing detail screen: the top bar actions (kind 0)
 * and the photo gallery grid (kind 1). Each kind reads its own meaning of the shared fields.
 */
@Suppress("UNCHECKED_CAST")
class OutingDetailContent private constructor(
    private val kind: Int,
    private val seriesCallbackOrLauncher: Any?,
    private val outingOrTapState: Any?,
    private val seriesPageOrPickerValue: Int,
    private val readOnlyOrCanEdit: Boolean,
    private val context: Context,
    private val chatCallbackOrUploadingState: Any?,
    private val userIdOrImageLoader: Any?,
    private val editCallbackOrLongPressState: Any?,
    private val editStateOrMediaList: MutableState<*>,
) {
    /**
     * Builds a kind-0 instance: seriesPage goes into seriesPageOrPickerValue, currentUserId into
     * userIdOrImageLoader and editState into editStateOrMediaList, which is how contentZero reads
     * them back.
     */
    constructor(
        onSeriesSelect: ((Any?) -> Unit)?,
        outing: Outing?,
        seriesPage: Int,
        readOnly: Boolean,
        context: Context,
        onOpenChat: ((Any?) -> Unit)?,
        currentUserId: Int?,
        onEdit: ((Any?) -> Unit)?,
        editState: MutableState<*>,
    ) : this(0, onSeriesSelect, outing, seriesPage, readOnly, context, onOpenChat, currentUserId, onEdit, editState)

    /**
     * Builds a kind-1 instance; arguments are reordered into the private constructor, for example
     * launcher goes first into seriesCallbackOrLauncher and mediaList goes last into
     * editStateOrMediaList.
     */
    constructor(
        canEdit: Boolean,
        mediaList: MutableState<*>,
        pickerValue: Int,
        launcher: ManagedActivityResultLauncher<*, *>,
        uploadingState: MutableState<*>,
        longPressState: MutableState<*>,
        tapState: MutableState<*>,
        context: Context,
        imageLoader: ImageLoader,
    ) : this(1, launcher, tapState, pickerValue, canEdit, context, uploadingState, imageLoader, longPressState, mediaList)

    /**
     * scope is typed Any? so the same object can fill either slot; only kind decides which cast
     * runs, so a mismatched scope fails at runtime rather than compile time.
     */
    @Composable
    operator fun invoke(scope: Any?) {
        if (this.kind == 0) {
            (scope as RowScope).contentZero()
        } else {
            (scope as BoxWithConstraintsScope).contentOne()
        }
    }

    @Composable
    private fun RowScope.contentZero() {
        // These casts undo the kind-0 constructor's mapping field by field; they only hold for
        // instances built through that constructor.
        val onSeriesSelect = seriesCallbackOrLauncher as ((Any?) -> Unit)?
        val outing = outingOrTapState as Outing?
        val onOpenChat = chatCallbackOrUploadingState as ((Any?) -> Unit)?
        val currentUserId = userIdOrImageLoader as Int?
        val onEdit = editCallbackOrLongPressState as ((Any?) -> Unit)?
        val readOnly = readOnlyOrCanEdit
        // The series pager depends only on the callback, so it is drawn even when outing is null,
        // because the null return comes after it.
        if (onSeriesSelect != null) {
            SearchSeriesPager(
                "outing",
                seriesPageOrPickerValue,
                onSeriesSelect,
                Modifier.padding(end = 6.dp),
            )
        }

        // With no outing, nothing but the optional pager is drawn.
        if (outing == null) return
        if (outing.isJoined && !readOnly) {
            // remember keyed on context and outing builds a new handler only when one of them
            // changes; the same action type is used with 0 here and 1 for sharing.
            val onJoinedAction = remember(context, outing) { OutingContextAction(context, outing, 0) as () -> Unit }
            IconButton(onClick = onJoinedAction) {
                Icon(Icons.Default.DateRange, contentDescription = null)
            }
        }

        // Share is hidden only for a private outing that is not shared; public outings always show
        // it.
        if (!outing.isPrivateOuting || outing.isShared) {
            val onShare = remember(context, outing) { OutingContextAction(context, outing, 1) as () -> Unit }
            IconButton(onClick = onShare) {
                Icon(Icons.Default.Share, contentDescription = null)
            }
        }

        // The chat button needs a conversation id and a writable screen; onOpenChat is passed
        // through even if null.
        if (!readOnly && outing.conversation_id != null) {
            val onGroupChat = remember(onOpenChat, outing) { OutingCallbackAction(onOpenChat, outing, 0) as () -> Unit }
            IconButton(onClick = onGroupChat) {
                Icon(Icons.Default.Email, contentDescription = null)
            }
        }

        // Editing is allowed when the server grants it or the current user created the outing
        val canEditOuting = outing.can_edit == true
        // A null currentUserId never counts as creator, and a missing creator makes the id
        // comparison false.
        val isCreator = currentUserId != null && outing.creator?.id == currentUserId
        // Example: can_edit is null, creator id 7, currentUserId 7, readOnly false, so isCreator
        // is true and the edit button shows; with readOnly true it never shows.
        if ((canEditOuting || isCreator) && !readOnly) {
            val onEditClick = remember(outing, onEdit) {
                OutingStateAction(outing, onEdit, editStateOrMediaList, 2) as () -> Unit
            }
            IconButton(onClick = onEditClick) {
                Icon(Icons.Default.Edit, contentDescription = null)
            }
        }
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun BoxWithConstraintsScope.contentOne() {
        // These casts undo the kind-1 constructor's mapping; uploadingState is only read here, so
        // State<Boolean> is enough.
        val launcher = seriesCallbackOrLauncher as ManagedActivityResultLauncher<*, *>
        val uploadingState = chatCallbackOrUploadingState as State<Boolean>
        val longPressState = editCallbackOrLongPressState as MutableState<*>
        val tapState = outingOrTapState as MutableState<*>
        val imageLoader = userIdOrImageLoader as ImageLoader
        val canEdit = readOnlyOrCanEdit
        // Three cells plus two 4dp gaps fill the row; at maxWidth 360dp each cell is (360 - 8) /
        // 3, about 117.3dp.
        val cellSize = (maxWidth - 4.dp * 2) / 3
        Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
            // A trailing null cell stands for the "add photo" tile
            val mediaList = editStateOrMediaList.value as List<HikeMedia?>
            // Example: five photos with canEdit gives six cells, two full rows; without edit
            // rights the five photos form rows of three and two.
            val cells = mediaList + (if (canEdit) listOf<HikeMedia?>(null) else emptyList())
            // chunked(3) yields full rows of three, with only the last row allowed to be shorter.
            cells.chunked(3).forEach { rowItems ->
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    rowItems.forEach { media ->
                        if (media == null) {
                            val tileColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f)
                            val drawTile = remember(tileColor) {
                                // The tile color's packed value is converted to Long and handed to
                                // ColorDrawCallback with 4; remember rebuilds it only when the
                                // themed color changes.
                                ColorDrawCallback(4, tileColor.value.toLong()) as DrawScope.() -> Unit
                            }
                            // The add tile stops reacting to taps while uploadingState is true.
                            val enabled = !uploadingState.value
                            // Keyed on the picker value and launcher, so the handler is rebuilt
                            // only when either changes.
                            val onPick = remember(seriesPageOrPickerValue, launcher) {
                                LauncherAction(seriesPageOrPickerValue, launcher) as () -> Unit
                            }
                            Box(
                                Modifier
                                    .size(cellSize)
                                    .clip(RoundedCornerShape(8.dp))
                                    .drawBehind(drawTile)
                                    .clickable(enabled = enabled, onClick = onPick),
                                contentAlignment = Alignment.Center,
                            ) {
                                // Reads the same state as enabled, so the spinner appears exactly
                                // while the tile is disabled.
                                if (uploadingState.value) {
                                    CircularProgressIndicator(Modifier.size(32.dp))
                                } else {
                                    FaIcon(
                                        "\uf030",
                                        size = 30.dp,
                                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                                    )
                                }
                            }
                        } else {
                            // Without edit rights onLongClick stays null, so combinedClickable
                            // handles plain taps only.
                            val onLongClick = if (canEdit) {
                                remember(media) { MediaStateAction(media, longPressState, 0) as () -> Unit }
                            } else {
                                null
                            }
                            // Tapping a photo is always possible; the handler is tied to this
                            // media item, and tapState is the state it was built with.
                            val onClick = remember(media) { MediaStateAction(media, tapState, 1) as () -> Unit }
                            Box(
                                Modifier
                                    .size(cellSize)
                                    .clip(RoundedCornerShape(8.dp))
                                    .combinedClickable(onLongClick = onLongClick, onClick = onClick),
                                contentAlignment = Alignment.TopStart,
                            ) {
                                // A stored media url wins; otherwise an address built from the
                                // media id is passed through BackendHost.url.
                                val galleryUrl = media.url ?: com.example.isomaps.network.BackendHost.url("https://www.hiking-gallery.example/api/media/${media.id}")
                                val d = "D"
                                val tag = "PhotoGallery"
                                // AppLog.push runs in the composition body, so this line is logged
                                // every time the cell recomposes, not just once per image.
                                val msg = "media.id=${media.id} url=${media.url} file_path=${media.file_path} → loading: $galleryUrl"
                                AppLog.push(d, tag, msg, null)
                                // Success and error handlers share one type, told apart by 2 and
                                // 3, and are rebuilt only when galleryUrl changes.
                                val onSuccess = remember(galleryUrl) {
                                    ImageUrlCallback(galleryUrl, 2) as (AsyncImagePainter.State.Success) -> Unit
                                }
                                val onError = remember(galleryUrl) {
                                    ImageUrlCallback(galleryUrl, 3) as (AsyncImagePainter.State.Error) -> Unit
                                }
                                // The shared imageLoader is used for every cell, and Crop fills
                                // the square cell without leaving empty bands.
                                AsyncImage(
                                    model = ImageRequest.Builder(context)
                                        .data(galleryUrl)
                                        .crossfade(true)
                                        .build(),
                                    contentDescription = null,
                                    imageLoader = imageLoader,
                                    modifier = Modifier.fillMaxSize(),
                                    onSuccess = onSuccess,
                                    onError = onError,
                                    contentScale = ContentScale.Crop,
                                )
                            }
                        }
                    }
                    // Pad the last row so every cell keeps the same width
                    repeat(3 - rowItems.size) {
                        // Example: a last row with two items adds one spacer; a full row repeats
                        // zero times.
                        Spacer(Modifier.size(cellSize))
                    }
                }
            }
        }
    }
}
