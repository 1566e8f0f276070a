/*
 * Draws a full-width row whose buttons depend on `selected`: when it is false, a single Start
 * button calls `model.startTracking()`; when it is true, Pause calls `model.pauseTracking()` and
 * Stop hands off to `onSecondaryClick`. Beside them, a 48dp menu button opens a `DropdownMenu`
 * filled by `MapScreenMenuItems`, which gets every constructor value plus `requestPhoto` and
 * `menuExpanded`. A photo request runs `requestPhoto` → camera permission launcher or
 * `openPhotoSource` → camera or gallery launcher → `onPhotoResult` → `model.addPhoto`.
 * `cameraRequested` carries the camera choice across the permission dialog. `invoke` must run
 * inside a composition because it uses `remember` and activity-result launchers.
 */
package com.example.isomaps.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.example.isomaps.ui.theme.IsomapsGreen
import com.example.isomaps.ui.theme.IsomapsOrange
import com.example.isomaps.viewmodel.TrackingViewModel

/** Row of tracking buttons with the menu button beside them. */
class MapScreenRowContent(
    private val selected: Boolean,
    private val model: TrackingViewModel,
    private val onSecondaryClick: () -> Unit,
    private val context: Context,
    private val flag: Boolean,
    private val onFlagClick: () -> Unit,
    private val onExtraClick: () -> Unit,
    private val flag2: Boolean,
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val onMenuAction: () -> Unit,
    private val state: MutableState<*>,
    private val state1: MutableState<*>,
    private val state2: MutableState<*>,
    private val state3: MutableState<*>,
    private val state4: MutableState<*>,
    private val state5: MutableState<*>,
    private val state6: MutableState<*>,
) {

    /**
     * The instance is called like a composable function, so every remembered value and launcher
     * below belongs to the composition at the call site, not to the class instance.
     */
    @Composable
    operator fun invoke() {
        // The tracking buttons use weight(1f) to share whatever width is left after the fixed 48dp
        // menu button and the spacers.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The row never reads tracking state itself: it switches between Start and Pause/Stop
            // only when the caller recomposes it with a different `selected` value.
            if (!selected) {
                Button(
                    onClick = { model.startTracking() },
                    modifier = Modifier.weight(1f).height(44.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = IsomapsOrange,
                        contentColor = Color.White,
                    ),
                ) {
                    Text("Start")
                }
            } else {
                Button(
                    onClick = { model.pauseTracking() },
                    modifier = Modifier.weight(1f).height(44.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = IsomapsGreen,
                        contentColor = Color.White,
                    ),
                ) {
                    Text("Pause")
                }

                Spacer(modifier = Modifier.width(8.dp))
                // Stop does not call the view model here; the caller's `onSecondaryClick` decides
                // what stopping means.
                Button(
                    onClick = onSecondaryClick,
                    modifier = Modifier.weight(1f).height(44.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = IsomapsOrange,
                        contentColor = Color.White,
                    ),
                ) {
                    Text("Stop")
                }
            }

            Spacer(modifier = Modifier.width(4.dp))
            // Set to true by the menu button and to false on dismiss; it is also passed to
            // `MapScreenMenuItems` so the items can close the menu themselves.
            val menuExpanded = remember { mutableStateOf(false) }
            val pickedPhotoUri = remember { mutableStateOf<Uri?>(null) }

            // Hands a picked or captured photo to the view model.
            val onPhotoResult: (Uri?, Bitmap?, Boolean) -> Unit = remember(model, context) {
                { uri, bitmap, fromCamera ->
                    if (uri != null || bitmap != null) {
                        // Either value may be null because the platform returns null when the
                        // picker or camera is cancelled; a cancelled result is dropped here
                        // instead of reaching `addPhoto`.
                        model.addPhoto(context, uri, bitmap, fromCamera)
                    }
                }
            }

            val galleryLauncher = rememberLauncherForActivityResult(
                contract = ActivityResultContracts.GetContent(),
            ) { uri ->
                pickedPhotoUri.value = uri
                onPhotoResult(uri, null, false)
            }
            // `TakePicturePreview` returns an in-memory Bitmap rather than a file, which is why
            // the Uri is null and `fromCamera` is true for this path.
            val cameraLauncher = rememberLauncherForActivityResult(
                contract = ActivityResultContracts.TakePicturePreview(),
            ) { bitmap ->
                pickedPhotoUri.value = null
                onPhotoResult(null, bitmap, true)
            }

            // Opens the camera when asked for and available, otherwise the gallery.
            val openPhotoSource: (Boolean) -> Unit = remember(context, cameraLauncher, galleryLauncher) {
                { fromCamera ->
                    pickedPhotoUri.value = null
                    // Even when the camera is asked for, a device without any camera falls back to
                    // the gallery picker.
                    if (fromCamera &&
                        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                    ) {
                        // The preview contract takes no input, so null is the only argument.
                        cameraLauncher.launch(null)
                    } else {
                        galleryLauncher.launch("image/*")
                    }
                }
            }

            // The permission callback only reports whether access was granted, so this state
            // remembers that the request was made for the camera.
            val cameraRequested = remember { mutableStateOf(false) }
            val cameraPermissionLauncher = rememberLauncherForActivityResult(
                contract = ActivityResultContracts.RequestPermission(),
            ) { granted ->
                if (granted) {
                    // On a grant, the photo source opens with the remembered choice, which is true
                    // when `requestPhoto` set it. On a denial nothing opens, not even the gallery.
                    openPhotoSource(cameraRequested.value)
                }
                // The flag is cleared after every result, granted or not, so a later permission
                // result cannot reuse a stale choice.
                cameraRequested.value = false
            }

            // Asks for the camera permission first where it is still missing.
            val requestPhoto: (Boolean) -> Unit = remember(context, openPhotoSource, cameraPermissionLauncher) {
                { fromCamera ->
                    if (fromCamera &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED
                    ) {
                        // The flag is set before launching so that it is already true when the
                        // asynchronous callback reads it.
                        cameraRequested.value = true
                        cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                    } else {
                        // Gallery requests, and camera requests whose permission is already
                        // granted, skip the permission dialog entirely.
                        openPhotoSource(fromCamera)
                    }
                }
            }

            Box {
                // A clickable `Surface` acts as the menu button; with a null contentDescription,
                // the icon has no spoken label.
                Surface(
                    onClick = { menuExpanded.value = true },
                    modifier = Modifier.size(48.dp),
                    shape = RoundedCornerShape(12.dp),
                    color = MaterialTheme.colorScheme.surface,
                    tonalElevation = 2.dp,
                    shadowElevation = 4.dp,
                ) {
                    Icon(
                        imageVector = Icons.Filled.MoreVert,
                        contentDescription = null,
                    )
                }

                // The modifiers run in this order: the shadow is drawn with the rounded shape,
                // then the content is clipped so the surface-coloured background has rounded
                // corners. The menu is at least 260dp wide.
                DropdownMenu(
                    expanded = menuExpanded.value,
                    onDismissRequest = { menuExpanded.value = false },
                    modifier = Modifier
                        .shadow(8.dp, RoundedCornerShape(12.dp))
                        .clip(RoundedCornerShape(12.dp))
                        .background(MaterialTheme.colorScheme.surface)
                        .widthIn(min = 260.dp),
                ) {
                    // Apart from `requestPhoto` and `menuExpanded`, everything passed here is
                    // forwarded unchanged from the constructor.
                    MapScreenMenuItems(
                        flag,
                        onFlagClick,
                        context,
                        onExtraClick,
                        flag2,
                        launcher,
                        requestPhoto,
                        model,
                        onMenuAction,
                        menuExpanded,
                        state,
                        state1,
                        state2,
                        state3,
                        state4,
                        state5,
                        state6,
                    )
                }
            }
        }
    }
}
