/*
 * Builds the rows that lazy lists and grids in several screens emit: photo thumbnails, country
 * calling codes, subfolders, the user's folders, received invites, orienteering control points and
 * activities. Each extension function takes a list and emits one item per element, so an empty
 * list emits nothing. Selection and dialogs live in the caller: the functions read Compose state
 * or plain values to decide highlighting, and report taps either through callbacks or by writing
 * the tapped element into a MutableState the caller owns. Reading state inside an item lambda
 * makes those rows recompose whenever the state changes.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.example.isomaps.model.Activity
import com.example.isomaps.model.ChatAttachment
import com.example.isomaps.model.Folder
import com.example.isomaps.model.OrienteeringControlPoint
import com.example.isomaps.model.UserInvite
import com.example.isomaps.util.CountryCallingCode
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.example.isomaps.util.SportIcon
import java.util.Locale

// ── Photos tab ────────────────────────────────────────────────────────────────
internal fun LazyGridScope.photoItems(
    photos: List<ChatAttachment>,
    context: Context,
    authImageLoader: ImageLoader,
    onLongPress: (ChatAttachment) -> Unit,
) {
    // Each photo fills a square grid cell: aspectRatio(1f) fixes the shape and ContentScale.Crop
    // trims the image to fit it. The supplied authImageLoader does the fetching. A tap does
    // nothing here; a long press hands the attachment to onLongPress.
    items(photos) { att ->
        AsyncImage(
            model = ImageRequest.Builder(context).data(att.url).crossfade(true).build(),
            imageLoader = authImageLoader,
            contentDescription = att.displayName,
            contentScale = ContentScale.Crop,
            modifier = Modifier.aspectRatio(1f).padding(1.dp).combinedClickable(
                onClick = {},
                onLongClick = { onLongPress(att) },
            ),
        )
    }
}

// ── Country calling codes ─────────────────────────────────────────────────────
internal fun LazyListScope.countryCodeItems(
    codes: List<CountryCallingCode>,
    locale: Locale,
    selected: CountryCallingCode,
    onSelect: (CountryCallingCode) -> Unit,
) {
    // Tapping anywhere on the full-width row reports the code through onSelect; the caller decides
    // what becomes selected.
    items(codes) { code ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onSelect(code) }
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the flag and localized name all leftover width, which pushes the
            // dial code and any check mark to the right edge.
            Text("${code.getFlag()}  ${code.localizedName(locale)}", modifier = Modifier.weight(1f))
            Text(code.dialCode, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // Several countries share a dial code, so match on both fields
            if (code.iso == selected.iso && code.dialCode == selected.dialCode) {
                // The spacer and icon appear only on the selected row, so unselected rows end at
                // the dial code.
                Spacer(Modifier.width(8.dp))
                FaIcon(
                    faIcon = "\uf00c",
                    style = FaStyle.Solid,
                    size = 14.dp,
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
}

// ── Folder detail ─────────────────────────────────────────────────────────────
internal fun LazyListScope.subfolderItems(
    subfolders: List<Folder>,
    parentFolder: Folder,
    folderToDelete: MutableState<Folder?>,
    onFolderClick: (Folder) -> Unit,
) {
    // isOwner comes from the parent folder, not the subfolder, so every row in the list shares the
    // same answer; `== true` treats a null is_owner as not owning it.
    items(subfolders) { folder ->
        val isOwner = parentFolder.is_owner == true
        // Both the swipe callback and the row's action callback only store this folder in
        // folderToDelete. Nothing is deleted here; the step that acts on that state lives with the
        // caller.
        SwipeToDeleteRow(isOwner, { folderToDelete.value = folder }) {
            // For non-owners the action argument is null, so FolderRow gets no delete action.
            FolderRow(
                folder,
                false,
                { onFolderClick(folder) },
                if (isOwner) ({ folderToDelete.value = folder }) else null,
            )
        }
        HorizontalDivider(
            thickness = 0.5.dp,
            color = MaterialTheme.colorScheme.outlineVariant,
        )
    }
}

// ── My folders ────────────────────────────────────────────────────────────────
internal fun LazyListScope.myFolderItems(
    folders: List<Folder>,
    selectedTab: MutableIntState,
    dialogFolder: MutableState<Folder?>,
    onFolderClick: (Folder) -> Unit,
) {
    // On the first tab (intValue 0), the second argument is true and the action callback stores
    // the folder in dialogFolder. On any other tab it is false and the action is null.
    items(folders) { folder ->
        FolderRow(
            folder,
            selectedTab.intValue == 0,
            { onFolderClick(folder) },
            // Folder actions are only offered on the first tab
            if (selectedTab.intValue == 0) ({ dialogFolder.value = folder }) else null,
        )
        HorizontalDivider(
            thickness = 0.5.dp,
            color = MaterialTheme.colorScheme.outlineVariant,
        )
    }
}

// ── Received invites ──────────────────────────────────────────────────────────
internal fun LazyListScope.receivedInviteItems(
    invites: List<UserInvite>,
    onInviteClick: (UserInvite) -> Unit,
    onAccept: (UserInvite) -> Unit,
    onDecline: (UserInvite) -> Unit,
) {
    // The Accept and Decline buttons are passed as InviteRow's trailing content. Each button
    // reports the same invite the row shows, separately from the tap on the row itself.
    items(invites) { invite ->
        InviteRow(invite, true, { onInviteClick(invite) }) {
            TextButton(onClick = { onAccept(invite) }) { Text("Accept") }
            TextButton(onClick = { onDecline(invite) }) { Text("Decline") }
        }
    }
}

// ── Orienteering control points ───────────────────────────────────────────────
internal fun LazyListScope.controlPointItems(
    points: List<OrienteeringControlPoint>,
    punchedIds: MutableState<Set<Int>>,
    nextControl: State<OrienteeringControlPoint?>,
    selectedControl: MutableState<OrienteeringControlPoint?>,
) {
    // For example, a "finish" point whose id is missing from punchedIds and matches nextControl
    // gets the finish icon, the unpunched tint, the next-control background and border, and stays
    // clickable.
    items(points) { point ->
        val isStart = point.type == "start"
        // The start control always counts as punched
        val isPunched = isStart || punchedIds.value.contains(point.id)
        // The state is read once into a local so the null check smart-casts before the id
        // comparison.
        val next = nextControl.value
        val isNext = next != null && point.id == next.id
        // The punched icon wins over the type-based icons, so a punched finish shows the punched
        // icon.
        val icon = if (isPunched) "\uf058"
        else if (point.type == "finish") "\uf11e" else "\uf111"
        val iconColor = if (isPunched) Color(0xFF4CAF50) else Color(0xFF888888)

        // Only unpunched, non-start points are clickable, and a click just stores the point in
        // selectedControl. Background priority is next first, then unpunched, then punched, so a
        // next control keeps its highlight even when it is already punched.
        Surface(
            modifier = Modifier.clickable(enabled = !isPunched && !isStart) {
                selectedControl.value = point
            },
            shape = RoundedCornerShape(8.dp),
            color = if (isNext) Color(0xFFFF9800).copy(alpha = 0.2f)
            else if (!isPunched) MaterialTheme.colorScheme.surfaceVariant
            else Color(0xFF4CAF50).copy(alpha = 0.1f),
            border = if (isNext) BorderStroke(2.dp, Color(0xFFFF9800)) else null,
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                FaIcon(faIcon = icon, style = FaStyle.Solid, size = 16.dp, tint = iconColor)
                Spacer(Modifier.width(8.dp))
                Text(point.id.toString())
            }
        }
    }
}

// ── Activity picker ───────────────────────────────────────────────────────────
internal fun LazyListScope.activityItems(
    activities: List<Activity>,
    selectedActivity: Activity?,
    showActivityPicker: MutableState<Boolean>,
    onSelectActivity: (Activity) -> Unit,
) {
    // Picking an activity reports it through onSelectActivity first and then closes the picker by
    // setting showActivityPicker to false.
    items(activities) { activity ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    onSelectActivity(activity)
                    showActivityPicker.value = false
                }
                .padding(horizontal = 4.dp, vertical = 7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SportIcon(activity, 18.sp, MaterialTheme.colorScheme.onSurface)
            Spacer(Modifier.width(12.dp))
            Text(
                activity.name,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyLarge,
            )
            // Activities are matched by id, not by instance, so a reloaded copy of the selected
            // activity still shows the check. A null selection shows no check on any row.
            if (selectedActivity != null && activity.id == selectedActivity.id) {
                Icon(
                    Icons.Default.Check,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
}
