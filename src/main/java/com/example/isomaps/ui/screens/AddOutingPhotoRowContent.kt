/*
 * Draws one of two photo rows, chosen by an integer fixed at construction, and reads the two
 * untyped states differently in each. In variant 0 the mutable state is a saving flag and the
 * read-only state is a list of picked bitmaps. In the other variant they are a freshly picked
 * avatar bitmap and the current user. Both rows open the same image-only system media picker
 * through the shared launcher. Whoever created the launcher handles the picked result, and this
 * row only draws the state it is given.
 */
package com.example.isomaps.ui.screens

import android.graphics.Bitmap
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import com.example.isomaps.model.User
import com.example.isomaps.util.FaIcon

// Variant 0 shows the outing photo picker row, any other variant the profile avatar row.
internal class AddOutingPhotoRowContent(
    private val photoPickerLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, *>,
    private val savingOrAvatar: MutableState<*>,
    private val photosOrUser: State<*>,
    private val switchingPackage: Int
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The variant is fixed for the life of the instance, so one object never switches between
        // the two layouts.
        when (switchingPackage) {
            0 -> {
                Column(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The whole row is the tap target, and it stops responding while the saving
                    // flag is true, so photos cannot be added during a save. The cast expects a
                    // Boolean and throws ClassCastException if the instance was built with the
                    // avatar states.
                    Row(
                        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).clickable(enabled = !(savingOrAvatar.value as Boolean), onClick = { photoPickerLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }).padding(horizontal = 4.dp, vertical = 10.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        FaIcon(unicode = "\uf03e", size = 18.dp, tint = MaterialTheme.colorScheme.primary)
                        Text(text = androidx.compose.ui.res.stringResource(com.isomaps.R.string.add_outing_add_photos), style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
                    }
                    // Reading the State value here subscribes this composition to it, so a new
                    // photo list recomposes the strip. An empty list hides both the spacer and the
                    // strip.
                    if ((photosOrUser.value as List<Bitmap>).isNotEmpty()) {
                        Spacer(Modifier.height(8.dp))
                        androidx.compose.foundation.lazy.LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Items are addressed by index into the current list: with three
                            // bitmaps, idx runs 0, 1, 2, and each bitmap becomes a 64 dp cropped
                            // thumbnail.
                            items(count = (photosOrUser.value as List<Bitmap>).size) { idx ->
                                val bmp = (photosOrUser.value as List<Bitmap>)[idx]
                                // The clip and the border share the same 8 dp rounded shape, so
                                // the outline follows the thumbnail's corners.
                                Box(modifier = Modifier.size(64.dp).clip(RoundedCornerShape(8.dp)).border(1.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(8.dp))) {
                                    Image(bitmap = bmp.asImageBitmap(), contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxWidth().size(64.dp).clip(RoundedCornerShape(8.dp)))
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // A bitmap picked on the device takes precedence over the stored avatar, so
                    // the preview changes as soon as a bitmap is put into this state.
                    val bmp = savingOrAvatar.value as Bitmap?
                    if (bmp != null) {
                        Image(bitmap = bmp.asImageBitmap(), contentDescription = null, modifier = Modifier.size(64.dp).clip(CircleShape).border(1.dp, MaterialTheme.colorScheme.outlineVariant, CircleShape))
                    } else {
                        // With no local pick, the avatar is loaded through Coil from the user's
                        // avatarUrlWithHash; a null user gives a null model.
                        SubcomposeAsyncImage(model = (photosOrUser.value as User?)?.avatarUrlWithHash, contentDescription = null, modifier = Modifier.size(64.dp).clip(CircleShape).border(1.dp, MaterialTheme.colorScheme.outlineVariant, CircleShape), contentScale = ContentScale.Crop) {
                            SubcomposeAsyncImageContent()
                        }
                    }
                    Spacer(modifier = Modifier.width(16.dp))
                    // Tapping uses the same launcher as variant 0 and also requests images only.
                    OutlinedButton(onClick = { photoPickerLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }) {
                        val label = androidx.compose.ui.res.stringResource(com.isomaps.R.string.common_change)
                        Text(label, style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
        }
    }
}
