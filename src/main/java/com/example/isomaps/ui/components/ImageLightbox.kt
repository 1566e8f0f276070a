/*
 * Shows an image in a full-screen dialog where it can be zoomed and panned. The composable keeps
 * the scale and the x/y offsets as state, and two pointer handlers write to them. The image's
 * graphics layer reads those values.
 */
package com.example.isomaps.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import coil.ImageLoader
import coil.compose.AsyncImage
import coil.request.ImageRequest

// Lightbox
// plein écran avec zoom (double-tap et pincement).
@Composable
fun ImageLightbox(url: String?, loader: ImageLoader, onClose: () -> Unit) {
    val context = LocalContext.current
    // With usePlatformDefaultWidth set to false, the dialog can span the whole screen instead of
    // using the platform's default dialog width.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // The state is remembered inside the dialog content, so each new showing starts at 1x with
        // no offset.
        val scale = remember { mutableFloatStateOf(1f) }
        val offsetX = remember { mutableFloatStateOf(0f) }
        val offsetY = remember { mutableFloatStateOf(0f) }
        // The tap detector and the transform detector sit in separate pointerInput modifiers, each
        // with its own gesture loop keyed on Unit.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(androidx.compose.ui.graphics.Color.Black)
                .pointerInput(Unit, ImageLightboxTapHandler(scale, offsetX, offsetY))
                .pointerInput(Unit, ImageLightboxTransformHandler(scale, offsetX, offsetY)),
        ) {
            AsyncImage(
                imageLoader = loader,
                model = ImageRequest.Builder(context)
                    .data(url)
                    .memoryCacheKey(url)
                    .build(),
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier.fillMaxSize().graphicsLayer {
                    // Reading the states inside the graphicsLayer block means a zoom or pan
                    // updates only the layer and does not recompose AsyncImage.
                    scaleX = scale.floatValue
                    scaleY = scale.floatValue
                    translationX = offsetX.floatValue
                    translationY = offsetY.floatValue
                },
            )
        }
    }
}
