/*
 * Builds the sheet contents for field reports: a create flow, a detail view and a community block
 * for refuges, plus small helpers for colours, relative times, image compression and chips. The
 * create flow is driven by FieldReportCreateSheetContent. It loads the catalog through ApiService,
 * then shows the category grid, the type list or the form depending on which selections are set,
 * and its back callbacks clear those selections in reverse order. The form gathers photos through
 * compressImage, a comment and the given position, and hands its state holders to the publish
 * button's handler. The detail sheet and the refuge section fetch or receive server data, send
 * votes and comments, and show whatever object the server returns.
 */
package com.example.isomaps.ui.fieldreports

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.format.DateUtils
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import coil.compose.AsyncImage
import com.example.isomaps.model.RefugePointCommunity
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.FieldReportCatalogDto
import com.example.isomaps.network.FieldReportCategoryDto
import com.example.isomaps.network.FieldReportDto
import com.example.isomaps.network.FieldReportTypeDto
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.faGlyph
import com.isomaps.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Parses a colour string with android.graphics.Color.parseColor, which accepts forms such as
 * "#RRGGBB" and "#AARRGGBB" and throws on anything else. runCatching turns that exception into the
 * fixed fallback colour, so a malformed server value never breaks a composable.
 */
fun hexColor(hex: String): Color =
    runCatching { Color(android.graphics.Color.parseColor(hex)) }
        .getOrDefault(Color(0xFF6B7280))

// Language tag sent to the server for localized labels.
internal fun localeLang(): String = Locale.getDefault().language.ifEmpty { "en" }

/**
 * Turns a server timestamp into an abbreviated relative phrase for comment headers, or returns
 * null so the caller simply omits the time text.
 */
fun relativeTimeShort(iso: String?): String? {
    // Null, empty and whitespace-only input returns null before any parsing is attempted.
    if (iso.isNullOrBlank()) return null
    // A strict ISO instant is tried first, and Instant.parse needs a zone designator such as a
    // trailing Z. If that throws, recoverCatching runs the fallback, and if the fallback throws
    // too, getOrNull yields null. The final span is measured against the current clock at minute
    // resolution in the abbreviated form.
    return runCatching {
        // The fallback below swaps a space separator for 'T' and pads a value of ten or fewer
        // characters with a midnight time. It then cuts the string to 19 characters, so anything
        // after the seconds is dropped before LocalDateTime.parse sees it.
        Instant.parse(iso).toEpochMilli()
    }.recoverCatching {
        // Fallback for "yyyy-MM-dd HH:mm:ss" or date-only values, read as UTC.
        iso.trim().replace(' ', 'T').let { trimmed ->
            if (trimmed.length <= 10) "${trimmed}T00:00:00" else trimmed
        }.take(19).let { LocalDateTime.parse(it).toInstant(ZoneOffset.UTC).toEpochMilli() }
    }.getOrNull()?.let { ts ->
        DateUtils.getRelativeTimeSpanString(ts, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString()
    }
}

/** Decodes the image downsampled so its longer side stays under 4096 px and re-encodes it as JPEG. */
fun compressImage(context: Context, uri: Uri): Pair<Bitmap, ByteArray>? = runCatching {
    // The first stream is opened with inJustDecodeBounds, so only outWidth and outHeight are
    // filled and no pixels are allocated. That read consumes the stream, which is why a second
    // stream is opened for the real decode.
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    // If this stream cannot be opened, the bounds stay unset, maxSide is not positive, the loop
    // never runs and the full decode is still attempted at sample 1.
    context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
    var sample = 1
    val maxSide = maxOf(bounds.outWidth, bounds.outHeight)
    // Doubles the power-of-two sample size while half the current result would still be 2048 px or
    // more. Example: 6000 px gives 6000/2 = 3000, which is at least 2048, so sample becomes 2;
    // then 6000/4 = 1500 stops the loop and the image decodes at about 3000 px. 8192 px ends at
    // sample 4 (2048 px), and 4000 px stays at sample 1.
    while (maxSide / (sample * 2) >= 2048) sample *= 2
    // A null stream or a failed decode returns null from the whole function. Any exception thrown
    // inside runCatching also ends as null through getOrNull.
    val bitmap = context.contentResolver.openInputStream(uri)?.use {
        BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
    } ?: return@runCatching null
    val out = ByteArrayOutputStream()
    // Encodes JPEG at quality 70 for the byte payload. The decoded bitmap is returned unchanged
    // alongside, so callers show the decoded pixels while the bytes are the compressed copy.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)
    // Callers rely on the pair order: first is the preview Bitmap, second the JPEG bytes.
    bitmap to out.toByteArray()
}.getOrNull()

/**
 * Renders a pill-shaped label on a translucent surfaceVariant background. Color.Unspecified serves
 * as the "no colour given" value and is replaced by the theme's onSurface, which then tints both
 * the icon and the text.
 */
@Composable
fun Chip(text: String, color: Color = Color.Unspecified, icon: String? = null) {
    val c = if (color == Color.Unspecified) MaterialTheme.colorScheme.onSurface else color
    Row(
        modifier = Modifier
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f))
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon and its 5 dp gap appear only when an icon string was passed and faGlyph yields
        // a glyph for it; otherwise the chip is text only.
        icon?.let { faGlyph(it) }?.let { glyph ->
            FaIcon(glyph, size = 10.dp, color = c)
            Spacer(Modifier.width(5.dp))
        }
        Text(text, color = c, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold)
    }
}

// ---------------------------------------------------------------------------
// Create sheet — category grid → type list → form
// ---------------------------------------------------------------------------

@Composable
fun FieldReportCreateSheetContent(
    service: ApiService,
    latitude: Double?,
    longitude: Double?,
    onSite: Boolean,
    onDone: (String?) -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Five remembered values drive the sheet: the loaded catalog, a load-error flag, a counter
    // that only restarts loading, and the chosen category and type. The when block below picks the
    // screen purely from them.
    var catalog by remember { mutableStateOf<FieldReportCatalogDto?>(null) }
    var loadError by remember { mutableStateOf(false) }
    // Incrementing reloadKey changes the LaunchedEffect key, which cancels any running load and
    // starts a new one; the retry button is the only place that does this.
    var reloadKey by remember { mutableIntStateOf(0) }
    var category by remember { mutableStateOf<FieldReportCategoryDto?>(null) }
    var type by remember { mutableStateOf<FieldReportTypeDto?>(null) }

    // Runs once per reloadKey value. Clearing loadError first makes a retry show the spinner again
    // instead of the error text. On success only catalog is set; on failure catalog is left as it
    // was.
    LaunchedEffect(reloadKey) {
        loadError = false
        // The catalog is requested in the device language from localeLang, so labels arrive
        // localized. Any exception, including network errors, is caught and becomes loadError.
        runCatching { service.getFieldReportCatalog(localeLang()) }
            .onSuccess { catalog = it }
            .onFailure { loadError = true }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .imePadding()
            .padding(horizontal = 16.dp)
            .padding(bottom = 28.dp)
    ) {
        // Copies the delegated state into local vals so Kotlin can smart-cast them to non-null in
        // the branches below; a property backed by a delegate cannot be smart-cast.
        val selectedCategory = category
        val selectedType = type
        // Branch order matters: loading and error are checked before any selection, and a chosen
        // type wins over a chosen category. The final else is reached only with a non-null
        // catalog, because a null catalog is caught by one of the first two branches.
        when {
            catalog == null && !loadError -> {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(48.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }
            loadError -> {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        stringResource(R.string.field_report_catalog_error),
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    // Retry only bumps the key; the LaunchedEffect does the actual reload.
                    TextButton(onClick = { reloadKey++ }) {
                        Text(stringResource(R.string.field_report_retry))
                    }
                }
            }
            // Going back from the form clears only type, so the user returns to the same
            // category's type list. The caller's onDone is passed straight through to the form.
            selectedType != null -> FieldReportForm(
                service,
                selectedCategory,
                selectedType,
                latitude,
                longitude,
                onSite,
                onBack = { type = null },
                onDone = onDone
            )
            // Going back from the type list clears category and returns to the grid; picking a
            // type stores it, which switches to the form.
            selectedCategory != null -> FieldReportTypeList(
                selectedCategory,
                onBack = { category = null },
                onType = { type = it }
            )
            else -> FieldReportCategoryGrid(catalog!!, onCategory = { category = it })
        }
    }
}

/**
 * Lays out categories two per row. Each tile hands its category to onCategory, which the parent
 * stores to switch to the type list.
 */
@Composable
fun FieldReportCategoryGrid(catalog: FieldReportCatalogDto, onCategory: (FieldReportCategoryDto) -> Unit) {
    Text(stringResource(R.string.field_report_create_title), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
    Text(
        stringResource(R.string.field_report_create_subtitle),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
        modifier = Modifier.padding(bottom = 12.dp)
    )
    // chunked(2) splits the list into pairs, and with an odd count the last chunk has one element.
    // Example: 5 categories give rows of 2, 2 and 1.
    catalog.categories.chunked(2).forEach { pair ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            pair.forEach { cat ->
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(15.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
                        .clickable { onCategory(cat) }
                        .padding(12.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The tile colour comes from the category's hex string via hexColor, so a
                    // malformed string falls back to the default colour instead of failing.
                    Box(
                        modifier = Modifier
                            .size(38.dp)
                            .clip(RoundedCornerShape(11.dp))
                            .background(hexColor(cat.color)),
                        contentAlignment = Alignment.Center
                    ) {
                        faGlyph(cat.iconUnicode)?.let { FaIcon(it, size = 17.dp, color = Color.White) }
                    }
                    Spacer(Modifier.height(8.dp))
                    Text(cat.label, fontWeight = FontWeight.Bold, fontSize = 14.sp, maxLines = 2)
                    // Previews at most the first two type labels and always appends an ellipsis,
                    // even when the category has two or fewer types. Types A, B, C show as "A,
                    // B…", and an empty type list shows only the ellipsis.
                    Text(
                        cat.types.take(2).joinToString(", ") { it.label } + "…",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp,
                        maxLines = 1
                    )
                }
            }
            // A lone item in the last row is followed by an equally weighted spacer, so it keeps
            // half the row width like the other tiles instead of stretching across.
            if (pair.size == 1) Spacer(Modifier.weight(1f))
        }
    }
}

@Composable
fun FieldReportTypeList(
    category: FieldReportCategoryDto,
    onBack: () -> Unit,
    onType: (FieldReportTypeDto) -> Unit
) {
    // The back button calls onBack, which the parent uses to clear the selected category.
    Row(Modifier.padding(bottom = 8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClick = onBack) {
            FaIcon("\uF053", size = 14.dp, color = LocalContentColor.current)
            Spacer(Modifier.width(6.dp))
            Text(stringResource(R.string.field_report_back))
        }
    }
    Text(
        category.label,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleLarge,
        modifier = Modifier.padding(bottom = 10.dp)
    )
    // Each row passes its type to onType; the parent stores it and switches to the form.
    category.types.forEach { type ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(13.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
                .clickable { onType(type) }
                .padding(horizontal = 12.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Type icons sit on the category's colour, not a per-type colour, so every row in one
            // list shares the same icon background.
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(hexColor(category.color)),
                contentAlignment = Alignment.Center
            ) {
                faGlyph(type.iconUnicode)?.let { FaIcon(it, size = 15.dp, color = Color.White) }
            }
            Spacer(Modifier.width(12.dp))
            Text(type.label, modifier = Modifier.weight(1f), fontSize = 14.sp)
            // Severity "info" gets no badge. "blocking" gets one text and background colour pair,
            // and every other value, whatever its string, gets the second pair.
            if (type.severity != "info") {
                val blocking = type.severity == "blocking"
                Text(
                    type.severityLabel,
                    color = Color(if (blocking) 0xFFDC2626 else 0xFFB45309),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(Color(if (blocking) 0x26EF4444 else 0x2EF59E0B))
                        .padding(horizontal = 8.dp, vertical = 3.dp)
                )
            }
        }
        Spacer(Modifier.height(8.dp))
    }
}

@Composable
fun FieldReportForm(
    service: ApiService,
    category: FieldReportCategoryDto?,
    type: FieldReportTypeDto,
    latitude: Double?,
    longitude: Double?,
    onSite: Boolean,
    onBack: () -> Unit,
    onDone: (String?) -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // comment, photos and submitting are each kept as a MutableState holder as well as a delegated
    // var. The vars serve this composable, while the holders themselves go to the publish button's
    // handler, so it reads and writes the same state after the click.
    val commentState = remember { mutableStateOf("") }
    var comment by commentState
    // Each photo pairs the decoded Bitmap, shown as a thumbnail, with its JPEG bytes. The list is
    // always replaced rather than mutated, so every add or remove triggers recomposition.
    val photosState = remember { mutableStateOf(listOf<Pair<Bitmap, ByteArray>>()) }
    var photos by photosState
    val submittingState = remember { mutableStateOf(false) }
    var submitting by submittingState
    // A gallery pick arrives as a content Uri, or null on cancel. An image that cannot be decoded
    // is dropped silently because compressImage returns null.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) compressImage(context, uri)?.let { photos = photos + it }
    }
    // The camera result carries only a success flag, so the Uri handed to the camera is remembered
    // here to know which file to read back.
    var cameraUri by remember { mutableStateOf<Uri?>(null) }
    val takePicture = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val uri = cameraUri
        // Reads the photo only when the camera reports it saved and a Uri was recorded; a
        // cancelled capture adds nothing.
        if (saved && uri != null) compressImage(context, uri)?.let { photos = photos + it }
    }
    // Creates a fresh temp file in the app cache for every shot and exposes it through
    // FileProvider, because the camera app needs a content Uri it can write to. The authority
    // string must match a FileProvider declared for this package.
    val launchCamera: () -> Unit = {
        val file = File.createTempFile("field_report_", ".jpg", context.cacheDir)
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        cameraUri = uri
        takePicture.launch(uri)
    }
    // Tapping the add tile always goes through the permission launcher first. The camera opens
    // only when the result is granted, and a denial does nothing visible.
    val cameraPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) launchCamera()
    }

    Row(verticalAlignment = Alignment.CenterVertically) {
        // Back is disabled while a submission runs, so the form cannot be left mid-publish.
        TextButton(onClick = onBack, enabled = !submitting) {
            FaIcon("\uF053", size = 14.dp, color = LocalContentColor.current)
            Spacer(Modifier.width(6.dp))
            Text(stringResource(R.string.field_report_back))
        }
    }

    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(13.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With no category, the icon background uses "#6B7280", the same colour value as
        // hexColor's fallback.
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(hexColor(category?.color ?: "#6B7280")),
            contentAlignment = Alignment.Center
        ) {
            faGlyph(type.iconUnicode)?.let { FaIcon(it, size = 16.dp, color = Color.White) }
        }
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(type.label, fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
            category?.label?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp) }
        }
        // Unlike the type list, this header shows the severity label for every severity, including
        // "info".
        Text(
            type.severityLabel,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .padding(horizontal = 8.dp, vertical = 3.dp)
        )
    }

    Spacer(Modifier.height(14.dp))
    Text(stringResource(R.string.field_report_photos).uppercase(), fontSize = 11.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurfaceVariant)
    Spacer(Modifier.height(6.dp))
    Row(
        Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(9.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The destructuring ignores the bytes; only the bitmap is drawn.
        photos.forEachIndexed { index, (bmp, _) ->
            Box(Modifier.size(74.dp).clip(RoundedCornerShape(12.dp))) {
                Image(
                    bitmap = bmp.asImageBitmap(),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(74.dp)
                )
                // The remove control filters out the photo at the index captured when this
                // thumbnail was composed, producing a new list.
                Text(
                    "✕",
                    color = Color.White,
                    fontSize = 12.sp,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(3.dp)
                        .clip(CircleShape)
                        .background(Color(0x66000000))
                        .clickable { photos = photos.filterIndexed { i, _ -> i != index } }
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                )
            }
        }
        // The add tile and the gallery button disappear once four photos are attached, which caps
        // how many can be added through this UI.
        if (photos.size < 4) {
            Column(
                modifier = Modifier
                    .size(74.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .border(1.2.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(12.dp))
                    .clickable(enabled = !submitting) { cameraPermission.launch(Manifest.permission.CAMERA) },
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                FaIcon("\uF030", size = 18.dp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Text(
                    stringResource(R.string.field_report_photo_add),
                    fontSize = 10.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            TextButton(
                onClick = { pick.launch("image/*") },
                modifier = Modifier.align(Alignment.CenterVertically),
                enabled = !submitting
            ) {
                Text(stringResource(R.string.field_report_gallery))
            }
        }
    }

    Spacer(Modifier.height(14.dp))
    Text(stringResource(R.string.field_report_position).uppercase(), fontSize = 11.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurfaceVariant)
    Spacer(Modifier.height(6.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The status dot reflects only whether latitude is known, while the coordinate line below
        // needs both latitude and longitude.
        Box(
            modifier = Modifier
                .size(9.dp)
                .clip(CircleShape)
                .background(if (latitude != null) Color(0xFF10B981) else Color(0xFFEF4444))
        )
        Spacer(Modifier.width(8.dp))
        // onSite chooses between the GPS and map wording here, and also adds the on-site badge on
        // the right.
        Text(
            stringResource(
                if (onSite) R.string.field_report_position_gps else R.string.field_report_position_map
            ),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(Modifier.weight(1f))
        if (onSite) {
            Text(
                stringResource(R.string.field_report_onsite),
                color = Color(0xFF065F46),
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color(0x2610B981))
                    .padding(horizontal = 8.dp, vertical = 3.dp)
            )
        }
    }
    if (latitude != null && longitude != null) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale, and five
        // decimals rounds each value. Example: 45.1234567 prints as 45.12346.
        Text(String.format(Locale.US, "%.5f, %.5f", latitude, longitude), fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }

    Spacer(Modifier.height(14.dp))
    // The field is disabled while submitting, and the type label serves as its placeholder text.
    OutlinedTextField(
        value = comment,
        onValueChange = { comment = it },
        modifier = Modifier.fillMaxWidth(),
        enabled = !submitting,
        label = { Text(stringResource(R.string.field_report_comment_placeholder)) },
        placeholder = { Text(type.label) },
        maxLines = 6,
        minLines = 2
    )

    Spacer(Modifier.height(16.dp))
    // Publishing stays disabled until a latitude is present, and also while submitting is true.
    Button(
        // Publishes the report, or keeps it in the offline outbox when the server can't be reached
        // (FieldReportSheetsLambda37 → submitFieldReport); the created report's id is not needed here
        onClick = FieldReportSheetsLambda37(latitude, longitude, scope, submittingState, type, onSite, context,
            { onDone(null) }, commentState, photosState, service, category),
        enabled = !submitting && latitude != null,
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        shape = RoundedCornerShape(15.dp)
    ) {
        // While submitting, the label is swapped for a small spinner tinted with the button's
        // content colour.
        if (submitting) {
            CircularProgressIndicator(Modifier.size(20.dp), color = LocalContentColor.current, strokeWidth = 2.dp)
        } else {
            Text(stringResource(R.string.field_report_publish), fontWeight = FontWeight.SemiBold)
        }
    }
    Text(
        stringResource(R.string.field_report_publish_footer),
        modifier = Modifier.padding(top = 8.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 10.5.sp
    )
}

// ---------------------------------------------------------------------------
// Detail sheet
// ---------------------------------------------------------------------------

@Composable
fun FieldReportDetailSheetContent(
    reportId: String,
    service: ApiService,
    onChanged: () -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // report stays null until the first fetch succeeds. After that, each successful vote or
    // comment replaces it with the updated report the call returns.
    var report by remember { mutableStateOf<FieldReportDto?>(null) }
    // busy guards the vote and close buttons together, while posting separately guards the comment
    // send button, so a vote and a comment post can overlap.
    var busy by remember { mutableStateOf(false) }
    var commentText by remember { mutableStateOf("") }
    var posting by remember { mutableStateOf(false) }

    // Fetches again whenever reportId changes. If the fetch throws, the sheet asks to be dismissed
    // through onDismiss instead of showing an error.
    LaunchedEffect(reportId) {
        runCatching { service.getFieldReport(reportId, localeLang()) }
            .onSuccess { report = it }
            .onFailure { onDismiss() }
    }

    val r = report
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .imePadding()
            .padding(horizontal = 16.dp)
            .padding(bottom = 28.dp)
    ) {
        // The spinner shows until report is set; after a failed load it stays until the caller
        // dismisses the sheet.
        if (r == null) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(48.dp),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        } else {
            Text(
                r.type.label,
                modifier = Modifier.padding(bottom = 10.dp),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge
            )
            // Only the first photo URL is loaded and shown, through AsyncImage; an empty list
            // shows no image and no spacer.
            r.photos.firstOrNull()?.let { url ->
                AsyncImage(
                    model = url,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(190.dp)
                        .clip(RoundedCornerShape(16.dp)),
                    contentScale = ContentScale.Crop
                )
                Spacer(Modifier.height(10.dp))
            }
            Row(
                Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(7.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Maps severity to a chip colour. "blocking" and "caution" get fixed colours, and
                // any other value, including "info", uses the theme's onSurfaceVariant.
                val severityColor = when (r.type.severity) {
                    "blocking" -> Color(0xFFDC2626)
                    "caution" -> Color(0xFFB45309)
                    else -> MaterialTheme.colorScheme.onSurfaceVariant
                }
                Chip(r.type.severityLabel, severityColor, r.type.iconUnicode)
                if (r.onSite) {
                    Chip(stringResource(R.string.field_report_onsite), Color(0xFF065F46))
                }
                // The confirmation count chip is hidden at zero.
                if (r.confirmations > 0) {
                    Chip("${r.confirmations} ${stringResource(R.string.field_report_confirmations)}")
                }
            }
            Spacer(Modifier.height(10.dp))
            // A null or blank comment renders nothing, not even the spacer below it.
            r.comment?.takeIf { it.isNotBlank() }?.let { text ->
                Text(
                    text,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(13.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
                        .padding(12.dp),
                    fontSize = 14.5.sp
                )
                Spacer(Modifier.height(12.dp))
            }
            // Votes, closing and the comment box appear only while status is exactly "active"; the
            // footer treats every other status as closed.
            if (r.status == "active") {
                // Sends "confirm" or "deny" with busy disabling the buttons until the call ends.
                // On success the returned report replaces the shown one and onChanged lets the
                // caller refresh. On failure a short toast appears and the report is unchanged.
                // busy is cleared after either outcome.
                val vote: (String) -> Unit = { kind ->
                    busy = true
                    scope.launch {
                        runCatching { service.voteFieldReport(r.uuid, kind) }
                            .onSuccess { updated ->
                                report = updated
                                onChanged()
                            }
                            .onFailure { Toast.makeText(context, R.string.field_report_error, Toast.LENGTH_SHORT).show() }
                        busy = false
                    }
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(9.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Button(
                        onClick = { vote("confirm") },
                        modifier = Modifier.weight(1f),
                        enabled = !busy,
                        shape = RoundedCornerShape(13.dp)
                    ) {
                        Text(stringResource(R.string.field_report_confirm))
                    }
                    OutlinedButton(
                        onClick = { vote("deny") },
                        modifier = Modifier.weight(1f),
                        enabled = !busy,
                        shape = RoundedCornerShape(13.dp)
                    ) {
                        Text(stringResource(R.string.field_report_deny))
                    }
                }
                // Close is offered only when the server sets canClose. On success the caller is
                // told to refresh before the sheet is dismissed.
                if (r.canClose) {
                    TextButton(
                        onClick = {
                            busy = true
                            scope.launch {
                                runCatching { service.closeFieldReport(r.uuid) }
                                    .onSuccess {
                                        onChanged()
                                        onDismiss()
                                    }
                                    .onFailure { Toast.makeText(context, R.string.field_report_error, Toast.LENGTH_SHORT).show() }
                                busy = false
                            }
                        },
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        enabled = !busy
                    ) {
                        Text(stringResource(R.string.field_report_close))
                    }
                }
                Spacer(Modifier.height(8.dp))
            }
            // Each comment shows its author, or the anonymous string when author is null, plus a
            // relative time only when relativeTimeShort can parse createdAt.
            if (r.comments.isNotEmpty()) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    r.comments.forEach { c ->
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(11.dp))
                                .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
                                .padding(10.dp)
                        ) {
                            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                Text(c.author ?: stringResource(R.string.field_report_anonymous), fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
                                relativeTimeShort(c.createdAt)?.let {
                                    Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
                                }
                            }
                            Text(c.body, fontSize = 14.sp)
                        }
                    }
                }
                Spacer(Modifier.height(10.dp))
            }
            if (r.status == "active") {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    OutlinedTextField(
                        value = commentText,
                        onValueChange = { commentText = it },
                        modifier = Modifier.weight(1f),
                        placeholder = { Text(stringResource(R.string.field_report_comment_add)) },
                        maxLines = 3,
                        shape = RoundedCornerShape(12.dp)
                    )
                    // The body is trimmed before sending, and the blank check on enabled stops an
                    // all-whitespace draft. On success the server's report replaces the shown one,
                    // the field is cleared and onChanged fires.
                    IconButton(
                        onClick = {
                            val body = commentText.trim()
                            posting = true
                            scope.launch {
                                // A failed comment post shows a toast. The draft stays in the
                                // field and the spinner stops.
                                runCatching { service.commentFieldReport(r.uuid, body) }
                                    .onSuccess { updated ->
                                        report = updated
                                        commentText = ""
                                        onChanged()
                                    }
                                    .onFailure { Toast.makeText(context, R.string.field_report_error, Toast.LENGTH_SHORT).show() }
                                posting = false
                            }
                        },
                        enabled = !posting && commentText.isNotBlank()
                    ) {
                        if (posting) {
                            CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                        } else {
                            FaIcon("\uF1D8", size = 18.dp, color = MaterialTheme.colorScheme.primary)
                        }
                    }
                }
                Spacer(Modifier.height(10.dp))
            }
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                r.author?.name?.let { name ->
                    Text(
                        stringResource(R.string.field_report_by, name),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp
                    )
                }
                if (r.status != "active") {
                    Text(
                        stringResource(R.string.field_report_status_closed),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp
                    )
                } else {
                    // take(10) keeps the first ten characters, which for an ISO timestamp is the
                    // date part; a null expiresAt shows nothing.
                    r.expiresAt?.take(10)?.let { date ->
                        Text(
                            stringResource(R.string.field_report_expires, date),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 11.sp
                        )
                    }
                }
            }
        }
    }
}

// ---------------------------------------------------------------------------
// Community / actions (refuge)
// ---------------------------------------------------------------------------

@Composable
fun RefugeCommunitySection(
    community: RefugePointCommunity?,
    refugeId: Int,
    service: ApiService,
    onUpdated: (RefugePointCommunity) -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on refugeId, so switching to another refuge resets the draft and the busy flag instead
    // of carrying them over.
    var newComment by remember(refugeId) { mutableStateOf("") }
    var busy by remember(refugeId) { mutableStateOf(false) }

    // Appends the count in parentheses only when it is positive: label(3, "X") gives "X (3)" and
    // label(0, "X") gives "X".
    fun label(count: Int, text: String): String = if (count > 0) "$text ($count)" else text

    // Serves both votes and comments: it sends the action, body and language, holding busy for the
    // duration. On success it passes the server's updated community to onUpdated. The section
    // keeps no copy of the community, so new counts appear only once the caller passes the new
    // value back in.
    fun submit(action: String, body: String) {
        busy = true
        scope.launch {
            runCatching { service.refugeCommunityAction(refugeId, action, body, localeLang()) }
                .onSuccess { updated ->
                    if (action == "comment") newComment = ""
                    onUpdated(updated)
                }
                .onFailure { Toast.makeText(context, R.string.field_report_error, Toast.LENGTH_SHORT).show() }
            // busy is reset after success or failure; on failure a toast is shown and nothing else
            // changes.
            busy = false
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(top = 2.dp, bottom = 14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // myVote picks a filled Button for the option the user already chose and an outlined one
        // otherwise. Both styles send the same action.
        val myVote = community?.myVote
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(9.dp),
            verticalAlignment = Alignment.Top
        ) {
            if (myVote == "confirm") {
                Button(onClick = { submit("confirm", "") }, modifier = Modifier.weight(1f), enabled = !busy, shape = RoundedCornerShape(13.dp)) {
                    // A null community counts as zero, so the labels get no count suffix.
                    Text(label(community?.confirmations ?: 0, stringResource(R.string.field_report_confirm)))
                }
            } else {
                OutlinedButton(onClick = { submit("confirm", "") }, modifier = Modifier.weight(1f), enabled = !busy, shape = RoundedCornerShape(13.dp)) {
                    Text(label(community?.confirmations ?: 0, stringResource(R.string.field_report_confirm)))
                }
            }
            if (myVote == "deny") {
                Button(onClick = { submit("deny", "") }, modifier = Modifier.weight(1f), enabled = !busy, shape = RoundedCornerShape(13.dp)) {
                    Text(label(community?.denials ?: 0, stringResource(R.string.field_report_deny)))
                }
            } else {
                OutlinedButton(onClick = { submit("deny", "") }, modifier = Modifier.weight(1f), enabled = !busy, shape = RoundedCornerShape(13.dp)) {
                    Text(label(community?.denials ?: 0, stringResource(R.string.field_report_deny)))
                }
            }
        }
        // A null community is treated as having no comments.
        val comments = community?.comments ?: emptyList()
        if (comments.isNotEmpty()) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                comments.forEach { c ->
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(11.dp))
                            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
                            .padding(10.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            Text(c.author ?: stringResource(R.string.field_report_anonymous), fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
                            relativeTimeShort(c.createdAt)?.let {
                                Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
                            }
                        }
                        Text(c.body, fontSize = 14.sp)
                    }
                }
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            OutlinedTextField(
                value = newComment,
                onValueChange = { newComment = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text(stringResource(R.string.field_report_comment_add)) },
                maxLines = 3,
                shape = RoundedCornerShape(12.dp)
            )
            // Because busy is shared, the send button also shows a spinner and is disabled while a
            // vote is in flight.
            IconButton(
                onClick = { submit("comment", newComment.trim()) },
                enabled = !busy && newComment.isNotBlank()
            ) {
                if (busy) {
                    CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                } else {
                    FaIcon("\uF1D8", size = 18.dp, color = MaterialTheme.colorScheme.primary)
                }
            }
        }
    }
}
